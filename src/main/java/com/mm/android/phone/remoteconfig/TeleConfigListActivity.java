/*
 * Shows a device's remote-settings menu as a two-level expandable list read from an XML resource,
 * prunes it by the device's alarm and flash-light capabilities, and opens the matching settings
 * screen for a chosen entry. A leaf entry's numeric id doubles as the request code for a channel
 * chooser. onActivityResult switches on that code to start an asynchronous fetch from a manager or
 * module singleton, and the matching callback checks the result and launches the editor with the
 * fetched config. The picked channel waits in chooseChannel, alarmChannel or alarmboxChannel
 * between the chooser's result and the fetch callback, and many callbacks clear it back to 0 after
 * use. queryAlarmCaps parses the tree and caches the prunable rows before starting the capability
 * task, whose result then removes them.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect.BlindDetectManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.pir.LightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect.BlindDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutside.AlarmIpcOutsideActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutline.AlarmIpcOutlineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmmotion.AlarmMotionActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode.ChannelConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode.EncodeManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.flashlight.FlashlightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordPlanManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.QueryAlarmCapsTask;
import com.mm.android.base.utils.ErrorHelper;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.buss.cctv.alarmboxin.AlarmboxInModule;
import com.mm.buss.cctv.alarmipcoutline.AlarmIpcOutlineModule;
import com.mm.buss.cctv.alarmipcoutside.AlarmIpcOutsideModule;
import com.mm.buss.cctv.alarmmotion.AlarmMotionModule;
import com.mm.buss.cctv.alarmnet.AlarmNetModule;
import com.mm.buss.cctv.alarmpir.AlarmPirModule;
import com.mm.buss.cctv.blinddetect.GetBlindDetectTask;
import com.mm.buss.cctv.motiondetect.GetMotionDetectTask;
import com.mm.buss.cctv.recordplan.GetRecordPlanTask;
import com.mm.logic.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements one listener per module, so each asynchronous fetch started here can report straight
 * back to this screen.
 */
