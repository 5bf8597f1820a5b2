/*
 * Shows a searchable, pull-to-refresh list of devices and returns the user's choice to the hosting
 * activity as a result. initView wires the search bar, the list with its refresh layout and the
 * bottom buttons, then lays them out for the current orientation. initData hands the fragment
 * arguments to the presenter, which calls back into the View methods here (showDevices,
 * showTotalCount, showFilterCount, showItem and others) to fill the list and the bottom bar.
 * Search mode turns on the presenter's favorite flag and feeds typed text to filterDevices. A
 * choice leaves either through the play button, which returns the presenter's selected positions,
 * or through showItem, which returns one device or channel.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceShowListConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceShowListPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceShowListAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.ConstantHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceShowListFragment<T extends DeviceShowListConstract.Presenter> extends BaseMvpFragment<T>
        implements DeviceShowListConstract.View, View.OnClickListener, OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Created lazily on the first non-empty showDevices call, so it is null until then; every
     * method here that reads the device count checks it for null first.
     */
    DeviceShowListAdapter adapter;
    private View searchLayoutContainer;
    private View searchNormalView, searchSearchView, searchCancelView;
    private ClearPasswordEditText searchEditText;
    private ListView listView;
    private TextView playButton;
    private View noContentView;
    private TextView noContentTip;
    private ProgressBar progressBar;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout portBottomContainer;
    private LinearLayout landBottomContainer;
    private View guideLine;

    /**
     * Returns the presenter's selected positions under "gIds" and closes the activity; the result
     * code is 1 rather than Activity.RESULT_OK, so the receiving activity has to match on 1.
     */
    private void confirmSelection() {
        ArrayList<Integer> pbIds = mPresenter.getSelectedPositions();
        Intent devIntent = new Intent();
        devIntent.putIntegerArrayListExtra("gIds", pbIds);
        this.getActivity().setResult(1, devIntent);
        this.getActivity().finish();

        LogHelper.d("pbopt", "DeviceShowListFragment.playAction over...", null);
    }

    /**
     * Swaps the normal search bar for the editable one, focuses it and shows the keyboard.
     * filterDevices("") is called so the list starts unfiltered, and the play button count is
     * refreshed from the adapter when one exists.
     */
    private void enterSearchMode() {
        searchSearchView.setVisibility(View.VISIBLE);
        searchNormalView.setVisibility(View.GONE);
        searchCancelView.setVisibility(View.VISIBLE);
        searchEditText.requestFocus();
        showSoftKeyBoard();
        mPresenter.setShowFavorite(true);
        mPresenter.filterDevices("");
        if (adapter != null) {
            showTotalCount(adapter.getDeviceCount());
        }
    }

    /**
     * Pull-to-refresh starts enabled only when the OEM setting needs a cloud account and a cloud
     * token is present; showSelectMode can later switch it on or off.
     */
    private void initRefreshAndList(View view) {
        listView = (ListView) view.findViewById(R.id.list_tree);
        listView.setOnItemClickListener(this);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderManager.getAccountProvider().getCloudToken()));
    }

    /**
     * Runs the configuration handler once with the current configuration so the first layout
     * matches the orientation. It reads searchLayoutContainer and landBottomContainer, so
     * initSearchViews and initBottomViews must run before it.
     */
    private void applyOrientationState() {
        onConfigurationChanged(this.getActivity().getResources().getConfiguration());
    }

    private void initSearchViews(View view) {
        searchLayoutContainer = view.findViewById(R.id.search_layout_container);
        searchNormalView = view.findViewById(R.id.device_search_normal);
        searchSearchView = view.findViewById(R.id.device_search_search);
        searchCancelView = view.findViewById(R.id.device_search_cancel);
        searchCancelView.setOnClickListener(this);
        searchNormalView.setOnClickListener(this);
        searchEditText = (ClearPasswordEditText) view.findViewById(R.id.device_search_search_edit);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs only while the field has focus, so text set from code while the
                // field is unfocused does not re-filter; the play button count is refreshed in
                // both cases.
                if (searchEditText.hasFocus()) {
                    mPresenter.filterDevices(s.toString());
                }
                if (adapter != null) {
                    showTotalCount(adapter.getDeviceCount());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // The search key only hides the keyboard and consumes the event, because filtering
                // already happens on every text change.
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyBoard();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Reverses enterSearchMode. Clearing the text fires the text watcher before the favorite flag
     * is turned off and the button count is refreshed.
     */
    private void exitSearchMode() {
        searchSearchView.setVisibility(View.GONE);
        searchNormalView.setVisibility(View.VISIBLE);
        searchCancelView.setVisibility(View.GONE);
        searchEditText.setText("");
        hideSoftKeyBoard();
        mPresenter.setShowFavorite(false);
        if (adapter != null) {
            showTotalCount(adapter.getDeviceCount());
        }
    }

    /**
     * A click on landBottomContainer closes the activity through onClick; its visibility and
     * constraints are set later by onConfigurationChanged and showFilterCount.
     */
    private void initBottomViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        noContentView = view.findViewById(R.id.no_content);
        noContentTip = (TextView) view.findViewById(R.id.no_content_tip);
        portBottomContainer = (LinearLayout) view.findViewById(R.id.bottom_container_port);
        playButton = (TextView) view.findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);
        landBottomContainer = (LinearLayout) view.findViewById(R.id.bottom_container_land);
        landBottomContainer.setOnClickListener(this);
        TextView cancelBtnLand = (TextView) view.findViewById(R.id.cancel_btn_land);
        guideLine = view.findViewById(R.id.guide_line);
    }

    /**
     * A null bundle leaves the fragment without arguments, in which case initData passes null to
     * dispatchBundleData.
     */
    public static DeviceShowListFragment newInstance(Bundle bundle) {
        DeviceShowListFragment deviceShowListFragment = new DeviceShowListFragment();
        if (bundle != null) {
            deviceShowListFragment.setArguments(bundle);
        }
        return deviceShowListFragment;
    }

    @Override
    public void showSelectedCount(int count) {
        // Opens a dialog that cannot be cancelled; its single confirm button has no listener and
        // only dismisses it.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(count)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, null)
                .show();
    }

    /**
     * Builds the play button label, with different text in select mode. A count of 0 disables the
     * button at half opacity. A positive count enables it and appends the number, so 3 gives the
     * label followed by "(3)". A negative count enables the button with no suffix.
     */
    @Override
    public void showTotalCount(int count) {
        String text = getString(R.string.dev_start_preview);
        if (mPresenter.isSelectMode()) {
            text = getString(R.string.pb_start_play);
        }
        if (count == 0) {
            playButton.setEnabled(false);
            playButton.setAlpha(0.5f);
        } else {
            playButton.setEnabled(true);
            playButton.setAlpha(1f);
            if (count > 0) {
                text += "(" + count + ")";
            }
        }
        playButton.setText(text);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPresenter.refreshList();
    }

    @Override
    public void showDevices(List<Device> list, boolean forSelect, int chooseMode) {
        // An empty list shows the no-content tip and leaves the adapter's previous data in place,
        // because only the non-empty branch touches the adapter. The first non-empty list creates
        // the adapter, binds it to the presenter (which must be a DeviceShowListPresenter for the
        // cast to succeed) and applies chooseMode. Later lists only replace the data, so
        // chooseMode is applied just once.
        List<ListElement> listData = new ArrayList<>();
        if (list.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            noContentView.setVisibility(View.GONE);
            listData = mPresenter.buildListElements(list);
            if (adapter == null) {
                adapter = new DeviceShowListAdapter(R.layout.device_module_device_show_item, listData, getActivity());
                adapter.initPresenter((DeviceShowListPresenter) mPresenter);
                adapter.setChooseMode(chooseMode);
                listView.setAdapter(adapter);
            } else {
                adapter.replaceData(listData);
                adapter.notifyDataSetChanged();
            }
        } else {
            listView.setVisibility(View.GONE);
            noContentView.setVisibility(View.VISIBLE);
            noContentTip.setText(getResources().getString(R.string.common_no_project));
        }
    }

    @Override
    public void showEmptyView() {
        // Reloads the adapter with buildListElements(null), then picks the empty tip or the list
        // from the size of that same call. A null or empty result shows the
        // no-access-control-device tip.
        if (adapter != null) {
            adapter.replaceData(mPresenter.buildListElements(null));
            adapter.notifyDataSetChanged();
        }
        if (mPresenter.buildListElements(null) == null || mPresenter.buildListElements(null).size() == 0) {

            listView.setVisibility(View.GONE);
            noContentView.setVisibility(View.VISIBLE);
            noContentTip.setText(getResources().getString(R.string.device_module_no_access_control_device));
        } else if (mPresenter.buildListElements(null) != null && mPresenter.buildListElements(null).size() > 0) {
            listView.setVisibility(View.VISIBLE);
            noContentView.setVisibility(View.GONE);
        }


    }

    @Override
    public void hideEmptyView() {
        // Hiding the empty view is done by leaving search mode.
        exitSearchMode();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Stops the refresh animation after a 200 ms delay.
        refreshLayout.finishRefresh(200);
    }


    @Override
    protected void initData() {
        Bundle args = getArguments();
        mPresenter.dispatchBundleData(args);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked; at runtime it checks only against the contract Presenter
        // type.
        mPresenter = (T) new DeviceShowListPresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        initSearchViews(view);
        initRefreshAndList(view);
        initBottomViews(view);
        applyOrientationState();
    }


    @Override
    public void showLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSelectMode(boolean showSelectBtn) {
        // Lets the presenter turn pull-to-refresh on or off, replacing the state set in
        // initRefreshAndList.
        refreshLayout.setEnabled(showSelectBtn);
    }

    @Override
    public void showItem(ListElement item, int type) {
        hideSoftKeyBoard();

        // When the presenter reports no devices, the tapped item is treated as a channel, and its
        // id, number, name and parent name are returned with RESULT_OK.
        if (!mPresenter.hasDevices()) {
            Intent intent = new Intent();
            intent.putExtra("channelId", item.getId());
            intent.putExtra("channelNum", item.getNum());
            intent.putExtra("channelName", item.getName());
            intent.putExtra("deviceName", item.getParentName());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            return;
        }
        // For access items, a device whose id equals the presenter's display mode closes the
        // activity without setting a result. Any other device is returned along with its id under
        // "gIds". A null device does nothing.
        if (type == ConstantHelper.DeviceListDataType.access.ordinal()) {
            Device info = item.getDevice();
            if (info != null && info.getId() == mPresenter.getDisplayMode()) {
                getActivity().finish();
            } else if (info != null) {
                Intent intent = new Intent();
                intent.putExtra("device", info);
                intent.putExtra("gIds", info.getId());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } else if (type == ConstantHelper.DeviceListDataType.alarm.ordinal()
                || type == ConstantHelper.DeviceListDataType.arc.ordinal()) {
            // Alarm and arc items return the device as is, even when it is null. Other types fall
            // through and leave the activity open.
            Device info = item.getDevice();
            Intent intent = new Intent();
            intent.putExtra("device", info);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: the two search views toggle search mode, the play button confirms
        // the selection, and the landscape bottom container closes the activity.
        int id = v.getId();
        if (R.id.device_search_cancel == id) {
            exitSearchMode();
        } else if (R.id.device_search_normal == id) {
            enterSearchMode();
        } else if (R.id.play_btn == id) {
            this.confirmSelection();
        } else if (R.id.bottom_container_land == id) {
            hideSoftKeyBoard();
            getActivity().finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape removes the search bar's top margin. Portrait restores a 10 dp margin and
        // hides the landscape bottom container, which showFilterCount may show again. The
        // fullscreen flag is cleared in both orientations.
        ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) searchLayoutContainer.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.topMargin = 0;
        } else {
            landBottomContainer.setVisibility(View.GONE);
            lp.topMargin = UIUtils.dip2px(this.getContext(), 10);
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        searchLayoutContainer.setLayoutParams(lp);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On tablet UI the window background is made transparent before the layout is inflated.
        if (ProviderManager.getUiProvider().isTabletUi()) {
            getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(R.layout.device_module_fragment_device_showlist, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard after the view is torn down so it does not stay up once the list is
        // gone.
        hideSoftKeyBoard();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row tap passes the row position to the presenter's setDisplayMode; showItem later
        // compares device ids against getDisplayMode.
        mPresenter.setDisplayMode(position);
    }


    @Override
    public void showFilterCount(int chooseMode) {
        Configuration configuration = getActivity().getResources().getConfiguration();
        // Tablets and landscape phones use both bottom containers. In multiple choose mode they
        // sit side by side, the portrait one ending at guide_line and the landscape one starting
        // there. Otherwise the landscape container alone spans the parent.
        if (ProviderManager.getUiProvider().isTabletUi() || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (chooseMode == ConstantHelper.DeviceListChooseMode.multiple.ordinal()) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) portBottomContainer.getLayoutParams();
                layoutParams.rightToLeft = R.id.guide_line;
                portBottomContainer.setLayoutParams(layoutParams);
                portBottomContainer.setVisibility(View.VISIBLE);

                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) landBottomContainer.getLayoutParams();
                lp.leftToRight = R.id.guide_line;
                landBottomContainer.setLayoutParams(lp);
                landBottomContainer.setVisibility(View.VISIBLE);
            } else {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) landBottomContainer.getLayoutParams();
                lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                landBottomContainer.setLayoutParams(lp);
                landBottomContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // In phone portrait, multiple mode shows only the portrait container at full width,
            // and any other mode hides both containers. An orientation that is neither landscape
            // nor portrait changes nothing.
            if (getActivity() != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (chooseMode == ConstantHelper.DeviceListChooseMode.multiple.ordinal()) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) portBottomContainer.getLayoutParams();
                    layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    portBottomContainer.setVisibility(View.VISIBLE);
                    landBottomContainer.setVisibility(View.GONE);
                } else {
                    portBottomContainer.setVisibility(View.GONE);
                    landBottomContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setSelection(int position) {
        // Lets the presenter move the list to a given row position.
        listView.setSelection(position);
    }
}
