/*
 * Shows a device and channel tree, supplied by FavoriteTreePresenter, whose entries the user ticks
 * to choose a favorite group's channels. In add mode ("type" extra "add") a Next button passes the
 * selection to the presenter and opens FavoriteNameActivity for group "groupId" with request code
 * 110. In any other mode a Save title button instead passes the selection to the presenter. Row
 * taps replace the adapter's data with the list the presenter derives from the tap. Leaving
 * through the back icon or the Back key returns RESULT_CANCELED and, in add mode, deletes the
 * group named by "groupId". onExit is an empty hook that runs before every finish.
 */
package com.mm.android.phone.favorite.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.mvp.constract.FavoriteTreeContract;
import com.mm.android.base.mvp.presenter.FavoriteTreePresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.phone.favorite.adapter.FavoriteTreeAdapter;
import com.mm.logic.R;

import java.util.List;

public class FavoriteTreeActivity<T extends FavoriteTreeContract.Presenter> extends BaseMvpActivity implements FavoriteTreeContract.View, View.OnClickListener, AdapterView.OnItemClickListener, FavoriteTreeAdapter.CheckChangeListener {
    private Button nextButton;
    private TextView rightButton;
    private TextView titleCenterText;
    private ListView listView;
    protected FavoriteTreeContract.Presenter presenter;
    /**
     * Created lazily in showTree, so code that reads it, such as the title count in initData,
     * depends on showTree having run.
     */
    protected FavoriteTreeAdapter treeAdapter;

    /**
     * Runs onExit before finishing. In add mode it deletes the group whose id came in "groupId",
     * so a cancelled add leaves no group behind; -1 means no id was passed and nothing is deleted.
     */
    private void cancelAndExit() {
        setResult(RESULT_CANCELED);
        onExit();
        finish();
        String type = getIntent().getStringExtra("type");
        if ("add".equals(type)) {
            int id = getIntent().getIntExtra("groupId", -1);
            if (id != -1) {
                GroupManager.instance().delGroupById(id);
            }
        }
    }

    protected void createAdapter() {
        this.treeAdapter = new FavoriteTreeAdapter(this, com.mm.android.AMCREST2.R.layout.device_item, this.presenter.getTreeItems(), this.presenter.getGroup(), this);
    }

    @Override
    public void showTree(List<ListElement> elements) {
        // The first call builds the adapter from the presenter's tree items and group; later calls
        // only swap the data. Both paths re-attach the adapter to the list.
        DHBaseAdapter adapter = this.treeAdapter;
        if (adapter == null) {
            createAdapter();
            this.treeAdapter.setData(elements);
            this.listView.setAdapter(this.treeAdapter);
        } else {
            adapter.setData(elements);
            this.listView.setAdapter(this.treeAdapter);
        }
    }

    @Override
    public void refreshSelectionState() {
        // n counts only selected entries without children, and it drives both the Next label and
        // whether Next and Save are enabled. For example, two leaves ticked give "(2)" and full
        // opacity, while zero leaves give "(0)", disabled buttons and 0.3 alpha.
        int n = 0;
        for (ListElement model : this.treeAdapter.getSelectedElements()) {
            if (!model.isMhasChild()) {
                n += 1;
            }
        }
        if (n == 0) {
            this.nextButton.setText(getResources().getString(R.string.smartconfig_next) + " (0)");
            this.nextButton.setEnabled(false);
            this.nextButton.setAlpha(0.3f);
            this.rightButton.setEnabled(false);
            this.rightButton.setAlpha(0.3f);
        } else {
            this.nextButton.setText(getResources().getString(R.string.smartconfig_next) + " (" + n + ")");
            this.nextButton.setEnabled(true);
            this.nextButton.setAlpha(1.0f);
            this.rightButton.setEnabled(true);
            this.rightButton.setAlpha(1.0f);
        }
        // The title count comes from the adapter's own getSelectedCount, which need not equal n
        // because n skips parent nodes. The title only updates when the group's device type is 0.
        int selectedCount = this.treeAdapter.getSelectedCount();
        if (this.presenter.getGroup().getDevType() == 0) {
            this.titleCenterText.setText(getResources().getString(R.string.fav_choose_channel) + "(" + selectedCount + ")");
        }
    }

