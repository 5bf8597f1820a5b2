/*
 * Hosts the main screen: a left menu list plus one content fragment, switched through the
 * subclass's replaceFragment. The presenter, created in initPresenter, supplies the menu rows,
 * maps function modes to menu positions and tab indexes, and receives menu clicks and drag
 * reorders. navigateToFunction is the central switch; launch intents, new intents, event bus
 * events and menu clicks all lead into it or into the presenter. The back key asks before exiting,
 * and exiting logs out and ends the process.
 */
package com.mm.android.base.devicemain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.AMCREST2.R;
import com.mm.android.base.adapter.MenuListSwipeRecyclerAdapter;
import com.mm.android.base.devicemain.constract.CCTVMainConstract;
import com.mm.android.base.devicemain.presenter.CCTVMainPresenter;
import com.mm.android.base.event.PersonCenterEvent;
import com.mm.android.base.utils.CommonHelper;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.views.OnRecyclerItemClickListener;
import com.mm.android.base.views.RecyclerViewWrap;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.ReLoginEvent;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseCCTVMainActivity<T extends CCTVMainPresenter> extends BaseMvpFragmentActivity<T> implements CCTVMainConstract.View {

	/**
	 * Menu list, looked up in initView; it gets a linear layout, a click listener and the drag
	 * helper.
	 */
	protected RecyclerViewWrap leftMenu;

    /**
     * Created on the first showMenuItems call and reused afterwards; its selected position drives
     * the highlight.
     */
    protected MenuListSwipeRecyclerAdapter menuAdapter;
	/**
	 * Receives every activity result after the superclass handles it, so it must be non-null
	 * before any result arrives.
	 */
	protected Fragment currentFragment;

    /**
     * Drives manual drags only; long-press drag is off in its callback, so drags start from
     * onItemLongPress.
     */
    ItemTouchHelper itemTouchHelper;

    /**
     * Called when a ReLoginEvent arrives with code "0".
     */
    protected abstract void returnToLogin();
    /** Adds or replaces the displayed fragment. */
    protected abstract void replaceFragment(Fragment fragment);
    /**
     * Called before a menu click switches to a different entry, so screens pushed under the old
     * entry are dropped.
     */
    protected abstract void clearFragmentStack();

    @Override
    public void navigateToFunction(MainNativationHelper.FunctionMode functionMode, Bundle bundle) {
        // Set only by push flags in the preview and door cases; when true, the menu selection is
        // left unchanged.
        boolean hasOpenMessage=false;
        switch(functionMode){
            case user:
                openUserSettings(bundle);
                break;
            case settings:
                openSettings(bundle);
                break;
            case preivew:
                openPreview(bundle);
                if(bundle!=null) {
                    boolean from_door = bundle.getBoolean("isPushAlarmBox", false);
                    boolean isDoorBellPush = bundle.getBoolean("isPushWireAlarm", false);
                    if(from_door||isDoorBellPush){
                        hasOpenMessage = true;
                    }
                }
                break;
            case favorite:
                openFavorite();
                break;
            case message:
                openMessage(bundle);
                break;
            case cloud:
                openCloud();
                break;
            case devicemanager:
                openDeviceManager();
                break;
            case playback:
                openPlayback();
                break;
            case door:
                openDoor(bundle);
                // Door checks isAlarmBoxPushEvent, while preview checks isPushWireAlarm;
                // isPushAlarmBox counts for both.
                if(bundle!=null) {
                    boolean from_door = bundle.getBoolean("isPushAlarmBox", false);
                    boolean isFacePush = bundle.getBoolean("isAlarmBoxPushEvent", false);
                    if(from_door||isFacePush){
                        hasOpenMessage = true;
                    }
                }
                break;
            case alarmbox:
                openAlarmBox(bundle);
                break;

            case localfile:
                openLocalFile(bundle);
                break;
            default:
                break;
        }
        // The presenter turns the mode into a row index for the adapter.
        if(!hasOpenMessage)selectMenuItem(((CCTVMainPresenter)mPresenter).getMenuPosition(functionMode));
    }

    /**
     * Redraws the whole list rather than one row, so the old highlight is cleared as well as the
     * new one set.
     */
    public void selectMenuItem(int menuPosition) {
        menuAdapter.setSelectedPosition(menuPosition);
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMenuItems(List<MenuItem> rowlist) {
        // The first call builds the adapter and attaches it to the list; later calls only replace
        // its rows, keeping the selected position.
        if(menuAdapter == null){
            menuAdapter = new MenuListSwipeRecyclerAdapter(rowlist, BaseCCTVMainActivity.this);
            leftMenu.setAdapter(menuAdapter);
        } else {
            menuAdapter.setData(rowlist);
        }
    }

    @Override
	protected void initData() {
		((CCTVMainPresenter)mPresenter).dispatchIntentData(getIntent());
	}

	@Override
	protected void initPresenter() {
		// Always builds the base CCTVMainPresenter and casts it to T, then opens the preview with
		// no arguments.
		mPresenter = (T) new CCTVMainPresenter(this);
        navigateToFunction(MainNativationHelper.FunctionMode.preivew, null);
	}

	@Override
	protected void initView() {

        leftMenu = (RecyclerViewWrap) findViewById(R.id.mainmenu_leftmenu);
        leftMenu.setLayoutManager(new LinearLayoutManager(this));

        leftMenu.addOnItemTouchListener(new OnRecyclerItemClickListener(leftMenu) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // Clears the fragment stack unless the clicked row's type is 1 or equals the
                // adapter's selected position; the presenter handles the click either way.
                if(((CCTVMainPresenter)mPresenter).getItemType(vh.getLayoutPosition()) != 1
                        && ((CCTVMainPresenter)mPresenter).getItemType(vh.getLayoutPosition()) != menuAdapter.getSelectedPosition()) {
                    LogHelper.d("blue", "clear fragment stack", null);
                    clearFragmentStack();
                }

                ((CCTVMainPresenter)mPresenter).onItemClicked(vh.getLayoutPosition());
            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh) {
                // Dragging is offered only in the old UI style; the phone vibrates for 70 ms to
                // show the drag has started.
                if(!ProviderManager.getInstance().isNewUiStyle()) {
                    itemTouchHelper.startDrag(vh);
                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(70L);
                }
            }
        });
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public boolean isLongPressDragEnabled() {
                // Turned off so a long press on a row does not also start a second, automatic
                // drag.
                return false;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                LogHelper.d("blue", "clearView", null);
                super.clearView(recyclerView, viewHolder);
                if(((CCTVMainPresenter)mPresenter).getItemType(viewHolder.getLayoutPosition()) == menuAdapter.getSelectedPosition()) {
                    if(ProviderManager.getInstance().isNewUiStyle()) {
                        viewHolder.itemView.setBackgroundResource(com.mm.logic.R.color.color_common_btn_main_bg_h);
                    } else {
                        viewHolder.itemView.setBackgroundResource(com.mm.logic.R.color.color_common_all_list_bg_h);
                    }
                } else {
                    viewHolder.itemView.setBackgroundResource(0);
                }

                ((MenuListSwipeRecyclerAdapter.ViewHolder)viewHolder).actionView.setVisibility(View.GONE);
                ((CCTVMainPresenter)mPresenter).onDragFinished();
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Swipe flags are 0, so rows can only be dragged, never swiped away.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    return makeMovementFlags(ItemTouchHelper.UP|ItemTouchHelper.DOWN|ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT, 0); //GridView 上下左右
                } else {
                    return makeMovementFlags(ItemTouchHelper.UP|ItemTouchHelper.DOWN, 0);             //ListView 只能上下
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPos = viewHolder.getAdapterPosition();
                int toPos = target.getAdapterPosition();

                ((CCTVMainPresenter)mPresenter).swapMenuItems(fromPos, toPos);
                menuAdapter.notifyItemMoved(fromPos, toPos);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                LogHelper.d("blue", "onSelectedChanged", null);
                // Shows the row's drag handle when a drag begins; clearView hides it again.
                if(actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    ((MenuListSwipeRecyclerAdapter.ViewHolder)viewHolder).actionView.setVisibility(View.VISIBLE);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }
        });
        itemTouchHelper.attachToRecyclerView(leftMenu);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the playback fragment.
     */
    private void openFavorite(){
        replaceFragment(ProviderManager.getInstance().getPlaybackFragment());
    }

    private void openUserSettings(Bundle bundle){
        openSettings(bundle);
    }

    private void openPreview(Bundle savedInstanceState){
        replaceFragment(ProviderManager.getInstance().getPreviewFragment(savedInstanceState));
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogHelper.d("fragement", "外部onKeyDown", null);
			new CommonAlertDialog.Builder(this)
					.setMessage(com.mm.logic.R.string.common_msg_exit_app)
					.setCancelable(false)
					.setPositiveButton(com.mm.logic.R.string.common_confirm,
							new CommonAlertDialog.OnClickListener() {

								@Override
								public void onClick(CommonAlertDialog dialog,
										int which) {
									exitApp(true);
								}
							})
					.setNegativeButton(com.mm.logic.R.string.common_cancel,
							new CommonAlertDialog.OnClickListener() {

								@Override
								public void onClick(CommonAlertDialog dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * With true, logs out all accounts, finishes this activity and the foreground activity, then
	 * System.exit(0) ends the process; with false, does nothing.
	 */
	private void exitApp(boolean isExit) {
		if (isExit) {
			LoginModule.instance().logOutAll();
			finish();

			Activity t = MyApplication.getInstance().getForegroundActivity();
			if (t != null) {
				t.finish();
			}
			System.exit(0);
		}

	}

	/**
	 * The bundle is passed as-is, so a null bundle leaves the fragment with no arguments.
	 */
	private void openSettings(Bundle bundle) {
        Fragment fragment = ProviderManager.getInstance().getSettingsFragment();
        fragment.setArguments(bundle);
        replaceFragment(fragment);
	}


	/**
	 * Reached only from onMessageEvent, for playback requests whose data_form_param is
	 * preview_nav.
	 */
	private void openPreviewNav(Bundle bundle) {
        Fragment fragment = ProviderManager.getInstance().getNavFragment(bundle);
        replaceFragment(fragment);
	}

	private void openPlayback() {
		// Starts normal playback with a fresh empty bundle, so no caller data reaches it.
		Fragment playFragment = ProviderManager.getInstance().getFragmentForPage(new Bundle(),PlayParentFragment.PLAYBACK_TYPE_NORMAL);
        replaceFragment(playFragment);
	}

	/**
	 * A null bundle becomes an empty one. The usca flag is added when no cloud account is needed.
	 * The fragment gets a copy, and the caller's bundle is then cleared, so the caller sees it
	 * empty after this call.
	 */
	protected void openMessage(Bundle bundle, int... params) {
        Fragment fragment = ProviderManager.getInstance().getMessageFragment();
        if(bundle==null){
            bundle = new Bundle();
        }
		if(!OEMMoudle.instance().isNeedCloudAccount()){
			bundle.putBoolean("usca", true);
		}
		fragment.setArguments((Bundle)bundle.clone());
		bundle.clear();
        replaceFragment(fragment);
	}

	private void openCloud() {
        Fragment cloudFragment = ProviderManager.getInstance().getHomeFragment();
        replaceFragment(cloudFragment);
	}

	private void openLocalFile(Bundle bundle) {
        Fragment localFileFragment = ProviderManager.getInstance().getMineFragment();
        localFileFragment.setArguments(bundle);
        replaceFragment(localFileFragment);
	}

    /**
     * Hands the bundle to the provider, which builds the cloud playback fragment from it.
     */
    protected void openCloudPlayback(Bundle bundle) {
        Fragment fragment = ProviderManager.getInstance().getCloudPlaybackFragment(bundle);
        replaceFragment(fragment);
    }

    /**
     * The bundle must be non-null because it is read directly; push_mode true picks the push
     * playback type, and false or absent picks the plain message type.
     */
    protected void openMessagePlayback(Bundle bundle) {
        final Fragment playFragment;
        if (bundle.getBoolean("push_mode")) {
            playFragment = ProviderManager.getInstance().getFragmentForPage(bundle, PlayParentFragment.PLAYBACK_TYPE_MESSAGE_PUSH);
        } else {
            playFragment = ProviderManager.getInstance().getFragmentForPage(bundle, PlayParentFragment.PLAYBACK_TYPE_MESSAGE);
        }
        replaceFragment(playFragment);
    }

    /**
     * Builds a player for the single file at the given path.
     */
    protected void openFilePlay(String filePath) {
        Fragment filePlayFragment = ProviderManager.getInstance().getFilePlayFragment(filePath);
        replaceFragment(filePlayFragment);
    }

	private void openDeviceManager() {
        Fragment deviceMgrFragment = ProviderManager.getInstance().getDeviceManagerFragment();
        replaceFragment(deviceMgrFragment);
    }

    /**
     * The door entry shows the fragment returned by getSearchFragment, built from the bundle.
     */
    private void openDoor(Bundle bundle) {
        Fragment doorFragment = ProviderManager.getInstance().getSearchFragment(bundle);
        replaceFragment(doorFragment);
    }

	/**
	 * Chooses the device to show: the one named by box_id, or else the first type 3 device, or
	 * else the first type 2 device. For example, with no bundle, one type 2 and one type 3 device,
	 * the type 3 device wins because type 2 devices are appended after it. A type 3 device opens
	 * alarm control; anything else, including no device, opens the alarm box fragment.
	 */
	private void openAlarmBox(Bundle bundle) {
        Device alarmDevice = null;
        List<Device> alarmBoxDevice;
        List<Device> alarmDoorDevice;
        if (bundle != null) {
            // getInt returns 0 when box_id is absent.
            int deviceID = bundle.getInt("box_id");
            alarmDevice = DeviceManager.instance().getDeviceByID(deviceID);
        }

        if(alarmDevice == null) {
            // When the lookup fails, the caller's bundle is replaced, so none of its other keys
            // reach the fragment.
            bundle = new Bundle();
            alarmBoxDevice = DeviceManager.instance().getAllDevice(2);
            alarmDoorDevice = DeviceManager.instance().getAllDevice(3);
            // An empty or null result becomes a new list so the type 2 devices can be appended to
            // it.
            if (alarmDoorDevice == null || alarmDoorDevice.size() == 0) {
                alarmDoorDevice = new ArrayList<>();
            }
            if (alarmBoxDevice != null && alarmBoxDevice.size() > 0 ) {
                alarmDoorDevice.addAll(alarmBoxDevice);
            }

            if (alarmDoorDevice != null && alarmDoorDevice.size() != 0) {
                alarmDevice = alarmDoorDevice.get(0);
            }
        }

        // Stored even when no device was found, in which case the value is null.
        bundle.putSerializable("alarmBoxInfo", alarmDevice);

        // Alarm control mode also gets the device under a second key and the isAlarmControlMode
        // flag.
        if(alarmDevice != null && alarmDevice.getType() == 3) {
            bundle.putBoolean("isAlarmControlMode", true);
            bundle.putSerializable("device", alarmDevice);

            Fragment alarmControlFragment = ProviderManager.getInstance().getAlarmControlFragment();
            alarmControlFragment.setArguments(bundle);
            replaceFragment(alarmControlFragment);

        } else {
            Fragment alarmBoxFragment = ProviderManager.getInstance().getAlarmBoxFragment();
            alarmBoxFragment.setArguments(bundle);
            replaceFragment(alarmBoxFragment);
        }
	}

    @Override
    public void onMessageEvent(BaseEvent event) {
        String eventCode = event.getCode();
        if (event instanceof DMSSCommonEvent) {
            if (DMSSCommonEvent.GO_MAIN_PAGE_ACTION.equalsIgnoreCase(eventCode)) {
                MainNativationHelper.FunctionMode fm;
                if (((DMSSCommonEvent) event).getBundle().getSerializable("seria_param") instanceof MainNativationHelper.FunctionMode) {
                    fm = (MainNativationHelper.FunctionMode) ((DMSSCommonEvent) event).getBundle().getSerializable("seria_param");
                } else {
                    // Anything that is neither a FunctionMode nor an Integer fails here with a
                    // cast error.
                    int mainTabIndex = (Integer) ((DMSSCommonEvent) event).getBundle().getSerializable("seria_param");
                    fm = ((CCTVMainPresenter)mPresenter).getFunctionMode(mainTabIndex);
                }

                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                if (fm.equals(MainNativationHelper.FunctionMode.cloud_playback) ) {
                    openCloudPlayback(bundle);
                } else if (fm.equals(MainNativationHelper.FunctionMode.file_play) ) {
                    openFilePlay(bundle.getString("string_param"));
                } else if (fm.equals(MainNativationHelper.FunctionMode.message_playback) ) {
                    openMessagePlayback(bundle);
                } else if (fm.equals(MainNativationHelper.FunctionMode.playback) ) {
                    // Playback with data_form_param preview_nav opens the navigation fragment; any
                    // other value goes through the normal playback path.
                    String playMode = bundle.getString("data_form_param");
                    if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(playMode) ) {
                        openPreviewNav(bundle);
                    } else {
                        navigateToFunction(fm, bundle);
                    }
                } else {
                    navigateToFunction(fm, bundle);
                }
            }
        } else if (event instanceof PersonCenterEvent) {
            if ("change_country_action".equalsIgnoreCase(eventCode)) {
                // Saves the new country first so the presenter reloads with it.
                SharedPreferUtility.updateCountry(BaseCCTVMainActivity.this);
                ((CCTVMainPresenter)mPresenter).onCountryChanged();
            }
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		((CCTVMainPresenter)mPresenter).dispatchIntentData(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReLogin(ReLoginEvent event) {
        if (event.getCode().equals("0")) {
            CommonHelper.showToast(BaseCCTVMainActivity.this, this.getResources().getString(com.mm.logic.R.string.user_login_token_invalid), 0, false, false);
            returnToLogin();
        }
    }

}
