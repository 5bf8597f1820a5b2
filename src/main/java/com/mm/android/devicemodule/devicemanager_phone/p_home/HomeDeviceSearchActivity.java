/*
 * Searches a device list handed in through the launch bundle under "DEVICES_LIST". Typing
 * non-empty text asks the presenter to search by name, and clearing the field asks it to filter
 * the full list. The presenter answers through showSearchResultTypes and showSearchResults, which
 * switch between the result list, the no-result view and the default tip. Tapping a result hides
 * the keyboard and, after a short delay, opens the matching page (live preview, door playback, an
 * alarm box, an alarm box home page, a favourite group or the main page), then reports the tap to
 * the presenter. bindEvent uses views looked up in initView, so initView must run first.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.HomeDeviceSearchConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.HomeDeviceSearchPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceSearchTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceSearchResultTypeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeSearchBean;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the presenter type; initPresenter always creates a HomeDeviceSearchPresenter and casts it
 * to T.
 */
public class HomeDeviceSearchActivity <T extends HomeDeviceSearchConstract.Presenter> extends BaseMvpActivity<T> implements HomeDeviceSearchConstract.View {

    private HomeDeviceSearchTypeAdapter typeAdapter;

    private RoundTextView cancelText;               //取消
    private ClearPasswordEditText searchEdit;        //输入内容
    private LinearLayout defaultTipLayout;          //历史记录提示、没有历史记录
    private RecyclerView resultList;                //搜索结果列表
    private View noResultLayout;                    //没有搜索结果

    /**
     * Set only in initData. It stays null when the bundle lacks the key, and that null is what the
     * presenter calls then receive.
     */
    private ArrayList<Device> deviceList;

    /**
     * Opens the app's main activity with index_type 14 and an empty parameter bundle.
     */
    private void openIndexPage() {
        Intent intent = new Intent(this, ProviderManager.getAppProvider().getMainActivityClass());
        intent.putExtra("index_type", 14);
        intent.putExtra("index_params", new Bundle());
        goToActivity(intent);
    }

    /**
     * 播放收藏夹分组或门禁通道
     */
    private void playFavGroup(HomeSearchBean searchBean) {
        Bundle mBdl = new Bundle();
        // Search type 0 plays a favourite group through the main activity with index_type 0. Type
        // 1 starts door playback for one channel id. Any other type opens nothing.
        switch (searchBean.getSearchType()) {
            case 0:
                // Here "gIds" holds a one-element list with the group id; in case 1 the same key
                // holds a single int instead.
                mBdl.putIntegerArrayList("gIds", collectIdList(searchBean));
                mBdl.putBoolean("play_with_single_window", true);
                String favName = searchBean.getFavoriteGroup().getGroupName();
                mBdl.putString("fav_group_name", favName);
                mBdl.putBoolean("play_show_settings", true);
                Intent intent = new Intent(this, ProviderManager.getAppProvider().getMainActivityClass());
                intent.putExtra("index_type", 0);
                intent.putExtra("index_params", mBdl);
                goToActivity(intent);
                break;
            case 1:
                mBdl.putInt("gIds", searchBean.getChannelId());
                mBdl.putBoolean("play_show_settings", true);
                ProviderManager.getDMSSPlayCompatibleProvider().startPlaybackWithContext(mBdl, AppDefine.PlayType.door.ordinal(), getApplicationContext());
                break;
            default:
                break;
        }
    }

