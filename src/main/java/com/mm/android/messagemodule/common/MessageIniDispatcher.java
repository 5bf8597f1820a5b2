/*
 * Turns push messages stored through PushMsgManager into display beans and merges them, sorted by
 * time, into a list the caller supplies. Holders of type 0 become CCTVMessageBean, type 1
 * DoorMessageBean, and types 2 and 3 MessageBean, each add method appending its beans to the list.
 * Door and CCTV holders carry a raw message string that is split on "::" and read by field
 * position, so field order and count decide which values are filled and which branches run. Every
 * public load method appends and then sorts, without clearing the list first.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPartManager;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageIniDispatcher {
	public MessageIniDispatcher() {
		List<Object> msgList = new ArrayList<Object>();
	}


	/**
	 * Orders beans with the latest timestamp string first by comparing in reverse; beans of any
	 * other type get an empty string and sort after all others. The comparison is on text, so it
	 * follows time only when all timestamps share one fixed-width format.
	 */
	private class SortByTime implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			String lhsTime = "";
			String rhsTime = "";
			if (lhs instanceof MessageBean) {
				lhsTime = ((MessageBean) lhs).getmMessage().getAlarmTime();
			} else if (lhs instanceof DoorMessageBean) {
				lhsTime = ((DoorMessageBean) lhs).mDateTime;
			} else if (lhs instanceof CCTVMessageBean) {
				lhsTime = ((CCTVMessageBean) lhs).alarmTime.toString();
			}
			if (rhs instanceof MessageBean) {
				rhsTime = ((MessageBean) rhs).getmMessage().getAlarmTime();
			} else if (rhs instanceof DoorMessageBean) {
				rhsTime = ((DoorMessageBean) rhs).mDateTime;
			} else if (rhs instanceof CCTVMessageBean) {
				rhsTime = ((CCTVMessageBean) rhs).alarmTime.toString();
			}
			return rhsTime.compareTo(lhsTime);
		}
	}
	/**
	 * Applies the same ordering as SortByTime; this is the comparator sortByTime uses.
	 */
	private class SortAllMsgByTime implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			String lhsTime = "";
			String rhsTime = "";
			if (lhs instanceof MessageBean) {
				lhsTime = ((MessageBean) lhs).getmMessage().getAlarmTime();
			} else if (lhs instanceof DoorMessageBean) {
				lhsTime = ((DoorMessageBean) lhs).mDateTime;
			} else if (lhs instanceof CCTVMessageBean) {
				lhsTime = ((CCTVMessageBean) lhs).alarmTime.toString();
			}
			if (rhs instanceof MessageBean) {
				rhsTime = ((MessageBean) rhs).getmMessage().getAlarmTime();
			} else if (rhs instanceof DoorMessageBean) {
				rhsTime = ((DoorMessageBean) rhs).mDateTime;
			} else if (rhs instanceof CCTVMessageBean) {
				rhsTime = ((CCTVMessageBean) rhs).alarmTime.toString();
			}
			return rhsTime.compareTo(lhsTime);
		}
	}

	/**
	 * Null and empty lists are left as they are. Collections.sort is stable, so beans with equal
	 * time strings keep their insertion order, which in loadAllMessages is CCTV, then door, then
	 * alarm beans.
	 */
	private void sortByTime(List<Object> mAllMessageList) {
		if (mAllMessageList == null || mAllMessageList.size() == 0) {
			return;
		}
		Collections.sort(mAllMessageList, new SortAllMsgByTime());
	}


	/**
	 * Calling this twice on the same list adds every message twice, since nothing is cleared or
	 * deduplicated.
	 */
	public void loadAllMessages(List<Object> mAllMessageList) {
		addCctvMessages(mAllMessageList);
		addDoorMessages(mAllMessageList);
		addAlarmMessages(mAllMessageList);
		sortByTime(mAllMessageList);

	}

	public void loadCctvMessages(List<Object> mCctvList) {
		addCctvMessages(mCctvList);
		sortByTime(mCctvList);
	}

	public void loadDoorMessages(List<Object> mDoorList) {
		addDoorMessages(mDoorList);
		sortByTime(mDoorList);
	}

	public void loadAlarmMessages(List<Object> mAlarmMessageList) {
		addAlarmMessages(mAlarmMessageList);
		sortByTime(mAlarmMessageList);
	}

	/**
	 * Builds MessageBean entries from the holders of types 2 and 3. Each holder's UID is mapped to
	 * a device serial, and the alarm part found for that serial and the holder's channel number
	 * supplies the channel name. The channel number must parse as an integer, or Integer.valueOf
	 * throws.
	 */
	private void addAlarmMessages(List<Object> mMessageList) {
		List<PushMsgHolder> msgHolders = PushMsgManager.instance().getMsgHoldersByType(2);
		msgHolders.addAll(PushMsgManager.instance().getMsgHoldersByType(3));
		List<MessageBean> messageBeans = new ArrayList<MessageBean>();
		for (int i = 0; i < msgHolders.size(); i++) {
			String uuid = DeviceManager.instance().getDeviceSN(msgHolders.get(i).getmStrUID());
			AlarmPart alarmPart = AlarmPartManager.instance().getAlarmPart(uuid, Integer.valueOf(msgHolders.get(i).getmStrChnNum()));
			MessageBean mMessageBean = new MessageBean();
			mMessageBean.setmMessage(PushMsgManager.instance().toMessage(msgHolders.get(i), uuid));
			mMessageBean.setmChannelName(alarmPart.getName());
			messageBeans.add(mMessageBean);
		}
		mMessageList.addAll(messageBeans);
	}

	/**
	 * Each raw message needs at least seven "::" fields: index 2 is the event type, 3 the numeric
	 * device id, 4 the call id and 6 the time. Fewer fields throw and stop the whole load.
	 */
	private void addDoorMessages(List<Object> mMessageList) {
		List<DoorMessageBean> msgBeans = new ArrayList<DoorMessageBean>();
		List<PushMsgHolder> msgHolders = PushMsgManager.instance().getMsgHoldersByType(1);
		for (int i = 0; i < msgHolders.size(); i++) {
			String msg = msgHolders.get(i).getmParseMsg();
			String[] parseMsg = msg.split("::");
			String eventType = parseMsg[2];
			int deviceId = Integer.valueOf(parseMsg[3]);
			String callId = parseMsg[4];
			String time = parseMsg[6];
			DoorMessageBean mMessageBean = new DoorMessageBean();
			mMessageBean.mMsg = msgHolders.get(i).getmParseMsg();
			mMessageBean.mMessageKey = String.valueOf(msgHolders.get(i).getmMessageID());
			mMessageBean.mEventType = eventType;
			mMessageBean.mDeviceId = deviceId;
			mMessageBean.mCallID = callId;
			mMessageBean.mDateTime = time;
			mMessageBean.mIsRead = msgHolders.get(i).mMsgRead;
			mMessageBean.mDeviceName = DeviceManager.instance().getDeviceName(deviceId);
			// Index 8, when present and numeric, sets mAnswered: "0" gives false and any other
			// number true, e.g. "2" gives true. When it is absent or is the text true or false,
			// mAnswered keeps the value DoorMessageBean starts with.
			if (parseMsg.length > 8 && !"false".equalsIgnoreCase(parseMsg[8]) && !"true".equalsIgnoreCase(parseMsg[8])) {
				mMessageBean.mAnswered = Integer.valueOf(parseMsg[8]) == 0 ? false : true;
			}
			msgBeans.add(mMessageBean);
		}
		mMessageList.addAll(msgBeans);
	}

	private void addCctvMessages(List<Object> mMessageList) {
		// The context may be null; then the alarm type text stays empty and each label taken from
		// resources is replaced by an empty string.
		Context mContext = ProviderManager.getAppProvider().getAppContext();
		List<PushMsgHolder> cctvMsgHolders = PushMsgManager.instance().getMsgHoldersByType(0);// cctv
		List<CCTVMessageBean> mCctvMessageList = new ArrayList<CCTVMessageBean>();
		for (int i = 0; i < cctvMsgHolders.size(); i++) {
			PushMsgHolder tempMsgHolder = cctvMsgHolders.get(i);
			String[] parseMsg = tempMsgHolder.getmParseMsg().split("::");
			String msgAlarmType = tempMsgHolder.getmStrAlarmType();
			String deviceName = tempMsgHolder.getmStrDevName();
			String channelName = "";
			int devId = tempMsgHolder.getmDeviceId();
			// Device ids above 1000000 are looked up in the account's DeviceDao after subtracting
			// 1000000, and the channel name then comes from ChannelDao by serial and channel
			// number; smaller ids use ChannelManager. A missing device or channel leaves
			// channelName empty.
			if (devId > 1000000L) {
				ChannelDao channelDao = ChannelDao.getInstance(mContext, ProviderManager.getAccountProvider().getUsername(3));
				DeviceEntity deviceEntity = DeviceDao.getInstance(mContext, ProviderManager.getAccountProvider().getUsername(3)).getDeviceById(tempMsgHolder.getmDeviceId() - 1000000);
				if (deviceEntity != null) {
					ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(deviceEntity.getSN(), Integer.parseInt(tempMsgHolder.getmStrChnNum()));
					if (channelEntity != null) {
						channelName = channelEntity.getName();
					}
				}

			} else {
				Channel cloudChannel = ChannelManager.instance().getChannelByDIDAndNum(tempMsgHolder.getmDeviceId(), Integer.parseInt(tempMsgHolder.getmStrChnNum()));
				if (cloudChannel != null)
					channelName = cloudChannel.getName();
			}
			String alarmType = "";
			// The displayed channel number is the stored one plus one, e.g. stored "0" shows as
			// "1".
			String channelNum = String.valueOf(Integer.parseInt(tempMsgHolder.getmStrChnNum()) + 1);
			if (mContext != null) {
				// For face comparison, field 17 equal to "1" selects the stranger text. Any other
				// value formats push_check with field 8, a dash and field 13, or with the no-name
				// text when field 13 is the literal "null". Those branches need at least 14
				// fields.
				if (msgAlarmType.equals("FaceComparision")) {
					if (parseMsg.length > 17 && "1".equals(parseMsg[17])) {
						alarmType = mContext.getString(R.string.push_stranger);
					} else if (parseMsg.length > 17 && "0".equals(parseMsg[17])) {
						alarmType = String.format(mContext.getString(R.string.push_check), parseMsg[8] + "-" + (parseMsg[13].equals("null") ? mContext.getString(R.string.common_no_name) : parseMsg[13]));

					} else {
						alarmType = String.format(mContext.getString(R.string.push_check), parseMsg[8] + "-" + (parseMsg[13].equals("null") ? mContext.getString(R.string.common_no_name) : parseMsg[13]));
					}
				} else if (msgAlarmType.equals("FaceComparision&FaceDetection")){
					alarmType = mContext.getString(R.string.push_face);
				} else if (msgAlarmType.equals("AlarmLocal") && parseMsg.length > 10) {
					alarmType = mContext.getString(R.string.push_type_part_switch);
				} else {
					alarmType = StringUtility.getAlarmStringByType(mContext, msgAlarmType);
				}
			}
			String alarmTime = tempMsgHolder.getmStrDateTime();
			String alarmPushType = "0";
			// Call types get push type "3"; all others read field 6, and a message too short for
			// that keeps "0" because the exception is caught.
			try {
				if (msgAlarmType.equals("NoAnswerCall") || msgAlarmType.equals("CallNoAnswered")) {

					alarmPushType = String.valueOf(3);
				} else {
					if (msgAlarmType.contains("FaceComparision")) {
						alarmPushType = parseMsg[6];
					} else {
						alarmPushType = parseMsg[6];
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			String alarmRead = "0";
			if (tempMsgHolder.ismMsgRead()) {
				alarmRead = "1";
			}

			CCTVMessageBean cctvMessage = new CCTVMessageBean();
			cctvMessage.alarmKey = String.valueOf(tempMsgHolder.getmMessageID());
			cctvMessage.alarmType = alarmType;
			cctvMessage.alarmKeyType = msgAlarmType;
			// Storage and battery alarms name only the device; the other branches add a channel or
			// port label after " - ".
			if (tempMsgHolder.getmStrAlarmType().equals("StorageNotExist") || tempMsgHolder.getmStrAlarmType().equals("StorageLowSpace") || tempMsgHolder.getmStrAlarmType().equals("StorageFailure")) {
				cctvMessage.alarmDevice = deviceName;

			} else if ("BatteryLowPower".equals(tempMsgHolder.getmStrAlarmType())) {
				cctvMessage.alarmDevice = deviceName;
			} else if (tempMsgHolder.getmStrAlarmType().equals("AlarmBoxAlarm") && parseMsg.length > 10) {
				// Field 10 holds two values joined by "&&". For example, "2&&5" gives deviceName -
				// label2_5, with the remote_chn_num label directly before the port. A field 10
				// without "&&" throws.
				String part = parseMsg[10];
				String portChanne = part.split("&&")[0];
				String partChannel = part.split("&&")[1];
				cctvMessage.alarmDevice = deviceName + " - " + (mContext != null ? mContext.getString(R.string.remote_chn_num) : "") + portChanne + "_" + partChannel;
			} else if (tempMsgHolder.getmStrAlarmType().equalsIgnoreCase("AlarmLocal")) {
				// With more than ten fields the channel name is preferred, falling back to the
				// channel label and number; shorter messages show the local alarm label and
				// number.
				if(parseMsg.length > 10){
					cctvMessage.alarmDevice = deviceName + " - " + (channelName.equals("") ? (mContext != null ? mContext.getString(R.string.remote_chn_num) : "") + " " + channelNum : channelName);
				} else {
					cctvMessage.alarmDevice = deviceName + " - " + (mContext != null ? mContext.getString(R.string.remote_type_alarm_local) : "") + " " + channelNum;
				}

			} else if (tempMsgHolder.getmStrAlarmType().equals("AlarmNet")) {
				cctvMessage.alarmDevice = deviceName + " - " + (mContext != null ? mContext.getString(R.string.remote_alarm_in) : "") + " " + channelNum;
			} else if (tempMsgHolder.getmStrAlarmType().equals("Low battery") || tempMsgHolder.getmStrAlarmType().equals("Battery sufficiently charged")) {
				cctvMessage.alarmDevice = deviceName;
			} else {
				// Default: the channel name when one was found, else the channel label, a space
				// and the displayed number.
				cctvMessage.alarmDevice = deviceName + " - " + (channelName.equals("") ? (mContext != null ? mContext.getString(R.string.remote_chn_num) : "") + " " + channelNum : channelName);
			}
			cctvMessage.channelNum = channelNum;
			cctvMessage.deviceId = String.valueOf(tempMsgHolder.getmDeviceId());
			cctvMessage.alarmTime = alarmTime;
			cctvMessage.alarmMsg = tempMsgHolder.getmParseMsg();
			cctvMessage.alarmPushType = alarmPushType;
			// Field 5 is read without a length check, so every CCTV message needs at least six
			// fields.
			cctvMessage.alarmId = parseMsg[5];
			cctvMessage.alarmRead = alarmRead;
			// cloud is read from field 9 only when the message has exactly ten fields; any other
			// length gives "false".
			cctvMessage.cloud = parseMsg.length == 10 ? parseMsg[9] : "false";
			// Line and region crossing alarms with more than ten fields take the object type and
			// the two image values from fields 10, 11 and 12, so they need at least 13 fields.
			if (msgAlarmType.equals("CrossLineDetection") && parseMsg.length > 10) {
				cctvMessage.objectType = parseMsg[10];
				cctvMessage.smallImage = parseMsg[11];
				cctvMessage.bigImage = parseMsg[12];
			}
			if (msgAlarmType.equals("CrossRegionDetection") && parseMsg.length > 10) {
				cctvMessage.objectType = parseMsg[10];
				cctvMessage.smallImage = parseMsg[11];
				cctvMessage.bigImage = parseMsg[12];
			}

			// The coaxial types here and below read field 10 without a length check, so their
			// messages need at least eleven fields.
			if (msgAlarmType.equals("CoaxialAlarmLocal")) {
				cctvMessage.mPart = parseMsg[10];
			}
			if (msgAlarmType.equals("AlarmLocal") && parseMsg.length > 10) {
				cctvMessage.mPart = parseMsg[10];
			}
			if (msgAlarmType.equals("CoaxialHighTemperatureAlarm") || msgAlarmType.equals("CoaxialLowTemperatureAlarm")
					|| msgAlarmType.equals("CoaxialHighHumidityAlarm") || msgAlarmType.equals("CoaxialLowHumidityAlarm")) {
				cctvMessage.value = parseMsg[10];
			}
			if(msgAlarmType.equals("VideoMotion") && parseMsg.length > 10){ // 移动侦测类型
				cctvMessage.vmTYpe = parseMsg[10];
			}
			// A bean is added only when its device still exists. Ids from 1000000 up are checked
			// in DeviceDao after subtracting 1000000, smaller ids through DeviceManager, and
			// messages of missing devices are dropped.
			int did	=tempMsgHolder.getmDeviceId();
			if(did >= 1000000){
				DeviceDao deviceDao = DeviceDao.getInstance(mContext, ProviderManager.getAccountProvider().getUsername(3));
				DeviceEntity device = deviceDao.getDeviceById(did - 1000000);
				if(device != null){
					mCctvMessageList.add(cctvMessage);
				}
			} else if (DeviceManager.instance().isDevExistByDid(did)) {
				mCctvMessageList.add(cctvMessage);
			}
		}
		mMessageList.addAll(mCctvMessageList);
	}

}
