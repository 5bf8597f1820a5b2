/*
 * Shows one day of video records for a device channel in a two-column pull-to-refresh grid, filled
 * in stages: public cloud records first, then private cloud records, then device-local records.
 * Each stage builds a request, stores a new LCBusinessHandler in the shared queryHandler and lets
 * the provider answer through it. Every new request first cancels the previous handler, and each
 * handler returns early once canceled or once the view is gone, so only the latest answer reaches
 * the grid. Choosing a day resets queryStartTime and queryEndTime to that whole day. Paging then
 * narrows the window: public pages move the end back, and private and local batches move the start
 * forward. Long-press selection feeds the bottom bar, whose delete actions run through
 * deleteHandler and confirmation dialogs.
 */
package com.mm.android.phone.storage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.base.adapter.OnAdapterDataChanged;
import com.mm.android.base.adapter.VideoPlaybackAdapter;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.event.DataSyncEvent;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.AdapterRecordDataInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.eventbus.event.RemoveCloudRecordCacheEvent;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.PullToRefreshStickyListHeadersGridView;
import com.mm.android.phone.cloudstorage.RecordCalendarFragment;
import com.mm.android.phone.listener.OnKeyDownListener;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.push.PushEventsTabActivity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply the adapter, the content view and setRefreshEnabled, and handle onClick for
 * the views that bindListeners routes to this fragment. The base class is also the pull listener,
 * the adapter's data-change listener and the back-key listener.
 */
