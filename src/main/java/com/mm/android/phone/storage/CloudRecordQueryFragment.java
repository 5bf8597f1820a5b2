/*
 * Shows one device's cloud alarm recordings for a selected day in a pull-to-refresh grid, with a
 * title bar naming the device, previous-day, next-day and calendar controls, and a selection mode
 * for deleting records. Most state and behaviour come from BaseRecordQueryFragment: this class
 * supplies the layout, adapter, record type and click handling, and swaps the bottom action bar
 * and date bar when the selection mode changes. Event-bus messages, data-sync events and resume
 * refresh the list or close the progress dialog. Any date change made while selecting leaves
 * selection mode.
 */
package com.mm.android.phone.storage;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.AMCREST2.R;
import com.mm.android.base.adapter.VideoPlaybackAdapter;
import com.mm.android.base.event.DataSyncEvent;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.phone.listener.OnKeyDownListener;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudRecordQueryFragment extends BaseRecordQueryFragment implements OnKeyDownListener{

    private String deviceName;

    @Override
    protected void setRefreshEnabled(boolean b) {

    }

    private void initTitleBar(View partView) {
        ImageView backbt = (ImageView) partView.findViewById(R.id.title_left_image);
        backbt.setBackgroundResource(com.mm.logic.R.drawable.title_back_btn_s);
        backbt.setVisibility(View.VISIBLE);
        backbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackAction();
            }
        });

        TextView tv = (TextView) partView.findViewById(R.id.title_center);
        // The name comes from the local device table scoped to the current account, looked up by
        // the serial this fragment was opened for.
        deviceName = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountProvider().getUsername(3)).getDeviceBySN(
                this.deviceSnCode).getDeviceName();
        tv.setText(deviceName);
        ImageView rightImageView = (ImageView) partView.findViewById(R.id.title_right_image);
        // INVISIBLE rather than GONE keeps the slot's space, so the title stays where the layout
        // puts it.
        rightImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateRefreshState(boolean isDownloadMode) {
        // Share, download and delete start disabled on every mode change.
        UIUtils.setEnabledEX(false, socialShareLayout, downloadLayout, deleteLayout);
        // In selection mode pull-to-refresh is turned off and the action bar replaces the date
        // bar; leaving it restores refresh in both directions and the date bar.
        if (isDownloadMode) {
            pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
            bottomBarLayout.setVisibility(View.VISIBLE);
            dateSelectLayout.setVisibility(View.GONE);
        } else {
            pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
            bottomBarLayout.setVisibility(View.GONE);
            dateSelectLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void readArguments() {
        // The base class reads its arguments first; the record type is then set here to cloud
        // alarm messages.
        super.readArguments();

        recordEventType = RecordInfo.RecordEventType.CloudAlarmMsg;
        RecordInfo.RecordType storageType = RecordInfo.RecordType.PublicCloud;
        if (null != getActivity()) {
            // Only done while attached, since getActivity is null otherwise.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void handleEventOnUI(DataSyncEvent dataSyncEvent) {
        if (dataSyncEvent.getSyncType() == com.mm.android.AMCREST2.R.id.calendar_sync_from_device_record) {
            Calendar dateCalendar = dataSyncEvent.getSyncTime();
            // A sync to the day already shown is ignored, so the list is not reloaded.
            if (isSameDay(dateCalendar)) {
                return;
            }
            setSelectedDate(dateCalendar);
        }
    }

    @Override
    public VideoPlaybackAdapter createAdapter() {
        return new VideoPlaybackAdapter(getActivity(), deviceSnCode);
    }

    @Override
    public View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        View partView = inflater.inflate(R.layout.play_module_fragment_cloud_record_query, container, false);
        // The title bar is set up on the inflated view before it is returned, because it looks
        // views up inside that view.
        initTitleBar(partView);
        return partView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Share, download and the date title have no action here.
            case R.id.ll_video_record_social_share:
                break;
            case R.id.ll_video_record_down_load:
                break;
            case R.id.ll_video_record_delete:
                deleteSelectedRecords();
                break;
            case R.id.rll_date_select_title:
                break;
            case R.id.tv_choose_date:
                showCalendar();
                if (isSelectMode()) {
                    setDownloadMode(false);
                }
                break;
            case R.id.tv_last_day:
                // Shifts the shared calendar in place by one day and then selects it, so repeated
                // taps keep stepping back a day.
                getCalendar().add(Calendar.DATE, -1);
                setSelectedDate(getCalendar());
                if (isSelectMode()) {
                    setDownloadMode(false);
                }
                break;
            case R.id.tv_next_day:
                getCalendar().add(Calendar.DATE, 1);
                setSelectedDate(getCalendar());
                if (isSelectMode()) {
                    setDownloadMode(false);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackAction();
        }
        // Returns false even after handling back.
        return false;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Events that arrive while the fragment is hidden or detached are dropped.
        if (!isVisible() || !isAdded()) {
            return;
        }

        if (event instanceof AuthErrorEvent) {
            dismissProgressDialog();
        } else if (event instanceof LoginSuccessEvent) {
            // After a new login the list reloads for today.
            setSelectedDate(Calendar.getInstance());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.d("blue", "CloudRecordQueryFragment onResume", null);
        if (adapter != null) {
            // The adapter reloads the device password before redrawing, so records show up to date
            // after returning to this screen.
            adapter.reloadDevicePassword();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished(boolean success) {
        // Only a successful load leaves selection mode; a failed load keeps the current selection.
        if (success && isSelectMode()) {
            setDownloadMode(false);
        }
    }
}
