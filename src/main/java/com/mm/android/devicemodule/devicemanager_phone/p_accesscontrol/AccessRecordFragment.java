/*
 * Shows one day's door openings as a list with a count, loaded 20 at a time through the
 * open-record presenter. initData reads the device and date from the arguments and calls showDay,
 * which hands the date to the presenter and queries the first page. The presenter answers through
 * showRecordCount, showRecordsPage and appendRecordsPage. Scrolling to the end while fewer records
 * are shown than the total asks for the next page, passing the number already shown.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AccessControlOpenRecordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AccessControlOpenRecordPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter.AccessRecordListAdapter;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A page of the door's open records: the openings of one day, more of them as the list is
 * scrolled to its end.
 */
public class AccessRecordFragment<T extends AccessControlOpenRecordConstract.Presenter> extends BaseMvpFragment<T>
        implements AccessControlOpenRecordConstract.View {

    /**
     * Page size sent with each day query.
     */
    private static final int PAGE_SIZE = 20;

    private Device device;
    private TextView countText;
    private ListView listView;
    private AccessRecordListAdapter adapter;
    /**
     * The same list instance backs the adapter, so replacing or appending pages here changes what
     * the adapter shows.
     */
    private final List<AccessControlOpenRecord> shown = new ArrayList<>();
    /**
     * Total record count reported with the latest page, compared with the shown count to decide
     * whether more can load.
     */
    private long total;

    public static AccessRecordFragment newInstance(Device device, Date date) {
        AccessRecordFragment fragment = new AccessRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_access_record_fragment, container, false);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast, so the generic parameter must accept this presenter type.
        mPresenter = (T) new AccessControlOpenRecordPresenter(this);
    }

    @Override
    protected void initView(View rootView) {
        countText = rootView.findViewById(R.id.access_record_count);
        listView = rootView.findViewById(R.id.access_record_list);
        adapter = new AccessRecordListAdapter(shown, getContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With a total of 45, reaching the end of 20 rows asks with 20 and the end of 40
                // rows asks with 40; at 45 rows nothing more is asked.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= shown.size() - 1 && shown.size() < total) {
                    mPresenter.loadRecordsBefore(shown.size());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void initData() {
        device = (Device) getArguments().getSerializable("device");
        // The device must be set before showDay, which does nothing without it.
        showDay((Date) getArguments().getSerializable("date"));
    }

    /** Reads the openings of that whole day. */
    public void showDay(Date date) {
        // Returns early until initData has set the device and the presenter exists, so a call that
        // comes before that is dropped.
        if (device == null || mPresenter == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", date);
        // The date reaches the presenter by bundle before the query, which carries only fixed
        // bounds within the day and the page size.
        mPresenter.dispatchBundleData(bundle);
        mPresenter.queryRecordsByRange(device, 0, 0, 0, 0, 23, 59, 59, PAGE_SIZE);
    }

    @Override
    public void showRecordCount(int totalCount) {
        countText.setText(getString(R.string.device_access_record_count, totalCount));
    }

    @Override
    public void showRecordsPage(List<AccessControlOpenRecord> recordList, long totalCount) {
        total = totalCount;
        // A first page replaces whatever an earlier day left on screen.
        shown.clear();
        shown.addAll(recordList);
        adapter.setData(shown);
    }

    @Override
    public void appendRecordsPage(List<AccessControlOpenRecord> recordList, long totalCount) {
        total = totalCount;
        // Later pages are appended after the rows already shown.
        shown.addAll(recordList);
        adapter.setData(shown);
    }
}