public abstract class BaseRecordQueryFragment extends BaseFragment
        implements PullToRefreshBase.OnRefreshListener2<GridView>, View.OnClickListener, OnAdapterDataChanged,
        OnKeyDownListener
{
    protected boolean shareFrom = false;
    /**
     * Both flags default to true when the argument is missing. hasLocalRecordAuthority gates the
     * device-local query. hasRecordAuthority, together with hasCloudManageAuthority, gates the
     * public cloud query.
     */
    protected boolean hasLocalRecordAuthority = true, hasRecordAuthority = true;
    /**
     * Besides gating queries, this flag is required before the download and delete buttons are
     * enabled in onSelectedCountChanged.
     */
    protected boolean hasCloudManageAuthority = true;
    protected boolean cloudStorageNotOpen = false;
    /**
     * Chooses what handleBackAction does. 0 or 1 finishes the activity, 2 hands the back press to
     * PushEventsTabActivity, and any other value ignores it.
     */
    protected int cloudStorageParentIndex = 0;
    /**
     * Only one dialog is kept. Each show method calls dismissAlertDialog before building the next
     * one.
     */
    protected LCAlertDialog alertDialog;
    protected String deviceSnCode;
    /**
     * Kept as text but parsed with Integer.valueOf when each request is built, so a non-numeric
     * value throws NumberFormatException at query time.
     */
    protected String channelIndex;
    protected String channelUuid;
    /**
     * Taken from the runtime class, so log lines carry the concrete subclass name.
     */
    private final String logTag = getClass().getSimpleName();
    // time
    protected Calendar calendar = Calendar.getInstance();
    /**
     * Set to local midnight by setDayRange. setQueryStartFromList moves it past the last private
     * or local record for the next batch.
     */
    protected long queryStartTime;
    /**
     * Set to 23:59:59.000 by setDayRange. Full public pages move it back to just before the last
     * record returned.
     */
    protected long queryEndTime;
    protected VideoPlaybackAdapter adapter;
    // Views
    protected LinearLayout bottomBarLayout;
    protected LinearLayout deleteLayout;
    protected LinearLayout downloadLayout;
    protected LinearLayout dateSelectLayout;
    protected LinearLayout emptyLayout;
    protected LinearLayout socialShareLayout;
    /**
     * A snapshot taken by deleteSelectedRecords or downloadSelectedRecords; the dialog callbacks
     * read it later.
     */
    protected ArrayList<RecordInfo> selectedRecords = null;
    protected ImageView lastDayButton;
    protected ImageView nextDayButton;
    /**
     * Not assigned in this class, yet every query path calls getDescription on it. It must
     * therefore be set before onCreateView triggers the first query.
     */
    protected RecordInfo.RecordEventType recordEventType;
    /**
     * Forwarded as "string_param" in the playback bundle when a record is opened.
     */
    protected String extraString;
    protected TextView chooseDateText;
    protected GridView gridView;
    protected PullToRefreshStickyListHeadersGridView pullToRefreshGridView;
    protected LCBusinessHandler deleteHandler;
    protected TextView emptyText;
    /**
     * True while a pull or explicit refresh runs. Query handlers then drop the records of their
     * own kind before adding the new answer. hideLoading resets it.
     */
    protected boolean refreshing = false;
    protected LCBusinessHandler queryHandler;
    private View rootView;
    /**
     * True while a date or refresh query is still paging public records. loadMoreRecords
     * re-queries public records only while it is true, and handleQueryEnd clears it once public
     * records exist.
     */
    protected boolean isDateQuery = false;
    /**
     * The zone offset when the fragment was created. onResume reloads the day when the current
     * offset differs, then stores the new one.
     */
    private int timeOffset = TimeUtils.getTimeOffset();
    /**
     * Handles taps on grid items. It toggles selection in selection mode and otherwise opens cloud
     * playback for the tapped record.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Ignores a tap that follows the previous one too quickly, so two playback screens are
            // not started.
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            VideoPlaybackAdapter adapter = BaseRecordQueryFragment.this.adapter;
            // In selection mode, only public cloud items can be toggled; taps on private or local
            // items do nothing.
            if ((adapter).isSelectionMode()) {
                if ((adapter).getItemViewType(position) == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord.ordinal()) {
                    (adapter).toggleSelection(position);
                }
            } else {
                // Outside selection mode, the record and extraString go into a bundle,
                // MainNativationHelper is told a cloud playback opens, and ContainActivity starts
                // with that bundle.
                RecordInfo recordInfo = (adapter).getItem(position);
                Bundle param = new Bundle();
                param.putSerializable("record_param", recordInfo);
                param.putString("string_param",extraString);
                MainNativationHelper.onFunctionOpen(MainNativationHelper.FunctionMode.cloud_playback, param);
                Intent intent = new Intent(getActivity(), ContainActivity.class);
                intent.putExtra("index_type", 13);
                intent.putExtra("index_params", param);
                getActivity().startActivity(intent);
            }
        }
    };

    @SuppressLint({"HandlerLeak"})
    private void deleteAllRecordsOfDay()
    {
        // Cancels a still-pending delete so only the newest delete result is handled.
        cancelHandler(this.deleteHandler);
        this.deleteHandler = new LCBusinessHandler()
        {
            @Override
            public void handleBusiness(Message msg)
            {
                // Drops the answer if the fragment lost its activity or adapter, or if the handler
                // was canceled.
                if (!isViewReady() || isCanceled())
                    return;
                dismissProgressDialog();
                if (msg.what == 1)
                {
                    // Expects a Boolean in obj when what is 1. The unboxing throws if obj is null.
                    if( (Boolean) msg.obj)
                    {
                        // Sends a clone, so later changes to the shared calendar do not alter what
                        // receivers get.
                        SendBroadcastActionUtil.sendRemovePublicRecordAction((Calendar) BaseRecordQueryFragment.this.calendar.clone());
                        BaseRecordQueryFragment.this.toast(BaseRecordQueryFragment.this.getResources().getString(R.string.play_module_delete_success));
                    }
                    else
                        BaseRecordQueryFragment.this.toast(R.string.play_module_delete_failed);
                }
                else
                {
                    String errorTip = UniBusinessErrorTip.getErrorTip(msg.arg1, BaseRecordQueryFragment.this.getActivity());
                    BaseRecordQueryFragment.this.toast(errorTip);
                }
                // Boolean.TRUE.equals yields false for a null or non-Boolean obj, instead of
                // throwing.
                onLoadFinished(msg.what == 1 && Boolean.TRUE.equals(msg.obj));
            }
        };
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getRecordProvider().deleteRecordsByTime(this.deviceSnCode, this.channelIndex, this.recordEventType, getDayStartMillis(), getDayEndMillis(), this.deleteHandler);
    }

    private void cancelHandlers()
    {
        cancelHandler(this.deleteHandler);
        cancelHandler(this.queryHandler);
    }

    /**
     * Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. For a calendar at
     * 14:30 the result is 23:59:59.000 of the same day.
     */
    private long getDayEndMillis()
    {
        // Works on a clone, because the shared calendar must keep its own time.
        Calendar c = (Calendar) getCalendar().clone();
        c.set(11, 23);
        c.set(12, 59);
        c.set(13, 59);
        c.set(14, 0);
        return c.getTimeInMillis();
    }

    /**
     * Deletes the given records through the provider's saveRecordsToCache call and reports through
     * deleteHandler like the whole-day delete. It uses hideLoading, so a running pull refresh is
     * also completed.
     */
    private void deleteCloudRecords(List<RecordInfo> selectedRecords)
    {
        List<Long> ids=new ArrayList<Long>();
        for (RecordInfo r : selectedRecords) {
            ids.add(r.getId());
        }
        // Replaces any pending delete handler, so an older delete result is ignored.
        cancelHandler(this.deleteHandler);
        this.deleteHandler = new LCBusinessHandler()
        {
            @Override
            public void handleBusiness(Message msg)
            {
                if (!isViewReady() || isCanceled())
                    return;
                hideLoading();
                if (msg.what == 1)
                {
                    // Unboxes obj directly, so a success message must carry a Boolean.
                    if((boolean) msg.obj){
                        LogUtil.d(logTag, "deleteCloudRecordBatchisDeleted");
                        toast(getResources().getString(R.string.play_module_delete_success));
                        // The broadcast carries the shared calendar object itself, unlike the
                        // whole-day delete, which sends a clone.
                        SendBroadcastActionUtil.sendRemovePublicRecordAction(calendar);
                    }else{
                        toast(R.string.play_module_delete_failed);
                    }

                } else
                {
                    String errorTip = UniBusinessErrorTip.getErrorTip(msg.arg1,getActivity());
                    toast(errorTip);
                }
                onLoadFinished(msg.what == 1 && Boolean.TRUE.equals(msg.obj));
            }
        };
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getRecordProvider().saveRecordsToCache(selectedRecords,this.deviceSnCode, this.channelIndex, this.recordEventType, this.deleteHandler);

    }

    /**
     * Shown when the single selected record already has a download task; the title is the task's
     * file name. Confirm deletes selectedRecords. Cancel removes the record matching the task from
     * the list and deletes whatever is left. When one record was selected the list is empty
     * afterwards, so cancel deletes nothing.
     */
    private void showDeleteLocalDialog(final DownloadTask task)
    {
        dismissAlertDialog();
        this.alertDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(task.getmFileName())
                .setMessage(getResources().getString(R.string.play_module_alarm_video_record_delete_msg))
                .setCancelButton(R.string.mobile_common_cancel, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        removeRecordFromList(task, BaseRecordQueryFragment.this.selectedRecords);
                        // Guards against calling deleteCloudRecords with an empty list.
                        if (BaseRecordQueryFragment.this.selectedRecords.size() >= 1) {
                            BaseRecordQueryFragment.this.deleteCloudRecords(BaseRecordQueryFragment.this.selectedRecords);
                        }
                    }

                })
                .setConfirmButton(R.string.mobile_common_title_del, new LCAlertDialog.OnClickListener()
                {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked)
                    {
                        BaseRecordQueryFragment.this.deleteCloudRecords(BaseRecordQueryFragment.this.selectedRecords);
                    }
                }).create();
        this.alertDialog.show(getFragmentManager(), null);
    }

    /**
     * Queries device-local records, but only for DeviceAll with local authority; the check reads
     * the recordEventType field, not the parameter. Otherwise no request is made: the fitting tip
     * appears when the grid is empty, and loading ends. what 1 or 3 carries a record list, and 2
     * carries an error code in arg1.
     */
    private void queryLocalRecords(long queryStartTime, long queryEndTime, final String deviceSnCode, String channelIndex, RecordInfo.RecordEventType recordEventType)
    {
        cancelHandler(this.queryHandler);
        if ((this.recordEventType == RecordInfo.RecordEventType.DeviceAll) && (this.hasLocalRecordAuthority))
        {
            this.queryHandler = new LCBusinessHandler()
            {
                @Override
                public void handleBusiness(Message msg)
                {
                    if (!isViewReady() || isCanceled())
                        return;
                    // During a refresh, removes the local records already shown so the new answer
                    // replaces them instead of adding duplicates.
                    if ((adapter != null) && (pullToRefreshGridView != null) && (refreshing) && (!adapter.isLocalEmpty()))
                        adapter.removeLocalRecords();
                    switch (msg.what){
                        case 1:
                        case 3:{
                            List<RecordInfo> records = (List<RecordInfo>) msg.obj;
                            boolean wasNonPublicEmpty = false;
                            if ((records != null) && (!records.isEmpty())) {
                                // Records whether no private or local records were shown before
                                // this batch, for the follow-up load below.
                                wasNonPublicEmpty = adapter.isNonPublicEmpty();
                                adapter.addRecords(records, AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord);
                                gridView.smoothScrollBy(1, 10);
                                gridView.smoothScrollBy(-1, 10);
                                // The next local batch starts 1000 ms after the last record's end.
                                setQueryStartFromList(records);
                            } else if (!adapter.isNonPublicEmpty()) {
                                (adapter).setHeadersVisible(false);
                            }

                            // Both groups are empty, so the adapter state is refreshed and the
                            // no-record text is shown.
                            if ((adapter.isNonPublicEmpty()) && (adapter.isPublicEmpty())) {
                                adapter.refreshState();
                                emptyText.setText(R.string.play_module_media_play_no_record_here);
                            }
                            LogUtil.d(logTag, "queryLocalBATCH" + adapter.getLocalCount());
                            hideLoading();

                            // When this batch was the first non-public content and the app's
                            // record query mode is 1, loadMoreRecords runs at once.
                            if ((wasNonPublicEmpty) && (ProviderManager.getAppProvider().getRecordQueryMode() == 1)) {
                                loadMoreRecords(true);
                            }
                        }
                        break;
                        // Errors change the empty text only when no private or local records are
                        // shown, so loaded content stays visible.
                        case 2:{
                            hideLoading();

                            if (adapter.isNonPublicEmpty()) {
                                if (adapter.isPublicEmpty()) {
                                    adapter.refreshState();
                                }
                                // business error codes: 12 network, 11 timeout, 4 forbidden, 14700 no medium, 3009 device offline
                                int errorCode = msg.arg1;
                                if (12 == errorCode) {
                                    emptyText.setText(R.string.mobile_common_bec_common_network_unusual);
                                } else if (11 == errorCode) {
                                    emptyText.setText(R.string.mobile_common_bec_common_timeout);
                                } else if (4 == errorCode) {
                                    emptyText.setText(R.string.mobile_common_bec_common_forbidden);
                                } else if( 14700 == errorCode) {
                                    emptyText.setText(R.string.mobile_common_bec_no_such_medium_error);
                                } else if( 3009 == errorCode) {
                                    emptyText.setText(R.string.mobile_common_bec_device_offline);
                                } else {
                                    // For unlisted codes, the failure text is replaced right after
                                    // by the no-record text with the picture.
                                    emptyText.setText(R.string.play_module_alarm_video_record_query_failed);
                                    Drawable drawable = getResources().getDrawable(R.drawable.cloudstorage_body_picture_bg);
                                    drawable.setBounds(0, 0, UIUtils.dip2px(getContext(), 150.0F), UIUtils.dip2px(getContext(), 145.0F));
                                    emptyText.setCompoundDrawables(null, drawable, null, null);
                                    emptyText.setText(R.string.play_module_media_play_no_record_here);
                                }
                            }

                            LogUtil.d(logTag, "querylocalEXCEPT" + adapter.getLocalCount());
                        }
                    }
                }
            };
            RecReqParams channelWrapper = new RecReqParams();
            channelWrapper.setDeviceSn(deviceSnCode);
            channelWrapper.setChannelNum(Integer.valueOf(channelIndex));
            channelWrapper.setStartTime(queryStartTime);
            channelWrapper.setEndTime(queryEndTime);
            channelWrapper.setRecordEventType(recordEventType.getDescription());
            ProviderManager.getRecordProvider().queryDeviceRecords(channelWrapper, this.queryHandler);
        }
        else
        {
            int tipStrId;
            // Cloud event types lacking both record and manage authority, or DeviceAll lacking
            // local authority, get the no-authority tip; everything else gets the no-record tip.
            if (((this.recordEventType == RecordInfo.RecordEventType.CloudAlarmMsg) || (this.recordEventType == RecordInfo.RecordEventType.CloudHeaderDetect)) && ((!hasRecordAuthority) && (!hasCloudManageAuthority)) ){
                tipStrId = R.string.play_module_common_no_authority;
            }else if((this.recordEventType == RecordInfo.RecordEventType.DeviceAll) && (!hasLocalRecordAuthority)){
                tipStrId = R.string.play_module_common_no_authority;
            }else{
                tipStrId = R.string.play_module_media_play_no_record_here;
            }

            // The tip and picture are applied only when the grid shows nothing at all.
            if( (adapter.isNonPublicEmpty()) && (adapter.isPublicEmpty())){
                adapter.refreshState();
                emptyText.setText(tipStrId);
                Drawable drawable = getResources().getDrawable(R.drawable.cloudstorage_body_picture_bg);
                drawable.setBounds(0, 0, UIUtils.dip2px(getContext(), 150.0F), UIUtils.dip2px(getContext(), 145.0F));
                emptyText.setCompoundDrawables(null, drawable, null, null);
            }

            LogUtil.d(this.logTag, "queryLocalBATCH" + this.adapter.getLocalCount());
            hideLoading();
        }
    }

    /**
     * Runs on pull-up. If private or local records are shown, it continues whichever of the two is
     * present; when both are present, neither is queried. If only public records are shown, it
     * re-queries public records while isDateQuery holds, and otherwise ends the pull. An empty
     * grid ends the pull too. showLastTip decides whether the no-more label is set before
     * completing.
     */
    private void loadMoreRecords(boolean showLastTip) {
        // Without a network connection the pull completes at once and a toast explains why.
        if (!NetWorkHelper.isConnected(getActivity())) {
            toast(R.string.mobile_common_bec_common_network_unusual, 0);
            pullToRefreshGridView.onRefreshComplete();
            return;
        }
        if ((adapter != null) && (!adapter.isAllEmpty())) {
            // Cancels any query in flight so its late answer cannot mix with the next batch.
            cancelHandler(this.queryHandler);
            if ((adapter == null) || (!adapter.isNonPublicEmpty())) {
                if ((adapter != null) && (adapter.isLocalEmpty()) && (!adapter.isPrivateEmpty())) {
                    queryPrivateRecords(this.queryStartTime, this.queryEndTime, deviceSnCode, this.channelIndex, recordEventType);
                } else if ((adapter != null) && (adapter.isPrivateEmpty()) && (!adapter.isLocalEmpty()))
                    queryLocalRecords(this.queryStartTime, this.queryEndTime, this.deviceSnCode, this.channelIndex, recordEventType);
            }
            else
            {
                if (!this.isDateQuery)
                {
                    if (showLastTip)
                        this.pullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.play_module_record_query_alarm_record_no_more));
                    this.pullToRefreshGridView.onRefreshComplete();
                    this.pullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
                    return;
                }
                // Refresh stays disabled until the public handler re-enables it.
                setRefreshEnabled(false);
                queryPublicRecords(this.queryStartTime, this.queryEndTime, deviceSnCode, this.channelIndex, recordEventType);
            }
        }
        else
        {
            if (showLastTip)
                this.pullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.play_module_record_query_alarm_record_no_more));
            this.pullToRefreshGridView.onRefreshComplete();
            this.pullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
        }
    }

    /**
     * Used when several records are selected and at least one has a download task. Confirm deletes
     * all selected records; cancel does nothing.
     */
    private void showDeleteConflictDialog(final List<RecordInfo> records)
    {
        dismissAlertDialog();
        this.alertDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.common_msg_title)
                .setMessage(getResources().getString(R.string.play_module_delete_all_conflict))
                .setCancelButton(R.string.mobile_common_cancel, new LCAlertDialog.OnClickListener()
                {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked)
                    {
                    }
                })
                .setConfirmButton(R.string.mobile_common_title_del, new LCAlertDialog.OnClickListener()
                {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked)
                    {
                        BaseRecordQueryFragment.this.deleteCloudRecords(records);
                    }
                })
                .create();
        this.alertDialog.show(getFragmentManager(), null);
    }

    /**
     * Taps on the date bar, day arrows, date text and bottom-bar items go to this fragment's
     * onClick, which subclasses implement.
     */
    private void bindListeners()
    {
        this.dateSelectLayout.setClickable(true);
        this.dateSelectLayout.setOnClickListener(this);
        this.gridView.setOnItemClickListener(this.itemClickListener);
        // A long press starts choosing records for the bottom bar's share, download and delete.
        this.gridView.setOnItemLongClickListener((parent, view, position, id) -> {
            setDownloadMode(true);
            return true;
        });
        this.lastDayButton.setOnClickListener(this);
        this.nextDayButton.setOnClickListener(this);
        this.chooseDateText.setOnClickListener(this);
        this.socialShareLayout.setOnClickListener(this);
        this.downloadLayout.setOnClickListener(this);
        this.deleteLayout.setOnClickListener(this);
    }

    /**
     * Builds a new formatter on each call and prints year/month/day with slashes in the default
     * locale.
     */
    private String formatDate(Calendar cal)
    {
        SimpleDateFormat givenDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return givenDateFormat.format(cal.getTime());
    }

    /**
     * Ends selection mode after the download request, so the bottom bar returns to normal.
     */
    private void startDownload(){
        toast(R.string.play_module_download_manager_starting_download);
        setDownloadMode(false);
    }

    /**
     * Queries private cloud records for the window. A non-empty batch is added and queryStartTime
     * moves past it. An empty batch with other non-public records shown just hides the headers. An
     * empty batch with nothing else shown chains to refreshLocalRecords.
     */
    private void queryPrivateRecords(long queryStartTime, long queryEndTime, String deviceSnCode, String channelIndex, RecordInfo.RecordEventType recordEventType)
    {
        cancelHandler(this.queryHandler);
        this.queryHandler = new LCBusinessHandler()
        {
            @Override
            public void handleBusiness(Message msg)
            {
                if (!isViewReady() || isCanceled())
                    return;
                // During a refresh, removes the private records already shown before the new
                // answer is added.
                if ((adapter != null) && (pullToRefreshGridView != null) && (refreshing) && (!adapter.isPrivateEmpty()))
                    adapter.removePrivateRecords();
                switch (msg.what){
                    case 1:
                    case 3: {
                        List<RecordInfo> records = (List<RecordInfo>) msg.obj;
                        if ((records != null) && (!records.isEmpty())) {
                            adapter.addRecords(records, AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord);
                            gridView.smoothScrollBy(1, 10);
                            gridView.smoothScrollBy(-1, 10);
                            setQueryStartFromList(records);
                            hideLoading();
                        } else if (!adapter.isNonPublicEmpty()){
                            adapter.setHeadersVisible(false);
                            hideLoading();
                        } else {
                            // No private records at all, so the local stage runs next.
                            refreshLocalRecords();
                        }
                        LogUtil.d(logTag, "queryprivateBATCH" + adapter.getPrivateCount());
                    }
                    break;
                    case 2:{
                        // A failure with no private records shown still falls through to the local
                        // stage, so one failing source does not hide the other.
                        if ((adapter != null) && (adapter.isPrivateEmpty()))
                            refreshLocalRecords();
                        else {
                            hideLoading();
                            // business error codes: 12 network, 4 forbidden, 11 timeout, 14700 no medium, 3009 device offline
                            int errorCode = msg.arg1;
                            if (12 == errorCode) {
                                toast(R.string.mobile_common_bec_common_network_unusual);
                            } else if (4 == errorCode) {
                                toast(R.string.mobile_common_bec_common_forbidden);
                            } else if (11 == errorCode) {
                                toast(R.string.mobile_common_bec_common_timeout);
                            } else if( 14700 == errorCode) {
                                toast(R.string.mobile_common_bec_no_such_medium_error);
                            } else if( 3009 == errorCode) {
                                toast(R.string.mobile_common_bec_device_offline);
                            } else {
                                toast(R.string.play_module_alarm_video_record_query_failed);
                            }
                        }
                        LogUtil.d(logTag, "queryprivateEXCEPT" + adapter.getPrivateCount());
                    }
                }
            }
        };
        final RecReqParams channelWrapper = new RecReqParams();
        channelWrapper.setDeviceSn(deviceSnCode);
        channelWrapper.setChannelNum(Integer.valueOf(channelIndex));
        channelWrapper.setStartTime(queryStartTime);
        channelWrapper.setEndTime(queryEndTime);
        channelWrapper.setRecordEventType(recordEventType.getDescription());
        ProviderManager.getRecordProvider().queryPrivateCloudRecords(channelWrapper, this.queryHandler);
    }

    /**
     * Midnight of the selected day, the lower bound for the whole-day delete.
     */
    private long getDayStartMillis()
    {
        Calendar c = (Calendar) getCalendar().clone();
        c.set(11, 0);
        c.set(12, 0);
        c.set(13, 0);
        c.set(14, 0);
        return c.getTimeInMillis();
    }

    /**
     * Registers this fragment as the adapter's data-change listener; skipped when createAdapter
     * returned null.
     */
    private void bindAdapter()
    {
        if (null != this.adapter)
            this.adapter.setDataChangedListener(this);
    }

    /**
     * Removes from taskList the record whose id equals the task's record id; the last match wins.
     * The same list is changed in place and returned.
     */
    private List<RecordInfo> removeRecordFromList(DownloadTask task, List<RecordInfo> taskList)
    {
        RecordInfo record = new RecordInfo();
        for (RecordInfo recordInfo : taskList)
        {
            if (task.getmRecordId() == recordInfo.getId())
                record = recordInfo;
        }
        taskList.remove(record);
        return taskList;
    }

    /**
     * Package-private so DownloadNetworkTipListener can start the download once its dialog is
     * confirmed. It does nothing when nothing is selected.
     */
    final void downloadSelectedRecords(){
        this.selectedRecords = getSelectedRecords();
        if ((this.selectedRecords == null) || (this.selectedRecords.size() == 0))
            return;
        String rbPubInfo = ProviderManager.getDeviceProvider().getDeviceName(this.deviceSnCode);
        // Uses the device name as the download label and falls back to the serial code when the
        // name is empty or null.
        String rbPubUuid = (TextUtils.isEmpty(rbPubInfo)) ? this.deviceSnCode : rbPubInfo;
        ProviderManager.getDownloadProvider().downloadRecords(getSelectedRecords(), this.deviceSnCode, rbPubUuid);
        startDownload();
    }

    /**
     * Starts the private stage over for the whole day. Outside a pull refresh, it shows the
     * progress dialog and clears private records itself. During a pull refresh, the handler
     * removes them through the refreshing flag.
     */
    private void refreshPrivateRecords()
    {
        if (checkNotReady())
            return;
        if ((this.pullToRefreshGridView != null) && (!this.pullToRefreshGridView.isRefreshing()))
        {
            showProgressDialog(R.layout.common_progressdialog_layout);
            if (null != this.adapter)
                this.adapter.removePrivateRecords();
        }

        // Resets the window, because earlier paging may have moved both bounds.
        if (this.calendar != null)
            setDayRange(this.calendar);
        if (this.adapter != null)
            this.adapter.setHeadersVisible(true);
        queryPrivateRecords(this.queryStartTime, this.queryEndTime, this.deviceSnCode, this.channelIndex, this.recordEventType);
    }

    /**
     * Public paging finished. With no public records the empty view appears and isDateQuery stays
     * true, so a later pull-up asks for public records again. Otherwise the date query ends and
     * refresh is re-enabled.
     */
    private void handleQueryEnd(){
        if (this.adapter.isPublicEmpty()){
            showEmptyView(true);
        }
        else
        {
            this.isDateQuery = false;
            this.adapter.setHeadersVisible(false);
            hideLoading();
            setRefreshEnabled(true);
        }
    }

    /**
     * Same pattern as refreshPrivateRecords, for the device-local stage.
     */
    private void refreshLocalRecords()
    {
        if (checkNotReady())
            return;
        if ((this.pullToRefreshGridView != null) && (!this.pullToRefreshGridView.isRefreshing()))
        {
            showProgressDialog(R.layout.common_progressdialog_layout);
            if (null != this.adapter)
                this.adapter.removeLocalRecords();
        }

        if (this.calendar != null)
            setDayRange(this.calendar);
        queryLocalRecords(this.queryStartTime, this.queryEndTime, this.deviceSnCode, this.channelIndex, this.recordEventType);
    }

    /**
     * Sets the window to the calendar's whole day on a clone. For a calendar at 14:30 the start is
     * 00:00:00.000 and the end is 23:59:59.000 of that day, so the last 999 ms of the day lie
     * outside.
     */
    protected void setDayRange(Calendar calendar)
    {
        Calendar c = (Calendar) calendar.clone();
        c.set(11, 0);
        c.set(12, 0);
        c.set(13, 0);
        c.set(14, 0);
        this.queryStartTime = c.getTimeInMillis();

        c.set(11, 23);
        c.set(12, 59);
        c.set(13, 59);
        c.set(14, 0);
        this.queryEndTime = c.getTimeInMillis();
    }

    protected boolean isSelectMode()
    {
        return (this.adapter != null) && (this.adapter.isSelectionMode());
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty)
    {
        showEmptyView(isEmpty);
    }

    /**
     * Writes the same keys readArguments takes from the arguments, except
     * CLOUD_STORAGE_PARENT_INDEX.
     */
    protected void saveArguments(Bundle bundle)
    {
        bundle.putString("DEVICE_SNCODE", this.deviceSnCode);
        bundle.putString("CHANNEL_INDEX", this.channelIndex);
        bundle.putString("CHANNEL_UUID", this.channelUuid);
        bundle.putBoolean("issharefrom", this.shareFrom);
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", this.hasLocalRecordAuthority);
        bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", this.hasRecordAuthority);
        bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", this.hasCloudManageAuthority);
        bundle.putBoolean("cloud_storage_not_open", this.cloudStorageNotOpen);
    }


    /**
     * Confirm deletes the whole day when the adapter reports everything selected and more than one
     * record is involved; otherwise it deletes the given list. For example, five records all
     * selected use the time-range delete, and one selected record uses the list delete.
     */
    protected void showDeleteDialog(final ArrayList<RecordInfo> records)
    {
        dismissAlertDialog();
        this.alertDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.play_module_alarm_video_records_delete_tip)
                .setConfirmButton(R.string.mobile_common_title_del, new LCAlertDialog.OnClickListener()
                {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked)
                    {
                        if ((BaseRecordQueryFragment.this.adapter != null) && (BaseRecordQueryFragment.this.adapter.isAllSelected()) && (records.size() != 1))
                            BaseRecordQueryFragment.this.deleteAllRecordsOfDay();
                        else
                            BaseRecordQueryFragment.this.deleteCloudRecords(records);
                    }
                })
                .setCancelButton(R.string.mobile_common_cancel, null).create();
        this.alertDialog.show(getFragmentManager(), null);
    }

    protected void setDownloadMode(boolean set)
    {
        if (null != this.adapter)
            this.adapter.setSelectionMode(set);
    }

    /**
     * Opens the calendar picker as a child fragment. It is added with a back-stack entry the first
     * time and shown again later. The date listener is attached on every call, so a picked day
     * always reaches setSelectedDate.
     */
    protected void showCalendar()
    {
        if (UIUtils.isFastDoubleClick())
            return;
        if (getActivity() == null)
        {
            return;
        }
        // The tag lookup reuses an existing picker instead of stacking a second one.
        Fragment calendarFragment = getChildFragmentManager().findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
        Bundle arguments = getArguments();
        // Fills this fragment's own arguments bundle and passes it to the picker.
        arguments.putSerializable("calendar", getCalendar());
        arguments.putSerializable("TYPE", this.recordEventType);
        arguments.putString("DEVICE_SNCODE", this.deviceSnCode);
        arguments.putString("CHANNEL_INDEX", this.channelIndex);
        arguments.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", this.hasLocalRecordAuthority);
        arguments.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", this.hasRecordAuthority);
        arguments.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", this.hasCloudManageAuthority);
        if (calendarFragment == null)
        {
            calendarFragment = RecordCalendarFragment.newInstance(arguments);
            getChildFragmentManager().beginTransaction()
                    .add(com.mm.android.AMCREST2.R.id.root_layout, calendarFragment, RecordCalendarFragment.class.getSimpleName())
                    .setCustomAnimations(com.mm.android.AMCREST2.R.anim.play_module_popup_window_enter, com.mm.android.AMCREST2.R.anim.play_module_popup_window_exit)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
        else
        {
            getChildFragmentManager().beginTransaction().show(calendarFragment).commitAllowingStateLoss();
        }
        ((RecordCalendarFragment) calendarFragment).setOnSelectDateListener(new RecordCalendarFragment.OnSelectDateListener()
        {
            @Override
            public void onSelectDate(Calendar calendar)
            {
                BaseRecordQueryFragment.this.setSelectedDate(calendar);
            }
        });
    }

    /**
     * Resets refreshing, completes the pull indicator and closes the progress dialog; every
     * successful or failed stage ends here.
     */
    protected void hideLoading()
    {
        this.refreshing = false;
        this.pullToRefreshGridView.onRefreshComplete();
        dismissProgressDialog();
    }

    /**
     * Acts only on a visible dialog. A hidden one keeps its reference until the next dialog
     * replaces it.
     */
    protected void dismissAlertDialog()
    {
        if ((this.alertDialog != null) && (this.alertDialog.isVisible()))
        {
            this.alertDialog.dismissAllowingStateLoss();
            this.alertDialog = null;
        }
    }

    /**
     * Share needs exactly one selected record. Download and delete need at least one plus manage
     * authority. With two selected and authority, share is off and the other two are on.
     */
    @Override
    public void onSelectedCountChanged(int count)
    {
        boolean isOpen = count == 1;
        boolean enabled = (count != 0) && (this.hasCloudManageAuthority);
        UIUtils.setEnabledEX(isOpen, new View[]{this.socialShareLayout});
        UIUtils.setEnabledEX(enabled, new View[]{this.downloadLayout, this.deleteLayout});
    }

    /**
     * Reads identity, authority flags and parent index from the arguments, with defaults for
     * missing keys; nothing changes when there are no arguments.
     */
    protected void readArguments()
    {
        final Bundle bundle = getArguments();
        if (bundle == null)
        {
            return;
        }
        this.channelUuid = bundle.getString("CHANNEL_UUID");
        this.channelIndex = bundle.getString("CHANNEL_INDEX");
        this.deviceSnCode = bundle.getString("DEVICE_SNCODE");
        this.shareFrom = bundle.getBoolean("issharefrom", false);
        this.hasLocalRecordAuthority = bundle.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
        this.hasRecordAuthority = bundle.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
        this.hasCloudManageAuthority = bundle.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
        this.cloudStorageNotOpen = getArguments().getBoolean("cloud_storage_not_open", false);
        this.cloudStorageParentIndex = bundle.getInt("CLOUD_STORAGE_PARENT_INDEX", 0);
    }

    /**
     * The handlers built in this class return early once isCanceled() is true, so canceling
     * silences a late answer.
     */
    protected void cancelHandler(LCBusinessHandler handler)
    {
        if (handler != null)
            handler.cancle();
    }

    /**
     * Switches the screen to a new day. A null day or an unready fragment is ignored. Next-day is
     * enabled only for days before today. Records are cleared, both handlers are canceled, refresh
     * is disabled, and the public stage starts as a date query.
     */
    protected void setSelectedDate(Calendar cal)
    {
        if ((checkNotReady()) || (cal == null))
            return;

        this.calendar = cal;
        // Field 5 is DAY_OF_MONTH.
        LogUtil.d(this.logTag, "Calendar" + this.calendar.get(5));
        boolean canGoNext = TimeUtils.isBeforeToday(cal);
        UIUtils.setEnabledEX(canGoNext, new View[]{this.nextDayButton});
        String dateText = formatDate(cal);
        this.chooseDateText.setText(dateText);
        if (null != this.adapter) {
            this.adapter.clearRecords();
        }
        showProgressDialog(R.layout.common_progressdialog_layout);
        if (this.calendar != null)
            setDayRange(this.calendar);
        // The adapter is non-null here, because checkNotReady returned false.
        this.adapter.setHeadersVisible(true);
        cancelHandlers();
        setRefreshEnabled(false);
        this.isDateQuery = true;
        queryPublicRecords(this.queryStartTime, this.queryEndTime, deviceSnCode, this.channelIndex, recordEventType);
    }

    /**
     * Reloads the current day from the public stage. With showRefreshing true, hideLoading runs
     * after setRefreshing and closes any progress dialog; with false, the progress dialog is shown
     * instead. refreshing is set only after that, so the handlers replace the loaded records.
     */
    protected void refreshRecords(boolean showRefreshing)
    {
        if (checkNotReady()) {
            return;
        }

        this.pullToRefreshGridView.setRefreshing(showRefreshing);
        if (showRefreshing)
        {
            hideLoading();
        }
        else
        {
            showProgressDialog(R.layout.common_progressdialog_layout);
        }

        cancelHandlers();
        if (this.calendar != null) {
            setDayRange(this.calendar);
        }

        this.adapter.setHeadersVisible(true);
        this.refreshing = true;
        setRefreshEnabled(false);
        this.isDateQuery = true;
        queryPublicRecords(this.queryStartTime, this.queryEndTime, this.deviceSnCode, this.channelIndex, this.recordEventType);
    }

    /**
     * Assumes a non-empty list whose last item ends latest. If it ends at T, the next batch starts
     * at T + 1000 ms, so that record is not fetched again.
     */
    protected void setQueryStartFromList(List<RecordInfo> records)
    {
        this.queryStartTime = (1000L + records.get(records.size() - 1).getEndTime());
    }

    /**
     * Swaps between the grid and the empty layout. The empty state adds the 150 x 145 dp picture
     * above the text.
     */
    protected void showEmptyView(boolean isVisible)
    {
        dismissProgressDialog();
        if (isVisible) {
            this.emptyText.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.cloudstorage_body_picture_bg);
            drawable.setBounds(0, 0, UIUtils.dip2px(getContext(), 150.0F), UIUtils.dip2px(getContext(), 145.0F));
            this.emptyText.setCompoundDrawables(null, drawable, null, null);

            this.emptyLayout.setVisibility(View.VISIBLE);
            this.pullToRefreshGridView.setVisibility(View.GONE);
            dismissProgressDialog();
        } else {
            this.emptyText.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.GONE);
            this.pullToRefreshGridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always returns a new list, empty when the adapter is missing or nothing is selected.
     */
    protected ArrayList<RecordInfo> getSelectedRecords(){
        ArrayList<RecordInfo> records = new ArrayList<RecordInfo>();
        if (this.adapter != null && this.adapter.hasSelection()) {
            records.addAll(this.adapter.getSelectedRecords());
        }
        return records;
    }

    protected Calendar getCalendar(){
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }
        return this.calendar;
    }

    /**
     * Forwards the adapter's selection-mode change to the subclass hook.
     */
    @Override
    public void onAdapterStateChanged(boolean state){
        updateRefreshState(state);
    }

    /**
     * The grid entered (true) or left (false) its selection mode for download, share or delete;
     * subclasses swap their bars.
     */
    public void updateRefreshState(boolean isDownloadMode) {
    }

    /**
     * A change of the records finished (a delete); success is false when it failed, so subclasses keep
     * the current selection.
     */
    public void onLoadFinished(boolean success) {
    }

    /**
     * Called once, when onCreateView first inflates the root view.
     */
    public abstract VideoPlaybackAdapter createAdapter();

    /**
     * The returned view must contain every view id looked up in onCreateView.
     */
    public abstract View inflateContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * Called with false when a query starts and with true when public paging allows more.
     */
    protected abstract void setRefreshEnabled(boolean b);

    @Override
    public void onAdapterResult(boolean result){}

    @Override
    public void onAdapterUpdated(boolean result){}

    /**
     * Receives back-key events only when hosted by PushEventsTabActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if ((getActivity() != null) && ((getActivity() instanceof PushEventsTabActivity))) {
            PushEventsTabActivity pushEventsTabActivity = (PushEventsTabActivity) getActivity();
            pushEventsTabActivity.setOnKeyDownListener(this);
        }
    }

    /**
     * Reads the arguments on every call but builds the view only once, keeping rootView for later
     * calls. The adapter is created and bound before setSelectedDate, because checkNotReady and
     * the handlers need it; setSelectedDate then starts the first query.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        readArguments();
        if ((this.rootView == null) && (getActivity() != null))
        {
            this.rootView = inflateContentView(inflater, container);
            this.emptyText = ((TextView) this.rootView.findViewById(com.mm.android.AMCREST2.R.id.video_null));
            this.emptyLayout = ((LinearLayout) this.rootView.findViewById(com.mm.android.AMCREST2.R.id.ll_video_null));

            this.pullToRefreshGridView = ((PullToRefreshStickyListHeadersGridView) this.rootView.findViewById(com.mm.android.AMCREST2.R.id.pull_to_refresh_record_grid_view));

            this.pullToRefreshGridView.setVisibility(View.VISIBLE);
            this.pullToRefreshGridView.setOnRefreshListener(this);
            this.gridView = this.pullToRefreshGridView.getRefreshableView();
            // Two records per row, with 1 dp spacing and no selector highlight.
            this.gridView.setNumColumns(2);
            this.gridView.setCacheColorHint(0);
            this.gridView.setSelector(new ColorDrawable(0));
            this.gridView.setHorizontalSpacing(DisplayUtil.dp2px(getActivity(), 1));
            this.gridView.setVerticalSpacing(DisplayUtil.dp2px(getActivity(), 1));

            this.lastDayButton = ((ImageView) this.rootView.findViewById(com.mm.android.AMCREST2.R.id.tv_last_day));
            this.nextDayButton = ((ImageView) this.rootView.findViewById(com.mm.android.AMCREST2.R.id.tv_next_day));
            this.chooseDateText = ((TextView) this.rootView.findViewById(com.mm.android.AMCREST2.R.id.tv_choose_date));

            this.dateSelectLayout = ((LinearLayout) this.rootView.findViewById(com.mm.android.AMCREST2.R.id.rll_date_select_title));
            this.socialShareLayout = ((LinearLayout) this.rootView.findViewById(com.mm.android.AMCREST2.R.id.ll_video_record_social_share));
            this.downloadLayout = ((LinearLayout) this.rootView.findViewById(com.mm.android.AMCREST2.R.id.ll_video_record_down_load));
            this.deleteLayout = ((LinearLayout) this.rootView.findViewById(com.mm.android.AMCREST2.R.id.ll_video_record_delete));
            this.bottomBarLayout = ((LinearLayout) this.rootView.findViewById(com.mm.android.AMCREST2.R.id.ll_video_record_bottom_bar));

            this.adapter = createAdapter();
            bindAdapter();
            this.gridView.setAdapter(this.adapter);
            bindListeners();
            setSelectedDate(this.calendar);
        }

        return this.rootView;
    }

    /**
     * Cancels pending answers so no handler touches views after destruction, and closes any
     * dialog.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        cancelHandlers();
        dismissAlertDialog();
    }

    /**
     * Key code 4 is KEYCODE_BACK. The method always returns false, so the event is not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == 4) {
            handleBackAction();
        }
        return false;
    }

    /**
     * Reloads the day with the progress dialog whenever a RemoveCloudRecordCacheEvent arrives on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveCloudRecordCache(RemoveCloudRecordCacheEvent event){
        refreshRecords(false);
    }

    /**
     * Forces portrait. It reloads with the pull indicator when the zone offset changed while the
     * fragment was paused.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        FragmentActivity activity = getActivity();
        if(activity != null){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (this.timeOffset != TimeUtils.getTimeOffset()) {
            refreshRecords(true);
            this.timeOffset = TimeUtils.getTimeOffset();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        saveArguments(outState);
    }

    /**
     * With index 2 the host must be PushEventsTabActivity; otherwise nothing happens.
     */
    public void handleBackAction()
    {
        if (this.cloudStorageParentIndex == 0) {
            getActivity().finish();

        } else if (this.cloudStorageParentIndex == 1) {
            getActivity().finish();
        } else {
            if (this.cloudStorageParentIndex != 2)
                return;
            if ((getActivity() != null) && ((getActivity() instanceof PushEventsTabActivity)))
                ((PushEventsTabActivity) getActivity()).onChildBack();
        }
    }

    /**
     * Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; the +1 on both sides cancels out. The
     * time of day is ignored.
     */
    protected boolean isSameDay(Calendar firstDay)
    {
        return (this.calendar.get(1) == firstDay.get(1)) && (this.calendar.get(2) + 1 == firstDay.get(2) + 1) && (this.calendar.get(5) == firstDay.get(5));
    }

    /**
     * Public cloud records are queried only for CloudAlarmMsg or CloudHeaderDetect with record or
     * manage authority. Any other case goes straight to the private stage. Answers arrive in
     * pages, and a page of fewer than 30 ends public paging.
     */
    public void queryPublicRecords(long queryStartTime, long queryEndTime, String deviceSnCode, String channelIndex,final RecordInfo.RecordEventType recordEventType) {
        cancelHandler(this.queryHandler);
        if ( ((this.recordEventType != RecordInfo.RecordEventType.CloudAlarmMsg) && (this.recordEventType != RecordInfo.RecordEventType.CloudHeaderDetect)) || ((!this.hasRecordAuthority) && (!this.hasCloudManageAuthority))) {
            refreshPrivateRecords();
            return;
        } else {
            this.queryHandler = new LCBusinessHandler()
            {
                @Override
                public void handleBusiness(Message msg)
                {
                    if (!isViewReady() || isCanceled())
                        return;
                    // During a refresh, the records already shown are released before the new page
                    // is added.
                    if ((adapter != null) && (pullToRefreshGridView != null) && (refreshing) && (!adapter.isReleased())) {
                        adapter.releaseRecords();
                    }
                    switch (msg.what){
                        case 1:
                        case 3:{
                            List<RecordInfo> records = (List<RecordInfo>) msg.obj;
                            if ((records != null) && (!records.isEmpty())) {
                                adapter.addRecords(records, AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord);
                                gridView.smoothScrollBy(1, 10);
                                gridView.smoothScrollBy(-1, 10);
                                // a full page of 30 means more records may follow
                                if (records.size() != 30) {
                                    handleQueryEnd();
                                } else {
                                    hideLoading();
                                    setQueryEndFromList(records);
                                    setRefreshEnabled(true);
                                }
                            } else {
                                handleQueryEnd();
                            }

                            if (adapter.isPublicEmpty()) {
                                adapter.refreshState();
                                Drawable drawable = getResources().getDrawable(R.drawable.cloudstorage_body_picture_bg);
                                drawable.setBounds(0, 0, UIUtils.dip2px(getContext(), 150.0F), UIUtils.dip2px(getContext(), 145.0F));
                                emptyText.setCompoundDrawables(null, drawable, null, null);
                                emptyText.setText(R.string.play_module_media_play_no_record_here);
                            }
                        }
                        break;
                        case 2:{
                            hideLoading();
                            // With public records still shown, refresh is re-enabled so the user
                            // can retry by pulling.
                            if ((adapter != null) && (adapter.isPublicEmpty())) {
                                adapter.refreshState();
                            } else {
                                setRefreshEnabled(true);
                            }
                            // business error codes: 12 network, 11 timeout, 4 forbidden
                            int errorCode = msg.arg1;
                            if (12 == errorCode) {
                                emptyText.setText(R.string.mobile_common_bec_common_network_unusual);
                            } else if (11 == errorCode) {
                                emptyText.setText(R.string.mobile_common_bec_common_timeout);
                            } else if (4 == errorCode) {
                                emptyText.setText(R.string.mobile_common_bec_common_forbidden);
                            } else {
                                emptyText.setText(R.string.play_module_alarm_video_record_query_failed);
                                Drawable drawable = getResources().getDrawable(R.drawable.cloudstorage_body_picture_bg);
                                drawable.setBounds(0, 0, UIUtils.dip2px(getContext(), 150.0F), UIUtils.dip2px(getContext(), 145.0F));
                                emptyText.setCompoundDrawables(null, drawable, null, null);
                                emptyText.setText(R.string.play_module_media_play_no_record_here);
                            }

                            LogUtil.d(logTag, "querypublicEXCEPT" + adapter.getPublicCount());
                        }
                    }
                }
            };
            RecReqParams channelWrapper = new RecReqParams();
            channelWrapper.setDeviceSn(deviceSnCode);
            channelWrapper.setChannelNum(Integer.valueOf(channelIndex));
            channelWrapper.setStartTime(queryStartTime);
            channelWrapper.setEndTime(queryEndTime);
            channelWrapper.setRecordId(-1L);
            channelWrapper.setType(recordEventType.getDescription());
            channelWrapper.setRecordEventType(recordEventType.getDescription());
            ProviderManager.getRecordProvider().queryPublicCloudRecords(channelWrapper, this.queryHandler);
        }
    }

    @Override
    protected void toast(int stringID)
    {
        // Both toast overloads pass 0 as the second argument.
        toast(stringID, 0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
    {
        // Pull-up continues paging and shows the no-more label when nothing is left.
        loadMoreRecords(true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
    {
        // Marks the refresh first, so handlers replace loaded records instead of appending.
        this.refreshing = true;
        refreshRecords(true);
    }

    /**
     * Every handler checks this before touching views.
     */
    protected boolean isViewReady()
    {
        return (getActivity() != null) && (isAdded()) && (adapter != null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventOnUI(DataSyncEvent e)
    {
    }

    /**
     * A single selection with a download task goes to showDeleteLocalDialog. Several selections
     * with any download task go to showDeleteConflictDialog. Everything else goes to the plain
     * delete dialog.
     */
    protected void deleteSelectedRecords()
    {
        this.selectedRecords = getSelectedRecords();
        if ((this.selectedRecords == null) || (this.selectedRecords.size() == 0))
            return;
        if (this.selectedRecords.size() == 1) {
            List<DownloadTask> downloadCloudTasks = ProviderManager.getDownloadProvider().getDownloadTasks(this.selectedRecords);
            if ((downloadCloudTasks != null) && (downloadCloudTasks.size() != 0)) { showDeleteLocalDialog(downloadCloudTasks.get(0));}
            else {  showDeleteDialog(this.selectedRecords); }
        } else {
            List<DownloadTask> downloadCloudTasks = ProviderManager.getDownloadProvider().getDownloadTasks(this.selectedRecords);
            if ((downloadCloudTasks != null) && (downloadCloudTasks.size() != 0)) { showDeleteConflictDialog(this.selectedRecords);}
            else {   showDeleteDialog(this.selectedRecords); }
        }
    }

    /**
     * Assumes a non-empty page. If the last record starts at T, the next public page ends at T −
     * 1000 ms and covers only earlier records.
     */
    protected void setQueryEndFromList(List<RecordInfo> records)
    {
        this.queryEndTime = (records.get(records.size() - 1).getStartTime() - 1000L);
    }

    /**
     * Returns true when there is no adapter or no activity, clearing any records and showing the
     * no-record text with the picture. Callers stop when it returns true.
     */
    protected boolean checkNotReady()
    {
        if ((this.adapter == null) || (getActivity() == null)) {
            if (this.adapter != null) {
                    this.adapter.clearRecords();
            }
            Drawable drawable = getResources().getDrawable(R.drawable.cloudstorage_body_picture_bg);
            drawable.setBounds(0, 0, UIUtils.dip2px(getContext(), 150.0F), UIUtils.dip2px(getContext(), 145.0F));
            emptyText.setCompoundDrawables(null, drawable, null, null);
            emptyText.setText(R.string.play_module_media_play_no_record_here);
            emptyText.setText(R.string.play_module_media_play_no_record_here);
            return true;
        }

        return false;
    }

    @Override
    protected void toast(String msg)
    {
        toast(msg, 0);
    }
}