public class TeleConfigListActivity extends BaseActivity implements EncodeManager.EncodeCallback,
        AlarmMotionModule.AlarmMotionCallBack, AlarmNetModule.AlarmNetCallBack,
        AlarmIpcOutsideModule.AlarmIpcOutsideCallBack, AlarmIpcOutlineModule.AlarmIpcOutlineCallBack,
        AlarmboxInModule.AlarmboxInCallBack, GetMotionDetectTask.OnGetMotionDetectResultListener,
        GetBlindDetectTask.OnGetBlindDetectResultListener, GetRecordPlanTask.OnGetRecordPlanResultListener,
        ConfigManager.ConfigCallback, QueryAlarmCapsTask.OnQueryAlarmCapsResultListener,
        AlarmPirModule.AlarmPirGetCallback {
	/**
	 * Database id of the device being configured, -1 when the intent carried none; used for
	 * DeviceManager and ChannelManager lookups and passed on to the settings screens.
	 */
	private int deviceId;
	/**
	 * Row last tapped; set before the id switch or the expand/collapse logic in the click listener
	 * runs.
	 */
	private ListElement selectedElement;
	
	/**
	 * Rows currently shown, in display order; the adapter reads only this list. Top-level rows are
	 * added during parsing, and children are inserted or removed as their parent expands or
	 * collapses.
	 */
	private List<ListElement> visibleItems = new ArrayList<ListElement>();
	/**
	 * Every parsed row, top-level and child, in XML order; expansion copies children from here
	 * into visibleItems, and the capability result removes unsupported rows from it.
	 */
	private List<ListElement> allItems = new ArrayList<ListElement>();
	private TreeViewAdapter adapter = null;
	
	/**
	 * Video channel picked for the motion, blind, encode, record-plan, IPC-outside and IPC-outline
	 * requests, held until that request's callback runs.
	 */
	private int chooseChannel;
    /**
     * Alarm-box input picked for request 61, kept until onGetAlarmboxInConfig puts it in the
     * intent and clears it.
     */
    private int alarmboxChannel;
	/**
	 * Filled by openChannelChooser from the device's normal channels; onCoaxialControlCaps indexes
	 * it by alarmChannel, so a chooser must have been opened through openChannelChooser before
	 * that callback.
	 */
	private String[] channelNames;
	/**
	 * Capability flags; the defaults hold until onAlarmCapsResult replaces them. hasFlashLight is
	 * also forwarded to several editor screens.
	 */
	private boolean hasAlarmIn = true;
	private boolean hasFlashLight = true;
	/**
	 * Read by onAlarmCapsResult; while it is false the id-21 row is removed from allItems.
	 */
	private boolean hasIpcAlarmIn = false;
	private boolean hasAlarmboxChannels = false;
	/**
	 * Alarm-box input and output counts from the capability result, forwarded to
	 * AlarmboxInActivity; the alarm callbacks receive their own counts under the same names as
	 * parameters, which shadow these fields.
	 */
	private int alarmInCount = 0;
    private int alarmOutCount = 0;
	/**
	 * Chooser labels for alarm-input requests 23 and 24, built from the capability result; null
	 * until that result arrives.
	 */
	private String[] alarmInNames;
    private String[] alarmboxInNames;
    /**
     * Copied from the capability result and sent both to the alarm-box chooser as its showlist
     * extra and to AlarmboxInActivity; both lists are cleared before refilling so a repeated
     * result replaces rather than appends.
     */
    private ArrayList<Integer> alarmboxInIndexes = new ArrayList<Integer>();
    private ArrayList<Integer> alarmboxOutIndexes = new ArrayList<Integer>();
    /**
     * Input channel picked for requests 23, 24 and 27; the light chain for 27 reads it across
     * several callbacks.
     */
    private int alarmChannel;
	/**
	 * Rows cached by XML id after parsing so the capability result can remove them by identity:
	 * ids 21 and 22 from allItems only, ids 2 and 6 from both lists.
	 */
	private ListElement alarmInItem = null;
	private ListElement flashLightItem = null;
	
	private ListElement alarmboxItem = null;
	private ListElement alarmboxInItem = null;
	
	/**
	 * Set in queryAlarmCaps; every fetch request is sent with this object.
	 */
	private Device device;

	/**
	 * Hides the progress dialog before finishing so no dialog outlives the window; used by the
	 * back button, the back key and the capability-error dialog.
	 */
	final void exitActivity() {
	    hideProgress();
		finish();
	}

	private void initData() {
		deviceId = getIntent().getIntExtra("id", -1);
	}

	/**
	 * Keeps the connecting dialog up until onAlarmCapsResult hides it. Parsing comes first because
	 * that result removes rows through the references cached in the loop below, and clearing
	 * allItems first makes a reparse replace the rows.
	 */
	private void queryAlarmCaps() {
        this.showProgressDialog(R.string.common_msg_connecting, false);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        if (null == device) {
            return;
        }
        allItems.clear();
        allItems.addAll(parseTreeItems());
        alarmInItem = null;
        flashLightItem = null;
        alarmboxItem = null;
        alarmboxInItem = null;
        // Rows are matched by XML id; the last row with a given id wins, and an id absent from the
        // XML leaves its field null.
        for (ListElement element : allItems) {
            if (element.getId() == 21)
                alarmInItem = element;
            if (element.getId() == 22)
                flashLightItem = element;
            if (element.getId() == 21)
                alarmInItem = element;
            if (element.getId() == 2)
                alarmboxItem = element;
            if (element.getId() == 6)
                alarmboxInItem = element;
        }
        // Runs asynchronously; the outcome returns through onAlarmCapsResult.
        new QueryAlarmCapsTask(device, this).execute();
    }
	
	/**
	 * Thin wrapper over the base class dialog hider.
	 */
	private void hideProgress() {
        this.hindProgressDialog();
    }
    
    /**
     * Builds one label per alarm input by appending a two-digit, one-based number to the localized
     * prefix; for 3 inputs this gives prefix 01, prefix 02, prefix 03. Locale.US keeps the digits
     * ASCII whatever the device locale, and a count of 0 yields an empty array.
     */
    private void buildAlarmInNames(int alarmInCount) {
        String front = getString(R.string.remote_alarm_in);
        alarmInNames = new String[alarmInCount];
        for (int i = 0; i < alarmInCount; i++) {
            String name = front + String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = name;
        }
    }
    
    /**
     * Same numbering as buildAlarmInNames with the alarm-box prefix; the labels are positional,
     * while alarmboxInIndexes goes to the chooser separately as its showlist extra.
     */
    private void buildAlarmboxInNames(int alarmboxInCount) {
        String front = getString(R.string.remote_type_alarmbox_alarm_in);
        alarmboxInNames = new String[alarmboxInCount];
        for (int i = 0; i < alarmboxInCount; i++) {
            String name = front + String.format(Locale.US, " %02d", i + 1);
            alarmboxInNames[i] = name;
        }
    }

	@SuppressWarnings("deprecation")
    private void initViews() {
		// Title-bar and list views come from the app's own R class, while strings, drawables and
		// animations come from the logic module's R.
		ImageView leftButton = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.title_left_image);
		leftButton.setBackgroundResource(R.drawable.title_btn_back);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});

		TextView title = (TextView) findViewById(com.mm.android.AMCREST2.R.id.title_center);
		// Looks the device up here, because the device field is only set later by queryAlarmCaps,
		// after initViews has run.
		title.setText(DeviceManager.instance().getDeviceByID(deviceId).getDeviceName());

		ListView list = (ListView) findViewById(com.mm.android.AMCREST2.R.id.list);
		adapter = new TreeViewAdapter(TeleConfigListActivity.this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps in quick succession so one tap cannot open two choosers or send two
                // requests.
                if(UIUtility.isFastClick())
                    return;
				// position indexes visibleItems, the same list the adapter renders.
				selectedElement = visibleItems.get(position);
				// Leaf rows act on their id and never expand. Ids 11, 12, 25, 26, 27, 31 and 41
				// pick a video channel, 23 and 24 an alarm input, and 61 an alarm-box input; the
				// id is passed as the request code, so onActivityResult continues the flow. Any
				// other leaf id does nothing.
				if (!selectedElement.isMhasChild()) {
					switch (selectedElement.getId()) {
					case 11:
						openChannelChooser(selectedElement.getId());
						break;
					case 12:
						openChannelChooser(selectedElement.getId());
						break;
					case 41:
						openChannelChooser(selectedElement.getId());
						break;
					case 25:
						openChannelChooser(selectedElement.getId());
						break;

					case 26:
						openChannelChooser(selectedElement.getId());
						break;
					
					case 31:
						openChannelChooser(31);
						break;
	                    
					case 27:
					    openChannelChooser(selectedElement.getId());
					    break;
	                case 23:
	                    openAlarmInChannelChooser(selectedElement.getId());
	                    break;
	                case 24:
	                    openAlarmInChannelChooser(selectedElement.getId());
	                    break;
	                    
					case 61:
					    openAlarmboxChannelChooser(selectedElement.getId());
						break;
					// No chooser here: the flash-light config for channel 0 is fetched at once and
					// returns through onGetNewDevConfigResult.
					case 22:
                        showProgressDialog(R.string.common_msg_wait, false);
					    ConfigManager.instance().getNewDevConfigAsync(device, 0, "FlashLight", new CFG_FLASH_LIGHT());
					    break;
					// Password change needs no chooser or prior fetch.
					case 51:
						Intent intent = new Intent();
						intent.putExtra("deviceId", deviceId);
						intent.setClass(TeleConfigListActivity.this, ModifyPasswordActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
						break;

					default:
						break;
					}
					return;
				}
				
				// Collapsing removes the run of rows directly below that sit deeper than the
				// tapped row, stopping at the first row at the same or a shallower level. A
				// level-0 row followed by two level-1 rows and then another level-0 row loses only
				// those two children.
				if (selectedElement.isExpanded()) {
					selectedElement.setExpanded(false);
					List<ListElement> tempList = new ArrayList<ListElement>();
					for (int i = position + 1; i < visibleItems.size(); i++) {
						if(selectedElement.getLevel() < visibleItems.get(i).getLevel()){
							tempList.add(visibleItems.get(i));
						}else
							break;
					}
					visibleItems.removeAll(tempList);
					// Must follow the list change so the ListView redraws from the new
					// visibleItems.
					adapter.notifyDataSetChanged();
				} else {
					// Only top-level rows have children. Walking allItems backwards and inserting
					// each child at position + 1 pushes earlier children in front of later ones,
					// so children appear in XML order: children at indices 3, 4 and 5 are inserted
					// as 5, then 4 before it, then 3 before that.
					selectedElement.setExpanded(true);
					if(!selectedElement.isMhasParent()){
						for (int i = allItems.size()-1; i > 0; i--) {
							if (selectedElement.getId() == allItems.get(i).getParent()) {
								allItems.get(i).setExpanded(false);
								visibleItems.add(position + 1, allItems.get(i));
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
			}

		});
	}

	/**
	 * Opens the shared chooser with the alarm-box input labels and the showlist; the request code
	 * comes back to onActivityResult as 61. channelNames is left as it was.
	 */
	private void openAlarmboxChannelChooser(int requestCode) {
        Intent intent = new Intent();
        int[] temp = {0};
        intent.putExtra("type", 100);
        intent.putExtra("usefulChannel", temp);
        intent.putExtra("channelNames", alarmboxInNames);
        intent.putIntegerArrayListExtra("showlist", alarmboxInIndexes);
        intent.putExtra("key", 1);
        intent.setClass(TeleConfigListActivity.this, ChannelChooseActivity.class);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }
	
	/**
	 * Same chooser with the alarm-input labels from buildAlarmInNames and no showlist; the request
	 * code is 23 or 24.
	 */
	private void openAlarmInChannelChooser(int requestCode) {
        Intent intent = new Intent();
        int[] temp = {0};
        intent.putExtra("type", 100);
        intent.putExtra("usefulChannel", temp);
        intent.putExtra("channelNames", alarmInNames);
        intent.putExtra("key", 1);
        intent.setClass(TeleConfigListActivity.this, ChannelChooseActivity.class);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

	/**
	 * Reloads channelNames from the channel store on every open, so the labels match the device's
	 * current normal channels and remain available to onCoaxialControlCaps.
	 */
	private void openChannelChooser(int requestCode) {
		Intent intent = new Intent();
		int[] temp = {0};
		channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[] {});
		intent.putExtra("type", 100);
		intent.putExtra("usefulChannel", temp);
		intent.putExtra("channelNames", channelNames);
		intent.putExtra("key", 1);
		intent.setClass(TeleConfigListActivity.this, ChannelChooseActivity.class);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}
	
	/**
	 * Parses the raw tele_config XML into the list of tree items; top-level items are also
	 * added to the visible list.
	 */
	private List<ListElement> parseTreeItems() {
		final List<ListElement> items = new ArrayList<ListElement>();
		RootElement root = new RootElement("items");
		Element item = root.getChild("item");
		// One mutable holder is reused for every item: each child element's text listener writes
		// one field into it, and the end of an item snapshots it into a new ListElement. A field
		// missing from an item therefore keeps the previous item's value.
		final ListElement current = new ListElement(0,0,"",true,true,0,"",0,false, 0, 0, 0);
		item.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				ListElement tempItem = new ListElement(current.getId(), 
						current.getNum(), 
						current.getName(), 
						current.isMhasParent(), 
						current.isMhasChild(), 
						current.getParent(), 
						current.getParentName(), 
						current.getLevel(), 
						current.isExpanded(),
						current.getIsOnline(),
						current.getIsFavorite(),
						current.getGroupId());
				// Only rows with children, which are the top-level ones, start visible, so the
				// tree opens collapsed.
				if(tempItem.isMhasChild()){
					visibleItems.add(tempItem);
				}
				items.add(tempItem);
			}
		});
		
		item.getChild("id").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Integer.parseInt throws on non-numeric text; the listener runs inside Xml.parse,
				// so the catch below wraps that failure in a RuntimeException.
				current.setId(Integer.parseInt(body));
			}
		});
		
		item.getChild("num").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				current.setNum(Integer.parseInt(body));
			}
		});
		
		item.getChild("parent").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// A parent of -1 marks a top-level row at level 0 that has children; any other
				// value makes a level-1 leaf under the row with that id.
				if(Integer.parseInt(body) == -1){
					current.setMhasParent(false);
					current.setMhasChild(true);
					current.setLevel(0);
				}else{
					current.setMhasParent(true);
					current.setMhasChild(false);
					current.setLevel(1);
				}
				current.setParent(Integer.parseInt(body));
			}
		});
		
		item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// The title text is a resource name resolved at runtime; with a null type it must
				// carry its type, as in string/name. getIdentifier returns 0 when nothing matches,
				// and getString(0) then throws.
				int rid=getResources().getIdentifier(body, null, getPackageName());
				current.setName(getString(rid));
			}
		});
		
		// try-with-resources closes the raw stream; any parse or lookup failure surfaces as an
		// unchecked exception out of onCreate.
		try (InputStream in = this.getResources().openRawResource(R.raw.tele_config)) {
			Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return items;
	}

	@SuppressWarnings("deprecation")
    private class TreeViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		// 两个打开关闭图标
		private int rightIconRes = com.mm.android.AMCREST2.R.drawable.selector_rightopen_icon;
		private int downIconRes = com.mm.android.AMCREST2.R.drawable.selector_downopen_icon;
		
		public TreeViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return visibleItems == null ? 0 : visibleItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; the click listener reads visibleItems directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Standard holder pattern: the child views are looked up once per inflated row and
			// reused through the tag.
			if (convertView == null) {
				convertView = inflater.inflate(com.mm.android.AMCREST2.R.layout.changel_item, null);
				holder = new ViewHolder();
				holder.expandIcon = (ImageView) convertView.findViewById(com.mm.android.AMCREST2.R.id.changel_id);
				holder.iconView = (ImageView) convertView.findViewById(com.mm.android.AMCREST2.R.id.changel_icon);
				holder.deviceNameView = (TextView) convertView.findViewById(com.mm.android.AMCREST2.R.id.changel_item_dname);
				holder.channelNameView = (TextView) convertView.findViewById(com.mm.android.AMCREST2.R.id.changel_item_cname);
				holder.statusIcon = (ImageView) convertView.findViewById(com.mm.android.AMCREST2.R.id.change_item_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows may carry another row's styling, so every attribute either branch
			// changes is reset to a default first.
			convertView.setVisibility(View.VISIBLE);

			// 设置布局属性 
			int level = visibleItems.get(position).getLevel();
			// Indent of 35 px per level, which is 0 for top-level rows; leaf rows set their own
			// padding below.
			holder.expandIcon.setPadding(
					35 * (level), 
					holder.expandIcon.getPaddingTop(), 
					0, 
					holder.expandIcon.getPaddingBottom());
			ListElement data = visibleItems.get(position);
			holder.statusIcon.setVisibility(View.GONE);
			holder.channelNameView.setTextSize(13);
			holder.channelNameView.setTypeface(null, Typeface.NORMAL);
			holder.iconView.setVisibility(View.GONE);
			convertView.setBackgroundResource(0x00);
			// Top-level rows show their name bold at size 18 in the channel-name view, with an
			// arrow pointing down while expanded and right while collapsed.
			if (!data.isMhasParent()) { //写死的父类标题
				convertView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
				holder.channelNameView.setVisibility(View.VISIBLE);
				holder.channelNameView.setText(data.getName());
				holder.channelNameView.setTextSize(18);
				holder.channelNameView.setTypeface(null, Typeface.BOLD);
				holder.deviceNameView.setVisibility(View.GONE);
				holder.expandIcon.setVisibility(View.VISIBLE);
				holder.expandIcon.setImageResource(data.isExpanded() ? downIconRes : rightIconRes);
			} else if (!data.isMhasChild()) { //通道
				convertView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
				holder.expandIcon.setPadding(
						35 * (level - 1),
						holder.expandIcon.getPaddingTop(),
						0,
						holder.expandIcon.getPaddingBottom());
				holder.expandIcon.setVisibility(View.INVISIBLE);
				holder.iconView.setVisibility(View.GONE);
				holder.iconView.setImageResource(R.drawable.common_list_channel_n);
				holder.deviceNameView.setVisibility(View.VISIBLE);
				holder.deviceNameView.setText(data.getName());
				holder.channelNameView.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView expandIcon; // 左侧图标-为：展开图标
			ImageView iconView; // icon图标
			TextView deviceNameView; // 设备名视图
			TextView channelNameView; // 通道名视图
			ImageView statusIcon; // 右侧--类型图标：摄像机
		}
	}
	
    /**
     * Callable from any thread: the work is posted to the UI thread and skipped when the activity
     * is finishing, since a dialog cannot attach to a closing window. The dialog is not
     * cancelable, so only its confirm button closes it, and with finishAfterDismiss that button
     * also closes this screen.
     */
    private void showAlertDialog(final String s, final boolean finishAfterDismiss) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                try {
                    hindProgressDialog();
                    new CommonAlertDialog.Builder(TeleConfigListActivity.this).setMessage(s).setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    if (finishAfterDismiss)
                                        exitActivity();
                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

	/**
	 * Order matters: the layout must be set before initViews finds its views, and initViews
	 * creates the adapter that onAlarmCapsResult later notifies.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceId = getIntent().getIntExtra("deviceId", -1);
		setContentView(com.mm.android.AMCREST2.R.layout.listtree);
		initData();
		initViews();
        queryAlarmCaps();
	}

	@Override
	protected void onDestroy() {
	    hideProgress();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Registers this activity with each module on every resume so the results of requests sent
		// from this screen come back here; the motion, blind, record-plan and capability requests
		// instead pass this as a listener with each call.
		EncodeManager.getInstance().setCallback(this);
		AlarmMotionModule.getInstance().setCallBack(this);
        ConfigManager.instance().setCallback(TeleConfigListActivity.this);
		AlarmNetModule.getInstance().setCallBack(this);
		AlarmPirModule.getInstance().setCallback(this);
        AlarmIpcOutsideModule.getInstance().setCallBack(this);
        AlarmIpcOutlineModule.getInstance().setCallback(this);
        AlarmboxInModule.instance().setAlarmboxInCallBack(this);
		super.onResume();
	}

    /**
     * A failed query shows an alert that closes the screen on confirm. On success each missing
     * capability removes its cached row: the alarm-box input row when no alarm-box indexes came
     * back, the id-21 row while hasIpcAlarmIn is false, the flash-light row when absent, and the
     * id-2 row when the device reports no alarm inputs; otherwise the matching chooser labels are
     * built.
     */
    @Override
    public void onAlarmCapsResult(int getCapsResult, int tempMaxAlarmIn, boolean hasFlashLight, int alarmBoxInCount,
            int alarmBoxOutCount, ArrayList<Integer> alarmBoxInIndexes, ArrayList<Integer> alarmBoxOutIndexes) {
        hindProgressDialog();
        if (getCapsResult != 0) {
            showAlertDialog(ErrorHelper.getErrorMessage(getCapsResult, this), true);
        } else {
            // A tempMaxAlarmIn of 0 means no alarm inputs; the same count sizes alarmInNames.
            this.hasAlarmIn = (tempMaxAlarmIn>0);
            // The success path dereferences alarmBoxInIndexes, so it needs a non-null list.
            this.hasAlarmboxChannels = (alarmBoxInIndexes.size() > 0);
            this.hasFlashLight = hasFlashLight;
            if (!hasAlarmboxChannels) {
                allItems.remove(alarmboxInItem);
                visibleItems.remove(alarmboxInItem);
            } else {
                buildAlarmboxInNames(alarmBoxInCount);
                this.alarmInCount = alarmBoxInCount;
                this.alarmOutCount = alarmBoxOutCount;
                this.alarmboxInIndexes.clear();
                this.alarmboxOutIndexes.clear();
                this.alarmboxInIndexes.addAll(alarmBoxInIndexes);
                this.alarmboxOutIndexes.addAll(alarmBoxOutIndexes);
            }
            if (!hasIpcAlarmIn)
                allItems.remove(alarmInItem);
            if (!hasFlashLight)
                allItems.remove(flashLightItem);
            if (!hasAlarmIn) {
                allItems.remove(alarmboxItem);
                visibleItems.remove(alarmboxItem);
            } else {
                buildAlarmInNames(tempMaxAlarmIn);
            }
            // Refreshes the list after rows may have left visibleItems.
            adapter.notifyDataSetChanged();
        }
    }

	@SuppressWarnings("deprecation")
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK continues, so a cancelled chooser changes nothing. Each case stores the
		// channel in the field its callback reads, shows the wait dialog and starts the matching
		// fetch; the callbacks below hide the dialog.
		if (resultCode == Activity.RESULT_OK) {
            // channelNum falls back to 0 when the chooser sent none.
            int channelNum = data.getIntExtra("channelNum", 0);
			switch (requestCode) {
			case 11:
				chooseChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
				MotionDetectManager.getInstance().requestMotionDetect(device, chooseChannel, this);
				break;
			case 12:
				chooseChannel = channelNum;
				showProgressDialog(R.string.common_msg_wait, false);
                BlindDetectManager.getInstance().getBlindDetect(device, chooseChannel, this);
				break;
			case 27:
                alarmChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
				if (device != null) {
				    // First step of the light chain: control capabilities, then the light mode,
				    // then the light parameters, each handled in its own callback.
				    AlarmPirModule.getInstance().queryCoaxialControlCaps(device, alarmChannel);
					
				}
				break;
			case 31:
				chooseChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                // The result arrives through the EncodeManager callback registered in onResume
                // rather than a per-call listener.
                EncodeManager.getInstance().requestConfig(device, chooseChannel);
				break;
			case 41:
				chooseChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                RecordPlanManager.getInstance().requestRecordPlan(device, chooseChannel, this);
				break;
            case 61:
                alarmboxChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                if (device != null)
                    AlarmboxInModule.instance().getAlarmboxInConfig(device, alarmboxChannel);
                break;

			case 23:
			    alarmChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
			    AlarmMotionModule.getInstance().fetchAlarmMotion(device, alarmChannel);
			    break;
                
			case 24:
			    alarmChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
			    AlarmNetModule.getInstance().getAlarmNetInfo(device, alarmChannel);
			    break;
                
			case 25:
			    chooseChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
			    AlarmIpcOutsideModule.getInstance().fetchAlarmIpcOutside(device, chooseChannel);
			    break;
			case 26:
			    chooseChannel = channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
			    AlarmIpcOutlineModule.getInstance().fetchAlarmIpcOutline(device, chooseChannel);
			    break;
			default:
				break;
			}
		}
	}

    /**
     * The one result code mapped to the no-permission message shows that message; any other
     * failure shows the generic message. Either way the dialog is already hidden.
     */
    @Override
    public void onGetMotionDetectResult(int result, LoginHandle loginHandle, int alarmOutputChannel, CFG_MOTION_INFO cfgMotionInfo) {
        hindProgressDialog();
        if (isFinishing())
            return;
        if (result == -2147483623) {
            showToast(getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
            return;
        }
        if (result != 0 ) {
            showToast(ErrorHelper.getErrorMessage(20003, TeleConfigListActivity.this), Toast.LENGTH_SHORT);
            return;
        }

        // The config goes out carrying the chosen channel's id, and chooseChannel is zeroed once
        // consumed.
        cfgMotionInfo.nChannelID = chooseChannel;
        chooseChannel = 0;
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", loginHandle.dvrType);
        intent.putExtra("flashLightInfo", hasFlashLight);
        intent.putExtra("motionDetect", cfgMotionInfo);
        intent.putExtra("alarmout_channel", alarmOutputChannel);
        intent.setClass(TeleConfigListActivity.this, MotionDetectConfigActivity.class);
        TeleConfigListActivity.this.startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Hides the dialog on every path, including no-permission; the success path opens
     * ChannelConfigActivity with only the device id and leaves chooseChannel as it is.
     */
    @Override
    public void onEncodeConfigResult(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities,
            VideoStandar videoStandar) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        if (result != 0) {
            if (result == -2147483623) {
                showToast(getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
            } else {
                hindProgressDialog();
                showToast(ErrorHelper.getErrorMessage(20003, TeleConfigListActivity.this), Toast.LENGTH_SHORT);
            }
            hindProgressDialog();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.setClass(TeleConfigListActivity.this, ChannelConfigActivity.class);
        TeleConfigListActivity.this.startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        hindProgressDialog();
    }

    /**
     * This screen only reads configs, so the set and state-change callbacks here and below need no
     * handling.
     */
    @Override
    public void OnSetNewDevConfigResult(int result) {
    }

    @Override
    public void OnQueryNewSystemInfoResult(int result, int cmd, Object object) {

    }
    
    /**
     * When the channel supports light control the dialog stays up, since the chain continues with
     * queryLightMode; otherwise the toast names the channel through channelNames[alarmChannel],
     * the labels openChannelChooser loaded for request 27.
     */
    @Override
    public void onCoaxialControlCaps(int result, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps) {
        if (result == 0) {
            if (caps.bSupportControlLight) {
                AlarmPirModule.getInstance().queryLightMode(device, alarmChannel);
            } else {
                hindProgressDialog();
                showToast(channelNames[alarmChannel] + " " + getString(R.string.pir_light_not_support), Toast.LENGTH_SHORT);
            }
        } else {
            hindProgressDialog();
            showToast(ErrorHelper.getErrorMessage(result, this), Toast.LENGTH_SHORT);
        }
    }
    
    /**
     * Final step for a PIR light, type 1: opens LightConfigActivity with isCVI false and the PIR
     * parameters.
     */
    @Override
    public void onPirAlarmParamResult(int result, NET_OUT_GET_PIR_ALARM_PARAM param) {
        hindProgressDialog();
        if (result == 0) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", device.getId());
            intent.putExtra("channelID", alarmChannel);
            intent.putExtra("isCVI", false);
            intent.putExtra("LightPara", param);
            intent.setClass(this, LightConfigActivity.class);
            startActivity(intent);
        } else {
            showToast(ErrorHelper.getErrorMessage(result, this), Toast.LENGTH_SHORT);
        }
    }
    
    /**
     * Final step for a coaxial light, type 2: opens the same screen with isCVI true and the
     * coaxial light info.
     */
    @Override
    public void onCoaxialLightInfoResult(int result, NET_CFG_COAXIAL_LIGHT_INFO info) {
        hindProgressDialog();
        if (result == 0) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", device.getId());
            intent.putExtra("channelID", alarmChannel);
            intent.putExtra("isCVI", true);
            intent.putExtra("LightPara", info);
            intent.setClass(this, LightConfigActivity.class);
            startActivity(intent);
        } else {
            showToast(ErrorHelper.getErrorMessage(result, this), Toast.LENGTH_SHORT);
        }
    }
    
    @Override
    public void onPirLightStateResult(int result, int lightType) {
        // Chooses the fetch by light type, and any other type starts none. The dialog is hidden as
        // soon as the fetch is sent, so it is not shown while that fetch runs.
        if (result == 0) {
            // 1: PIR light, 2: coaxial light
            if (lightType == 1) {
                AlarmPirModule.getInstance().fetchPirAlarmParam(device, alarmChannel);
            } else if (lightType == 2) {
                AlarmPirModule.getInstance().fetchCoaxialLightInfo(device, alarmChannel);
            }
            hindProgressDialog();
        } else {
            hindProgressDialog();
            showToast(ErrorHelper.getErrorMessage(result, this), Toast.LENGTH_SHORT);
        }
    }
    
    public void onSetLightTypeResult(int result) {
    }
    
    @Override
    public void onSetAlarmboxInConfig(int result) {
    }

    /**
     * Passes the device's channel-name list and the chosen channel to the encode editor, then
     * clears chooseChannel.
     */
    @Override
    public void onEncodeConfigListResult(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities,
            VideoStandar videoStandar, ArrayList<String> chList) {
        hindProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (result == -2147483623) {
            showToast(getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
            return;
        }
        if (result != 0) {
            showToast(ErrorHelper.getErrorMessage(20003, TeleConfigListActivity.this), Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putStringArrayListExtra("channelNames", chList);
        intent.putExtra("chooseChannel", chooseChannel);
        intent.setClass(TeleConfigListActivity.this, ChannelConfigActivity.class);
        TeleConfigListActivity.this.startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        chooseChannel = 0;
    }

    @Override
    public void onEncodeStateChanged(int result) {
    }

    /** The encode capabilities come with the config here (onEncodeConfigResult); nothing waits on them alone. */
    @Override
    public void onEncodeCapabilitiesResult(int result) {
    }

    @Override
    public void onAlarmIpcOutlineSet(int result) {
    }
    
    /**
     * Unlike the other fetch callbacks, a generic failure still opens the record-plan screen, with
     * a null plan extra after the toast; only the no-permission code stops here.
     */
    @Override
    public void onRecordPlanResult(int result, CFG_RECORD_INFO recordInfo) {
        hindProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (result == -2147483623) {
            showToast(getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
            return;
        }
        if (result != 0 ) {
            recordInfo = null;
            showToast(ErrorHelper.getErrorMessage(20003, TeleConfigListActivity.this), Toast.LENGTH_SHORT);
        }

        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("recordPlan", recordInfo);
        intent.putExtra("chooseChannel", chooseChannel);
        intent.setClass(TeleConfigListActivity.this, RecordPlanConfigActivity.class);
        TeleConfigListActivity.this.startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        chooseChannel = 0;
    }

    /**
     * Same flow as the motion callback; the shelter config is sent under the motionDetect key to
     * BlindDetectConfigActivity.
     */
    @Override
    public void onGetBlindDetectResult(int result, LoginHandle loginHandle, int alarmOutputChannel, CFG_SHELTER_INFO cfgShelterInfo) {
        hindProgressDialog();
        if (isFinishing())
            return;
        if (result == -2147483623) {
            showToast(getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
            return;
        }
        if (result != 0) {
            showToast(ErrorHelper.getErrorMessage(20003, TeleConfigListActivity.this), Toast.LENGTH_SHORT);
            return;
        }
        
        cfgShelterInfo.nChannelID = chooseChannel;
        chooseChannel = 0;
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", loginHandle.dvrType);
        intent.putExtra("motionDetect", cfgShelterInfo);
        intent.putExtra("alarmout_channel", alarmOutputChannel);
        intent.setClass(TeleConfigListActivity.this, BlindDetectConfigActivity.class);
        TeleConfigListActivity.this.startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }
    
    /**
     * Forwards the counts and index lists stored from the capability result, not values from this
     * result, together with the fetched config and the chosen alarm-box input.
     */
    @Override
    public void onGetAlarmboxInConfig(int result, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO info) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        hindProgressDialog();
        if (result != 0 ) {
            // Both messages go through ErrorHelper: the no-permission code with its own value,
            // every other failure with 20003.
            if (result == -2147483623)
                this.showToast(ErrorHelper.getErrorMessage(result, TeleConfigListActivity.this));
            else
                this.showToast(ErrorHelper.getErrorMessage(20003, TeleConfigListActivity.this));
            return;
        } else {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount);
            intent.putExtra("alarmOutCount", alarmOutCount);
            intent.putExtra("alarmboxin", alarmboxInIndexes);
            intent.putExtra("alarmboxout", alarmboxOutIndexes);
            intent.putExtra("alamrNetInfo", info);
            intent.putExtra("chooseChannel", alarmboxChannel);
            intent.putExtra("flashLightInfo", this.hasFlashLight);
            intent.setClass(TeleConfigListActivity.this, AlarmboxInActivity.class);
            TeleConfigListActivity.this.startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            alarmboxChannel = 0;
        }
    }
    
    /**
     * The counts arrive as Integer objects and are unboxed for the intent, so a success result
     * needs them non-null. The chosen input is written into the config before alarmChannel is
     * cleared.
     */
    @Override
    public void onAlarmNetInfoLoaded(int result, LoginHandle loginHandle, Integer alarmInCount, Integer alarmOutCount,
            CFG_NETALARMIN_INFO cfgNetAlarmInInfo) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        hindProgressDialog();
        if (result != 0 ) {
            if (result == -2147483623)
                this.showToast(ErrorHelper.getErrorMessage(result,TeleConfigListActivity.this),Toast.LENGTH_SHORT);
            else
                this.showToast(ErrorHelper.getErrorMessage(20003,TeleConfigListActivity.this),Toast.LENGTH_SHORT);
            return;
        } else {
            cfgNetAlarmInInfo.nChannelID = alarmChannel;
            alarmChannel = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount.intValue());
            intent.putExtra("alarmOutCount", alarmOutCount.intValue());
            intent.putExtra("alamrNetInfo", cfgNetAlarmInInfo);
            intent.putExtra("flashLightInfo", this.hasFlashLight);
            intent.setClass(TeleConfigListActivity.this, AlarmNetActivity.class);
            TeleConfigListActivity.this.startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }
    
    @Override
    public void onAlarmNetInfoSet(int result) {
    }
    
    public void onSetCoaxialLightResult(int result) {
    }
    
    /**
     * Opens AlarmIpcOutsideActivity; the chosen video channel is written into the nested alarm-in
     * config before chooseChannel is cleared.
     */
    @Override
    public void onGetResult(int result, LoginHandle loginHandle, Integer alarmInCount, Integer alarmOutCount,
            CFG_EXALARMINPUT_INFO info) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        hindProgressDialog();
        if (result != 0) {
            if (result == -2147483623) {
                this.showToast(ErrorHelper.getErrorMessage(result,TeleConfigListActivity.this), Toast.LENGTH_SHORT);
            } else {
                this.showToast(ErrorHelper.getErrorMessage(20003, TeleConfigListActivity.this), Toast.LENGTH_SHORT);
            }
            return;
        } else {
            info.stuAlarmIn.nChannelID = chooseChannel;
            chooseChannel = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount.intValue());
            intent.putExtra("alarmOutCount", alarmOutCount.intValue());
            intent.putExtra("alamrNetInfo", info);
            intent.putExtra("flashLightInfo", this.hasFlashLight);
            intent.setClass(TeleConfigListActivity.this, AlarmIpcOutsideActivity.class);
            TeleConfigListActivity.this.startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }
    
    public void onSetAlarmIpcOutsideResult(int result) {
    }
    
    /**
     * Opens AlarmIpcOutlineActivity; here the channel travels as the chooseChannel extra instead
     * of inside the config. A failure falls through to the end without a return.
     */
    @Override
    public void onGetResult(int result, LoginHandle loginHandle, Integer alarmInCount, Integer alarmOutCount,
            CFG_NET_MONITOR_ABORT_INFO info) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        hindProgressDialog();
        if (result != 0) {
            if (result == -2147483623)
                this.showToast(ErrorHelper.getErrorMessage(result, TeleConfigListActivity.this), Toast.LENGTH_SHORT);
            else
                this.showToast(ErrorHelper.getErrorMessage(20003, TeleConfigListActivity.this), Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount.intValue());
            intent.putExtra("alarmOutCount", alarmOutCount.intValue());
            intent.putExtra("alamrNetInfo", info);
            intent.putExtra("chooseChannel", chooseChannel);
            intent.putExtra("flashLightInfo", this.hasFlashLight);
            intent.setClass(TeleConfigListActivity.this, AlarmIpcOutlineActivity.class);
            TeleConfigListActivity.this.startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
            chooseChannel = 0;
        }
    }
    
    /**
     * Opens AlarmMotionActivity with the alarm-input config stamped with alarmChannel, which is
     * then cleared.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onGetResult(int result, LoginHandle loginHandle, Integer alarmInCount, Integer alarmOutCount,
            CFG_ALARMIN_INFO cfgAlarmInInfo) {
        
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        hindProgressDialog();
        if (result != 0) {
            if (result == -2147483623)
                this.showToast(ErrorHelper.getErrorMessage(result,TeleConfigListActivity.this), Toast.LENGTH_SHORT);
            else
                this.showToast(ErrorHelper.getErrorMessage(20003,TeleConfigListActivity.this), Toast.LENGTH_SHORT);
            return;
        } else {
            cfgAlarmInInfo.nChannelID = alarmChannel;
            alarmChannel = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("alarmInCount", alarmInCount.intValue());
            intent.putExtra("alarmOutCount", alarmOutCount.intValue());
            intent.putExtra("alarmMotionInfo", cfgAlarmInInfo);
            intent.putExtra("flashLightInfo", hasFlashLight);
            intent.setClass(TeleConfigListActivity.this, AlarmMotionActivity.class);
            TeleConfigListActivity.this.startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }
    
    @Override
    public void onSetResult(int result) {
    }
    
    @Override
    public void onAlarmPirSet(int result) {
    }
    
    /**
     * Only a flash-light config opens a screen; other config types are ignored once the dialog is
     * hidden. Every nonzero result gets the generic message, with no separate no-permission case.
     */
    @Override
    public void onGetNewDevConfigResult(int result, int cmd, Object object) {
        hindProgressDialog();
        if (isFinishing())
            return;
        if (result != 0) {
            showToast(ErrorHelper.getErrorMessage(20003, TeleConfigListActivity.this), Toast.LENGTH_SHORT);
            return;
        }
        if (object instanceof CFG_FLASH_LIGHT) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("flashLightInfo", (CFG_FLASH_LIGHT)object);
            intent.setClass(TeleConfigListActivity.this, FlashlightConfigActivity.class);
            TeleConfigListActivity.this.startActivity(intent);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }

    }
}