    @Override
    public void onSelectPosition(int position) {
        // The row position itself is returned as the activity's result code.
        setResult(position);
        onExit();
        finish();
    }

    @Override
    protected void initData() {
        // The presenter must read the intent before the group's device type is queried below.
        this.presenter.dispatchIntentData(getIntent());
        this.rightButton.setText(getResources().getString(R.string.device_force_change_pwd_save));
        if (this.presenter.getGroup().getDevType() == 0) {
            this.titleCenterText.setText(getResources().getString(R.string.fav_choose_channel) + "(" + this.treeAdapter.getSelectedCount() + ")");
        } else {
            this.titleCenterText.setText(getResources().getString(R.string.fav_choose_channel));
        }
    }

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.AMCREST2.R.layout.favorite_channel_list);
    }

    @Override
    protected void initPresenter() {
        this.presenter = new FavoriteTreePresenter<>(this);
    }

    @Override
    protected void initView() {
        ImageView leftImageButton = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.title_left_image);
        leftImageButton.setBackgroundResource(R.drawable.title_btn_back);
        leftImageButton.setOnClickListener(this);
        this.titleCenterText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.title_center);
        ((ImageView) findViewById(com.mm.android.AMCREST2.R.id.title_right_image)).setVisibility(View.GONE);
        this.rightButton = (TextView) findViewById(com.mm.android.AMCREST2.R.id.title_right_text);
        String type = getIntent().getStringExtra("type");
        // Add mode hides Save but keeps its space (INVISIBLE) and shows the Next bar; any other
        // mode shows Save and removes the Next bar.
        if ("add".equals(type)) {
            this.rightButton.setVisibility(View.INVISIBLE);
        } else {
            this.rightButton.setVisibility(View.VISIBLE);
        }
        this.rightButton.setOnClickListener(this);
        // Save starts disabled; refreshSelectionState enables it once at least one leaf is
        // selected.
        this.rightButton.setEnabled(false);
        this.rightButton.setAlpha(0.3f);
        this.listView = (ListView) findViewById(com.mm.android.AMCREST2.R.id.fav_list);
        this.listView.setOnItemClickListener(this);
        findViewById(com.mm.android.AMCREST2.R.id.title_tag).setVisibility(View.VISIBLE);
        this.nextButton = (Button) findViewById(com.mm.android.AMCREST2.R.id.next_btn);
        if ("add".equals(type)) {
            this.findViewById(com.mm.android.AMCREST2.R.id.next_btn_layout).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(com.mm.android.AMCREST2.R.id.next_btn_layout).setVisibility(View.GONE);
        }
        this.nextButton.setText(getResources().getString(R.string.smartconfig_next) + " (0)");
        this.nextButton.setEnabled(false);
        this.nextButton.setAlpha(0.3f);
        this.nextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                FavoriteTreeActivity.this.presenter.setTreeItems(FavoriteTreeActivity.this.treeAdapter.getSelectedElements());
                Intent intent = new Intent(FavoriteTreeActivity.this, FavoriteNameActivity.class);
                // Only "id" is passed and no "name", so cancelling FavoriteNameActivity deletes
                // this group.
                intent.putExtra("id", FavoriteTreeActivity.this.getIntent().getIntExtra("groupId", -1));
                FavoriteTreeActivity.this.startActivityForResult(intent, 110);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.mm.android.AMCREST2.R.id.title_left_image) {
            cancelAndExit();
        } else if (id == com.mm.android.AMCREST2.R.id.title_right_text) {
            this.presenter.setTreeItems(this.treeAdapter.getSelectedElements());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowid) {
        DHBaseAdapter adapter = this.treeAdapter;
        // The adapter's current data and the tapped position go to the presenter, and the returned
        // list replaces the data.
        adapter.setData(this.presenter.filterItems(adapter.getData(), position));
    }

    /**
     * Empty here; runs just before finish in both cancelAndExit and onSelectPosition, so a
     * subclass can override it to clean up on exit.
     */
    protected void onExit() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is routed through cancelAndExit so the add-mode group is deleted; returning
                // false skips the superclass handling, since the activity is already finishing.
                cancelAndExit();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
