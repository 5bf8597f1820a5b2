/*
 * Shows the recordings of one playback query as a grid, where each title row takes a fixed-width
 * first column and record tiles share the rest of the row. The presenter is built in initPresenter
 * and fed the launch intent in initData. It sends lists back through showRecordFiles and header
 * text through showRecordDetail, and it is uninitialized at most once when the activity is
 * destroyed. The date control's arrows ask the presenter for more records. Tapping its info area
 * opens PlaybackDateActivity with request code 307, and the date and record type sent back start a
 * new query.
 */
package com.mm.android.playphone.playback.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.mvp.constract.PlayBackRecordInfoConstract;
import com.mm.android.playmodule.mvp.presenter.PlayBackRecordInfoPresenter;
import com.mm.android.playphone.adapter.PlayBackRecordInfoAdapter;
import com.mm.android.playphone.playback.camera.controlviews.PBDateControlView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlayBackRecordInfoActivity<T extends PlayBackRecordInfoConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener,
        PlayBackRecordInfoConstract.View, CommonTitle.OnTitleClickListener, PBDateControlView.OnDateControlListener {
    CommonTitle titleBar;
    private View noDeviceTip;
    private RecyclerView recordList;
    private PBDateControlView dateControlView;
    /**
     * Display list shared by the span lookup and the click handler; showRecordFiles replaces it,
     * and those two read the field each time, so they follow the new list.
     */
    private List<RecordFileInfo> recordFiles = new ArrayList<>();
    private PlayBackRecordInfoAdapter recordAdapter;
    /**
     * Number of columns including the title column: 3 on phones, raised to 7 on tablets in
     * setupRecordList.
     */
    private int spanCount = 3;
    private int tileWidth;
    private int spanWidth, itemHeight;
    /**
     * Set once uninit has run, so a second releasePresenter call does nothing.
     */
    private boolean presenterReleased = false;

    private void releasePresenter() {
        if (presenterReleased) {
            return;
        }
        mPresenter.uninit();
        presenterReleased = true;
    }

    private void setupRecordList() {
        Display display = getWindowManager().getDefaultDisplay();
        tileWidth = UIUtils.dip2px(getApplicationContext(), 68.0F);
        if (ProviderManager.getAppProvider().isTablet()) {
            spanCount = 7;
            // Tablet: the screen width minus six 7dp gaps and the title tile is split over six
            // item columns, with item height at three quarters of the width.
            spanWidth = (display.getWidth() - (spanCount - 1) * UIUtils.dip2px(getApplicationContext(), 7.0F) - tileWidth) / (spanCount - 1);
            itemHeight = spanWidth * 3 / 4;
        } else {
            // Phone example at a density that gives 21px for 7dp and 204px for the tile: width
            // 1080 gives (1080 - 2*21 - 204) / 2 = 417 and a height of 417*3/4 = 312.
            spanWidth = (display.getWidth() - (spanCount - 1) * UIUtils.dip2px(getApplicationContext(), 7.0F) - tileWidth) / (spanCount - 1);
            itemHeight = spanWidth * 3 / 4;
        }

        recordAdapter = new PlayBackRecordInfoAdapter(getApplicationContext(), recordFiles, tileWidth, spanWidth, itemHeight);
        // Total span is one title column plus (spanCount - 1) item columns
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), tileWidth + spanWidth * (spanCount - 1));
        // Spans are measured in pixels, so a title row takes tileWidth spans and each record takes
        // spanWidth; with the phone numbers above, one tile plus two records fill the 1038-span
        // total.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return recordFiles.get(position).isTitle() ? tileWidth : spanWidth;
            }
        });
        // Returns the grid's child views to the recycled pool when the RecyclerView is detached
        // from the window.
        gridLayoutManager.setRecycleChildrenOnDetach(true);
        recordList.setLayoutManager(gridLayoutManager);
        recordList.addItemDecoration(new GridDividerItemDecoration(this, recordFiles));
        recordList.setAdapter(recordAdapter);

        recordAdapter.setOnItemClickListener(new PlayBackRecordInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                Bundle bundle = mPresenter.getBundle();

                // The grid list also holds title rows, so the tapped item's record is looked up in
                // the presenter's list; indexOf gives -1 if it is not found there.
                bundle.putInt("pos", mPresenter.getRecordFiles().indexOf(recordFiles.get(pos).getInfo()));
                Postcard postcard = ARouter.getInstance().build("/DMSSPlayModule/activity/ DMSSFilePlayActivity");
                postcard.withBundle("play_param", bundle);
                postcard.navigation(PlayBackRecordInfoActivity.this);
            }
        });
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title);
        titleBar.setVisibleRight(View.VISIBLE);
        titleBar.setOnTitleClickListener(this);
        titleBar.setTitleTextCenter(R.string.playback_record);
        titleBar.setIconLeft(R.drawable.common_nav_back_n);
    }

    @Override
    public void showRecordFiles(List<RecordFileInfo> fileInfoList) {
        // Keep the new list so that later span and click lookups match what the adapter shows.
        this.recordFiles = fileInfoList;
        recordAdapter.refreshDatas(fileInfoList);
        // A null or empty list hides the grid and shows the empty tip in its place.
        if (null == fileInfoList || fileInfoList.size() == 0) {
            recordList.setVisibility(View.GONE);
            noDeviceTip.setVisibility(View.VISIBLE);
        } else {
            noDeviceTip.setVisibility(View.GONE);
            recordList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setEmptyVisible(boolean visible) {

    }

    @Override
    public void setLoading(boolean isLoading) {
        // The loading flag is passed straight to the date control as the enabled state of its next
        // arrow.
        dateControlView.setNextEnabled(isLoading);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onInfoClicked() {
        Intent intent = new Intent(this, PlaybackDateActivity.class);
        PBExtandInfo pbExtandInfo = mPresenter.getExtandInfo();
        // Values read from the presenter go out under the keys is_paas and is_northAmerica_device.
        boolean isPaas = mPresenter.canLoadMore();
        boolean isNorthAmericaDevice = mPresenter.isSearching();

        Bundle bundle = new Bundle();
        bundle.putSerializable("seria_param", pbExtandInfo.getDate());
        bundle.putSerializable("type", pbExtandInfo.getPbRecordType());
        bundle.putBoolean("bool_param", mPresenter.hasRecords());
        bundle.putSerializable("devSN", mPresenter.getDevice());
        bundle.putBoolean("is_paas", isPaas);
        bundle.putBoolean("is_northAmerica_device", isNorthAmericaDevice);
        bundle.putInt("channelNum", mPresenter.getChannel());


        intent.putExtra("seria_param", bundle);
        bundle.putBoolean("is_need_hide_smdHumanAndVehicle", mPresenter.isLoading());
        // Request code 307 is the one onActivityResult checks for.
        startActivityForResult(intent, 307);
        if (ProviderManager.getAppProvider().isTablet()) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
            // Phones slide the picker up from the bottom and lock this activity to portrait;
            // tablets only cross-fade.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    public void setRecordCount(int recordCount) {
        // Whatever the count, the grid is hidden and the empty tip is shown.
        recordList.setVisibility(View.GONE);
        noDeviceTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRecordDetail(String title, String description, int fileType) {
        dateControlView.setDate(title, description, fileType);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_playback_record_info);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new PlayBackRecordInfoPresenter(this);
    }

    @Override
    protected void initView() {
        initTitleBar();
        noDeviceTip = findViewById(R.id.no_device_tip);
        recordList = findViewById(R.id.rv_list);
        dateControlView = findViewById(R.id.date_view);
        dateControlView.showArrows();
        dateControlView.setListener(this);
        dateControlView.setDateTextStyle();
        setupRecordList();
    }


    @Override
    public void next() {
        mPresenter.loadRecords();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data intent starts no new query; otherwise the returned record type and
        // date are passed to queryRecords.
        if (requestCode == 307) {
            if (data != null) {
                PBRecordType pbRecordType = (PBRecordType) data.getSerializableExtra("type");
                Date date = (Date) data.getSerializableExtra("seria_param");
                mPresenter.queryRecords(date, pbRecordType);
            }
        }
    }

    @Override
    public void onCommonTitleClick(int index) {
        // Only index 0 closes the screen.
        if (index == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePresenter();
    }

    @Override
    public void previous() {
        // The previous arrow maps to queryNextPage, while next maps to loadRecords.
        mPresenter.queryNextPage();
    }
}