    //搜索item点击事件，打开播放页
    private void openSearchDevice(HomeSearchBean searchBean){
        Bundle mBdl = new Bundle();
        // 云设备类型为11时进入报警盒主页
        if(searchBean.getDevice() != null && searchBean.getDevice().getCloudDevice() != null && searchBean.getDevice().getCloudDevice().getDeviceType() == 11) {
            mBdl.putBoolean("from_home_page", false);
            mBdl.putSerializable(AppConstant.DEVICE, searchBean.getDevice().getCloudDevice());
            goToActivity(AlarmBoxArcHomeActivity.class, mBdl);
            ProviderManager.getDeviceProvider().saveCurrentDeviceSn(searchBean.getDevice().getIp());
        } else {
            // Type 1 opens door playback, types 2 and 3 open the alarm box page, type 0 opens live
            // preview and type 4 opens the main page. Any other type opens nothing.
            switch (searchBean.getDevice().getType()) {
                case 1:
                    // When the presenter returns no ids for the device, nothing opens, but the tap
                    // is still reported to the presenter afterwards.
                    ArrayList<Integer> iList = mPresenter.getSearchTypes(searchBean.getDevice().getId());
                    if (iList != null && iList.size() > 0) {
                        // Cloud devices add previewType "cloud" and pass their ip field as the
                        // serial, so playback can locate them.
                        if (searchBean.getDevice().isFromCloud()) {
                            mBdl.putString("previewType", "cloud");
                            mBdl.putString("deviceSN", searchBean.getDevice().getIp());
                        }
                        mBdl.putInt("gIds", searchBean.getDevice().getId());
                        mBdl.putBoolean("play_show_settings", true);
                        ProviderManager.getDMSSPlayCompatibleProvider().startPlaybackWithContext(mBdl, AppDefine.PlayType.door.ordinal(), getApplicationContext());
                    }
                    break;
                case 2:
                case 3:
                    openAlarmBox(searchBean.getDevice());
                    break;
                case 0:
                    ArrayList<Integer> tempIntents = mPresenter.getSearchTypes(searchBean.getDevice().getId());
                    // Single-window play is chosen when at most one id comes back. For example,
                    // one channel plays in a single window and three channels play in a split
                    // view.
                    if(tempIntents.size() <= 1) {
                        mBdl.putBoolean("play_with_single_window", true);
                    }
                    if (searchBean.getDevice().isFromCloud()) {
                        mBdl.putString("previewType", "cloud");
                        mBdl.putString("deviceSN", searchBean.getDevice().getIp());
                    }

                    mBdl.putIntegerArrayList("gIds", tempIntents);
                    mBdl.putBoolean("play_show_settings", true);
                    goLocalPreview(mBdl);
                    break;
                case 4:
                    openIndexPage();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Wraps the favourite group's id in a one-element list for the "gIds" key.
     */
    private ArrayList<Integer> collectIdList(HomeSearchBean searchBean) {
        ArrayList<Integer> idList = new ArrayList<>();
        idList.add(searchBean.getFavoriteGroup().getGroupId());
        return idList;
    }

    //初始化搜索结果列表
    private void initResultList() {
        resultList.setLayoutManager(new LinearLayoutManager(this));
        typeAdapter = new HomeDeviceSearchTypeAdapter(R.layout.adapter_home_device_result_type);
        resultList.setAdapter(typeAdapter);
    }

    //显示搜索类型列表
    @Override
    public void showSearchResultTypes(List<HomeDeviceSearchResultTypeBean> resultTypes) {
        // A null or empty list shows the no-result view and leaves the adapter's old data in
        // place.
        if (resultTypes != null && resultTypes.size() > 0) {
            setNoResultVisible(false);
            typeAdapter.refreshDatas(resultTypes);
        } else {
            setNoResultVisible(true);
        }
    }

    public void goLocalPreview(Bundle bundle){
        LogHelper.d("blue", "goLocalPreview", null);
        ProviderManager.getDMSSPlayCompatibleProvider().startPlaybackWithContext(bundle, AppDefine.PlayType.preview.ordinal(), getApplicationContext());
    }

    //显示搜索结果列表
    @Override
    public void showSearchResults(List<HomeSearchBean> resultBeans) {
        // Non-empty results are wrapped in a single type bean of type 2 that carries them as
        // history results. An empty or null list shows the default tip instead.
        if (resultBeans != null && resultBeans.size() > 0) {
            setNoResultVisible(false);
            List<HomeDeviceSearchResultTypeBean> typeBeans = new ArrayList<>();
            HomeDeviceSearchResultTypeBean typeBean = new HomeDeviceSearchResultTypeBean();
            typeBean.setType(2);
            typeBean.setHistoryResults(resultBeans);
            typeBeans.add(typeBean);
            typeAdapter.refreshDatas(typeBeans);
        } else {
            setDefaultTipVisible(true);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_home_device_search);
    }

    @Override
    public void initView() {
        searchEdit = (ClearPasswordEditText) findViewById(R.id.device_search_search_edit);
        // Makes the keyboard show a search key, which the editor action listener in bindEvent
        // handles.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        resultList = (RecyclerView) findViewById(R.id.rv_search_result);
        defaultTipLayout = (LinearLayout) findViewById(R.id.ll_default_tip);
        cancelText = (RoundTextView) findViewById(R.id.tv_cancel);
        noResultLayout = findViewById(R.id.ll_no_search_result);
    }

    @Override
    public void bindEvent() {
        // Must run first because the listener registrations below need typeAdapter.
        initResultList();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchStr = s.toString();
                // Every change to the text triggers a search. Deleting back to empty hides nothing
                // and goes back to the filtered full list.
                if (searchStr.length() > 0) {
                    setDefaultTipVisible(false);
                    mPresenter.searchDeviceByName(deviceList, searchStr);
                } else {
                    mPresenter.filterDevices(HomeDeviceSearchActivity.this, deviceList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key repeats the search with the current text and hides the
                // keyboard. It returns true so the action is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPresenter.searchDeviceByName(deviceList, v.getText().toString());
                    hideSoftKeyBoard();
                    return true;
                }
                return false;
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeDeviceSearchActivity.this.hideSoftKeyBoard();
                // Finishing is delayed 50 ms so the keyboard hide can take effect first.
                cancelText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 50);
            }
        });

        typeAdapter.setOnSearchResultItemClickListener(new HomeDeviceSearchTypeAdapter.OnSearchResultItemClickListener() {
            @Override
            public void onItemClick2(final HomeSearchBean searchBean) {
                hideSoftKeyBoard();
                // The 100 ms delay lets the keyboard hide before a new page opens.
                resultList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A device takes precedence over a favourite group. The presenter is told
                        // 1 for a device and -1 for a group.
                        if (searchBean.getDevice() != null) {
                            HomeDeviceSearchActivity.this.openSearchDevice(searchBean);
                            mPresenter.onSearchItemClick(HomeDeviceSearchActivity.this, 1, searchBean);
                        } else if (searchBean.getFavoriteGroup() != null) {
                            HomeDeviceSearchActivity.this.playFavGroup(searchBean);
                            mPresenter.onSearchItemClick(HomeDeviceSearchActivity.this, -1, searchBean);
                        }
                    }
                }, 100);
            }
        });
        typeAdapter.setOnDeleteAllHistoryClickListener(new HomeDeviceSearchTypeAdapter.OnDeleteAllHistoryClickListener() {
            @Override
            public void onDeleteHistoryItem(int id) {
                // Deleting one history entry reloads history with that id and then refilters the
                // device list.
                mPresenter.loadSearchHistory(HomeDeviceSearchActivity.this, id);
                mPresenter.filterDevices(HomeDeviceSearchActivity.this, deviceList);
            }

            @Override
            public void onDeleteAll() {
                // Clearing all history shows the default tip without touching the result list.
                mPresenter.clearSearchHistory(HomeDeviceSearchActivity.this);
                setDefaultTipVisible(true);
            }
        });
    }

    @Override
    public void initData() {
        // Shows the keyboard on the search field as soon as the page starts.
        showSoftInputFromWindow(searchEdit);
        Bundle bundle = getIntent().getBundleExtra(AppConstant.BUNDLE_KEY);
        if (bundle != null && bundle.containsKey("DEVICES_LIST")) {
            deviceList = (ArrayList<Device>) bundle.getSerializable("DEVICES_LIST");
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new HomeDeviceSearchPresenter<>(this);
    }

    //无搜索历史提示/输入提示
    public void setDefaultTipVisible(boolean visible) {
        if (visible) {
            defaultTipLayout.setVisibility(View.VISIBLE);
        } else {
            defaultTipLayout.setVisibility(View.GONE);
        }

    }

    //没有搜索结果
    public void setNoResultVisible(boolean visible) {
        // The default tip is always hidden here, and the result list and the no-result view are
        // never visible together.
        defaultTipLayout.setVisibility(View.GONE);
        if (visible) {
            noResultLayout.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        } else {
            resultList.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the field is empty or only spaces, returning to this page refreshes the filtered
        // list, as long as there are devices.
        if (searchEdit != null && StringUtils.isNullOrEmpty(searchEdit.getText().toString().trim())) {
            if (deviceList != null && deviceList.size() > 0) {
                mPresenter.filterDevices(this, deviceList);
            }
        }
    }

    public void openAlarmBox(Device box) {
        Bundle mBdl = new Bundle();
        mBdl.putSerializable("alarmBoxInfo", box);
        mBdl.putBoolean("play_show_settings", true);
        mBdl.putBoolean("play_show_none", false);
        // Opens the alarm box page for a result with request code 4.
        ProviderManager.getAlarmBoxProvider().openPageForResult(this, mBdl, 3 + 1);
    }
}
