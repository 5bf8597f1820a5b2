/*
 * Lists a door station's voice messages in a ListView backed by rows, which the presenter fills
 * through showLeaveWords along with a search handle. The rows mix day headers and message items,
 * and only message items are enabled and playable. While the handle is nonzero, a scroll to the
 * end asks the presenter for more, and the handle is handed back to deleteLeaveWord when the
 * screen is destroyed.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_leaveword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.LeaveWordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.LeaveWordPresenter;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice messages left at a door station (intent "deviceId", "channelId"), grouped by day,
 * more of them as the list reaches its end; a tap plays the message back.
 */
public class LeaveWordActivity<T extends LeaveWordConstract.Presenter> extends BaseMvpActivity<T> implements LeaveWordConstract.View {

    /**
     * The adapter's only data; each row is a day header, an empty entry or a message.
     */
    private final List<LeaveWordInfo> rows = new ArrayList<>();
    private ListView listView;
    private View emptyView;
    /**
     * Handle returned by the presenter with each list; zero means none, which stops both further
     * loading and the delete on destroy.
     */
    private long findHandle;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row; the item layout's root must be a TextView for both casts to
            // work.
            TextView row = convertView != null ? (TextView) convertView
                    : (TextView) LayoutInflater.from(LeaveWordActivity.this).inflate(R.layout.device_access_record_item, parent, false);
            LeaveWordInfo info = rows.get(position);
            // Headers show their date, empty entries nothing, and messages their time string from
            // index 11 on, so getTime must be at least 11 characters long.
            row.setText(info.isDateItem() ? info.date : info.isEmpty() ? "" : info.getTime().substring(11));
            // Disabling header and empty rows greys them out; play checks the same two cases, so a
            // tap on them is ignored.
            row.setEnabled(!info.isDateItem() && !info.isEmpty());
            return row;
        }
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_leave_word_activity);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new LeaveWordPresenter(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_leave_word_title);
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.leave_word_empty);
        listView = findViewById(R.id.leave_word_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> play(rows.get(position)));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Asks for more only once scrolling has stopped with the last row in view and a
                // handle is held.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= rows.size() - 1 && findHandle != 0) {
                    mPresenter.loadMoreLeaveWords(findHandle);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.setOnlyUnread(true);
    }

    private void play(LeaveWordInfo info) {
        if (info.isDateItem() || info.isEmpty()) {
            return;
        }
        // The presenter's bundle for this device gains the message's file path, and playback
        // starts in door mode with this activity as context.
        Bundle bundle = mPresenter.getRequestBundle();
        bundle.putString("recordFilePath", info.getFilePath());
        ProviderManager.getDMSSPlayCompatibleProvider().startPlaybackWithContext(bundle, AppDefine.PlayType.door.ordinal(), this);
    }

    @Override
    public void showLeaveWords(ArrayList<LeaveWordInfo> list, long handle) {
        // The new handle replaces the old one, so a later scroll or destroy uses the latest.
        findHandle = handle;
        rows.clear();
        rows.addAll(list);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void appendLeaveWords(ArrayList<LeaveWordInfo> list, long handle) {
        showLeaveWords(list, handle);
    }

    @Override
    public void showPageIndex(int index) {
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // A handle of zero means none was returned, so there is nothing to hand back.
        if (findHandle != 0) {
            mPresenter.deleteLeaveWord(findHandle);
        }
        super.onDestroy();
    }
}
