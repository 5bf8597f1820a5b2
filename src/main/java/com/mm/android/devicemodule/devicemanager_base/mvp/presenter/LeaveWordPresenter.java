/*
 * Loads a device's leave-word records through the model and lays them out as date-grouped rows for
 * the view. setOnlyUnread queries from 1970-01-01 to today and replaces the stored lists, while
 * loadMoreLeaveWords appends the page found by a find handle. Both replies check that the view is
 * still active, start a LeaveWordDownloadTask for the new file paths, regroup the whole raw list
 * with groupByDate and pass it to the view with the next find handle. dispatchIntentData must run
 * first to supply deviceId and channelId.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.LeaveWordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ILeaveWordModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.LeaveWordModel;
import com.mm.android.devicemodule.devicemanager_phone.p_leaveword.LeaveWordDownloadTask;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public  class LeaveWordPresenter<T extends LeaveWordConstract.View, F extends ILeaveWordModel>  extends BasePresenter<T> implements LeaveWordConstract.Presenter {
    private int channelId;
    protected F model;
    private int deviceId;

    /**
     * Ungrouped records gathered across pages; groupByDate builds a fresh grouped list from it
     * each time, so header and padding items never land here.
     */
    private ArrayList<LeaveWordInfo> leaveWordInfos;
    private List<NET_RECORDFILE_INFO> recordFileInfos;
    /**
     * Items per grid row, including the date item that starts each row: 3 by default, 7 when the
     * constructor finds a tablet.
     */
    private int pageSize = 3;
    /**
     * Date of the group groupByDate is filling; callers reset it to null before each call so the
     * output opens with a header.
     */
    private String currentDate;

    public LeaveWordPresenter(T view) {
        super(view);
        leaveWordInfos = new ArrayList<>();
        model = (F) new LeaveWordModel();
        if(ProviderManager.getDMSSLocalDataProvider().isTablet()){
            pageSize = 7;
        }
    }
    /**
     * Lays records out in rows of pageSize where every row begins with a date item. Each record's
     * date is overwritten with the first 10 characters of its time, so time must be at least that
     * long, and the input items are changed in place. With pageSize 3, records A, B and C on one
     * day and D on the next give [header, A, B], [repeat header, C, empty], [header, D]. The last
     * row is not padded.
     */
    private ArrayList<LeaveWordInfo> groupByDate(ArrayList<LeaveWordInfo> leaveWords){
        ArrayList<LeaveWordInfo> listAfterGroup = new ArrayList<>();
        if(leaveWords == null || leaveWords.size() == 0){
            return listAfterGroup;
        }
        for(int i=0; i<leaveWords.size();i++){
            leaveWords.get(i).setDate(leaveWords.get(i).getTime().substring(0,10));
        }
        // A first header is added only when currentDate was reset; the first record then goes
        // through the same-date branch.
        if(currentDate == null){
            currentDate = leaveWords.get(0).date;
            LeaveWordInfo dateItem = new LeaveWordInfo();
            dateItem.setDateItem(true);
            dateItem.setDate(currentDate);
            dateItem.setFirstDateItem(true);
            listAfterGroup.add(dateItem);
        }
        for(int i =0; i<leaveWords.size();i++){
            if(leaveWords.get(i).date.equals(currentDate)){//no need to add DateItem ,it's same as current row's state
                listAfterGroup.add(leaveWords.get(i));
                // The row is full, so a non-first header is added only if the next record has the
                // same date; otherwise the date-change branch below starts the next row.
                if(listAfterGroup.size() % pageSize == 0){
                    if(i<leaveWords.size()-1 && leaveWords.get(i+1).date.equals(currentDate)){
                        LeaveWordInfo dateItem = new LeaveWordInfo();
                        dateItem.setDateItem(true);
                        dateItem.setDate(currentDate);
                        dateItem.setFirstDateItem(false);
                        listAfterGroup.add(dateItem);
                    }
                }
                continue;
            }else {//need to add a DateItem, it 's different from current row's state
                // Pads with empty items that carry the old date until the row is full; adds none
                // when the row already ended exactly.
                while (listAfterGroup.size()%pageSize != 0){
                    LeaveWordInfo emptyDateItem = new LeaveWordInfo();
                    emptyDateItem.setDateItem(false);
                    emptyDateItem.setDate(currentDate);
                    emptyDateItem.setEmpty(true);
                    listAfterGroup.add(emptyDateItem);
                }
                currentDate = leaveWords.get(i).date;
                LeaveWordInfo dateItem = new LeaveWordInfo();
                dateItem.setDateItem(true);
                dateItem.setFirstDateItem(true);
                dateItem.setDate(currentDate);
                listAfterGroup.add(dateItem);
                LeaveWordInfo realLeaveWord = leaveWords.get(i);
                listAfterGroup.add(realLeaveWord);
            }
        }
        return listAfterGroup;
    }

    @Override
    public Bundle getRequestBundle() {
        // Only channelId goes into the bundle; the record file list is handed over through
        // WeakDataHolder under a fixed key.
        Bundle bundle = new Bundle();
        bundle.putInt("channelId",channelId);
        WeakDataHolder.getInstance().saveData("PLAYBACK_RECORD_INFOS_PLAY",recordFileInfos);
        return bundle;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent!=null)
        {
            deviceId     = intent.getIntExtra("deviceId",-1);
            channelId = intent.getIntExtra("channelId", 0);
            LogUtil.d("LeaveWord","deviceId:" + deviceId);
        }
    }

    @Override
    public void deleteLeaveWord(long findHandle) {
        // The reply handler's business callback is empty, so the model's result is not passed on
        // to the view.
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {

            }
        };
        model.deleteLeaveWord(findHandle,handler);
    }

    @Override
    public void loadMoreLeaveWords(final long  findHandle) {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                LogUtil.d("LeaveWord","getLeaveWordRecords is enter :"+msg.what);
                // Drops the reply if the view is gone or inactive, since every branch below calls
                // into it.
                if (mView == null || mView.get() == null || !(mView.get().isViewActive())) {
                    return;
                }
                mView.get().hideProgressDialog();
                if(msg.what == 1){
                    Bundle bundle = msg.getData();
                    if(null != bundle){
                        // This local list holds only the new page and hides the field of the same
                        // name, which is reached through LeaveWordPresenter.this. Only its files
                        // are sent to the download task below.
                        ArrayList<LeaveWordInfo> leaveWordInfos = bundle.getParcelableArrayList("leaveWordInfos");
                        if(null != leaveWordInfos && null != LeaveWordPresenter.this.leaveWordInfos){
                            LeaveWordPresenter.this.leaveWordInfos.addAll(leaveWordInfos);
                        }
                        List<NET_RECORDFILE_INFO> tempRecordFileInfos = (List<NET_RECORDFILE_INFO>) bundle.getSerializable("recordfile_infos");
                        // Expects recordFileInfos to be filled already by a setOnlyUnread reply,
                        // and the bundle to carry a list under recordfile_infos.
                        recordFileInfos.addAll(tempRecordFileInfos);
                        if(leaveWordInfos != null && leaveWordInfos.size() > 0) {
                            ArrayList<String> filePaths = new ArrayList<String>();
                            for (int i = 0; i < leaveWordInfos.size(); i++) {
                                filePaths.add(leaveWordInfos.get(i).getFilePath());
                            }
                            new LeaveWordDownloadTask(deviceId, filePaths).execute();
                        }
                        long findIds1 = bundle.getLong("findHandle");
                        // Regroups the entire accumulated list, not just the new page, so rows and
                        // padding stay consistent; the view receives the whole grouped list.
                        currentDate = null;
                        ArrayList<LeaveWordInfo> lisAfterGroup = groupByDate(LeaveWordPresenter.this.leaveWordInfos);
                        mView.get().appendLeaveWords(lisAfterGroup,findIds1);
                    }
                }
            }
        };
        model.loadMoreLeaveWords(deviceId,handler,findHandle);
    }

    @Override
    public List<LeaveWordInfo> getLeaveWords() {
        // Returns the live ungrouped list, which the next setOnlyUnread reply replaces and
        // loadMoreLeaveWords extends.
        return leaveWordInfos;
    }

    @Override
    public void setOnlyUnread(boolean onlyUnread) {
        // The flag only decides whether a wait dialog is shown; the query below is the same either
        // way.
        if(onlyUnread == true){
            mView.get().showProgressDialog(R.string.common_msg_wait,false);
        }
        DHBaseHandler handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {

                LogUtil.d("LeaveWord","getLeaveWordRecords is enter :"+msg.what);
                if(mView  == null || mView.get() == null || !(mView.get().isViewActive())) {
                    return;
                }
                mView.get().hideProgressDialog();

                if(msg.what == 1){
                    Bundle bundle = msg.getData();
                    if(null != bundle){
                        leaveWordInfos = bundle.getParcelableArrayList("leaveWordInfos");
                        recordFileInfos = (List<NET_RECORDFILE_INFO>) bundle.getSerializable("recordfile_infos");
                        if(leaveWordInfos != null && leaveWordInfos.size() > 0) {
                            ArrayList<String> filePaths = new ArrayList<String>();
                            for (int i = 0; i < leaveWordInfos.size(); i++) {
                                filePaths.add(leaveWordInfos.get(i).getFilePath());
                            }
                            new LeaveWordDownloadTask(deviceId, filePaths).execute();
                        }

                        long findIds = bundle.getLong("findHandle");
                        currentDate = null;
                        ArrayList<LeaveWordInfo> lisAfterGroup = groupByDate(leaveWordInfos);
                        mView.get().showLeaveWords(lisAfterGroup,findIds);

                    }else {
                        // A success reply without a bundle shows page index 0. On failure an
                        // Integer in msg.obj is shown as the page index, and anything else as 0.
                        mView.get().showPageIndex(0);
                    }
                }else {
                    if(msg.obj instanceof Integer){
                        mView.get().showPageIndex((Integer) msg.obj);
                    }else {
                        mView.get().showPageIndex(0);
                    }

                }
            }
        };
        Calendar calendar = Calendar.getInstance();
        int endYear = calendar .get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so in March it gives 2 and endMonth becomes 3.
        int endMonth = calendar .get(Calendar.MONTH) + 1;
        int endDay = calendar .get(Calendar.DAY_OF_MONTH);
        LogUtil.d("LeaveWord","getLeaveWordRecords endYear:"+endYear+"--endMonth:"+endMonth+"--endDay:"+endDay);
        // The start date is fixed at 1970-01-01 and the end date is today, so the query spans all
        // records up to now.
        model.queryLeaveWords(1970L,1L,1L,endYear,endMonth,endDay,deviceId,handler);

    }

}
