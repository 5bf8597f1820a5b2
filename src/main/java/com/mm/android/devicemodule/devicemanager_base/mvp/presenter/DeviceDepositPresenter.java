/*
 * Presenter that shares, or deposits, either one device or a batch of devices with a company until
 * a chosen end time. dispatchIntentData fills the shared state (device serial or device list,
 * company id and name, operate type, message id), and applyDeposit stores the end time; both must
 * run before queryDeposit. Work that blocks runs on the RxThread; each LCBusinessHandler then
 * updates the view, with what 1 meaning success and any other value carrying a BusinessException.
 * After a successful share, reverseShare posts an event and makes a background call, but only when
 * a message id was supplied.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceDepositConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ISharedCompanyModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SharedCompanyModel;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.CompanyInfo;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DeviceDepositPresenter<T extends DeviceDepositConstract.View, F extends ISharedCompanyModel> extends
		BasePresenter<T> implements DeviceDepositConstract.Presenter {

	/**
	 * Created in the constructor as a SharedCompanyModel, with an unchecked cast to F.
	 */
	private F companyModel;
	Context context;
	private String operateType;
	private String deviceSn;
	private String companyId;
	private String companyName;
	private DeviceEntity deviceEntity;
	private String endTime;
	private RxThread rxThread;
	/**
	 * Set to true only when the intent has "deviceList", and it makes queryDeposit take the batch
	 * path.
	 */
	private boolean isBatch = false;
	private ArrayList<Device> deviceList;
	/**
	 * -1 means no message id was passed; any other value turns on reverseShare and the batch flag
	 * of 1.
	 */
	private long msgId = -1;


	public DeviceDepositPresenter(T view, Context context){
		super(view);
		this.context = context;
		companyModel = (F)new SharedCompanyModel();
		rxThread = new RxThread();
	}

	@Override
	public void submitDeposit() {
		// Releases the background thread and the model, so it belongs at the end of the
		// presenter's use.
		if (rxThread != null) {
			rxThread.uninit();
		}
		if (companyModel != null) {
			companyModel.uninit();
		}
	}

	@Override
	public void applyDeposit(String endTime) {
		// queryDeposit refuses to share while this stays empty.
		this.endTime = endTime;
	}

	@Override
	public void loadDepositInfo() {
		mView.get().showProgressDialog(R.string.common_msg_wait, false);
		final LCBusinessHandler handler=new LCBusinessHandler(context){
			@Override
			public void handleBusiness(Message msg) {
				// The dialog is hidden on both outcomes before the result is handled.
				mView.get().hideProgressDialog();
				if (1 == msg.what) {
					CompanyInfo companyInfo = (CompanyInfo) (msg.obj);
					Intent intent = new Intent();
					intent.putExtra("companyInfo", companyInfo);
					mView.get().openDepositPage(intent);
				}else{
					// Any result other than 1 is cast to BusinessException and shown as a
					// localized toast.
					BusinessException e=(BusinessException)msg.obj;
					mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(e,context), Toast.LENGTH_SHORT);
				}
			}
		};
		BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
			@Override
			public void doTask() throws BusinessException {
				CompanyInfo companyInfo=ProviderManager.getSaasService().queryCompanyInfo(companyId,15000);
				// The CompanyInfo is handed back to the handler as what 1, which opens the deposit
				// page with it as the "companyInfo" extra.
				handler.obtainMessage(1, companyInfo).sendToTarget();
			}
		};
		rxThread.createThread(baseRxOnSubscribe);
	}

	@Override
	public void queryDeposit(String functions) {
		LogHelper.d("blue",  "setShare functions = " + functions + " ,OperateType = " + operateType, null);
		// Both values must be non-empty; for example, functions "a" with no end time applied goes
		// to the end-time toast instead.
		if(!(TextUtils.isEmpty(functions) || TextUtils.isEmpty(endTime))){
			mView.get().showProgressDialog(R.string.common_msg_wait, false);
			LCBusinessHandler handler = new LCBusinessHandler(context) {
				@Override
				public void handleBusiness(Message msg) {
					mView.get().hideProgressDialog();
					if (1 == msg.what) {
						// The reverse-share event and the nickname call start before the success
						// toast.
						reverseShare();
						mView.get().showToastInfo(R.string.deposit_set_success, Toast.LENGTH_SHORT);
						String recordIds = (String)msg.obj;
						mView.get().showDepositInfo(20000, recordIds,companyId,companyName);
					}
					else {
						mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj,context), Toast.LENGTH_SHORT);
					}
				}
			};
			if(isBatch){
				// The last argument is 1 when a message id exists and 0 otherwise; for example,
				// msgId 42 gives 1 and the default -1 gives 0.
				companyModel.shareDevicesToCompany(handler, companyId, operateType,functions,endTime, deviceList, msgId != -1 ? 1:0 );
			}else{
				// Uses deviceEntity, which dispatchIntentData looked up from the "deviceSN" extra.
				companyModel.shareDeviceToCompany(handler, deviceSn, companyId, operateType,functions,endTime,deviceEntity.getDeviceName());
			}
		}else{
			mView.get().showToastInfo(R.string.share_to_company_end_time_no, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void dispatchIntentData(Intent intent) {
		super.dispatchIntentData(intent);
		if(null != intent){
			// If both extras are present, the device list still wins, because isBatch becomes
			// true.
			if(intent.hasExtra("deviceSN")){
				deviceSn = intent.getStringExtra("deviceSN");
				// The device is read from the DAO for the current account's username.
				DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountProvider().getUsername(3));
				deviceEntity = deviceDao.getDeviceBySN(deviceSn);
			}
			if(intent.hasExtra("deviceList")){
				deviceList = (ArrayList<Device>)intent.getSerializableExtra("deviceList");
				isBatch = true;
			}
			companyId = intent.getStringExtra("companyId");
			companyName = intent.getStringExtra("companyName");
			operateType = intent.getStringExtra("operateType");
			// A missing "msgId" extra leaves the default of -1, which turns off reverseShare.
			msgId = intent.getLongExtra("msgId", -1);
			mView.get().showDepositMessage(companyName);
		}
	}

	private void reverseShare(){
		if(msgId != -1){
			Bundle bundle = new Bundle();
			// The bundle tells listeners the reverse status and which message the share came from.
			bundle.putBoolean("reverseStatus", true);
			bundle.putLong("msgId", msgId);
			EventBus.getDefault().post(new UniMessageEvent("event_message_personal_reverse_share_device", bundle));
			// A plain Handler is used, so the outcome of the nickname call is not shown to the
			// view.
			BaseRxOnSubscribe setNickName = new BaseRxOnSubscribe(new Handler()){
				@Override
				public void doTask() throws BusinessException {
					// The long msgId is narrowed to int for this call.
					ProviderManager.getSaasService().setUserNickname((int)msgId, "01", 15000);
				}
			};
			rxThread.createThread(setNickName);
		}
	}

	/**
	 * Deposits only while the account still has device records: the account's record count is
	 * fetched in the background; zero records completes the deposit, any other count runs
	 * queryDeposit with these functions. (Joined from the pieces DeviceDepositPresenter$3/$4.)
	 */
	private void depositIfRecords(final String functions) {
		final LCBusinessHandler handler = new LCBusinessHandler(context) {
			@Override
			public void handleBusiness(Message message) {
				mView.get().hideProgressDialog();
				if (1 == message.what) {
					if (((Integer) message.obj).intValue() == 0) {
						mView.get().onDepositSuccess();
					} else {
						queryDeposit(functions);
					}
				} else {
					// 0 is Toast.LENGTH_SHORT.
					mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) message.obj, context), 0);
				}
			}
		};
		rxThread.createThread(new BaseRxOnSubscribe(handler) {
			@Override
			public void doTask() throws BusinessException {
				UniUserInfo userInfo = ProviderManager.getUserProvider().getUserInfo();
				// The user id is passed as its string form; the count comes back as what 1 in an
				// Integer.
				int recordCount = ProviderManager.getSaasService().getDeviceRecordCount(String.valueOf(userInfo.getUserId()), 15000);
				handler.obtainMessage(1, Integer.valueOf(recordCount)).sendToTarget();
			}
		});
	}
}
