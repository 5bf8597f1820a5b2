/*
 * Shows a grid of the account's device channels that have cloud storage packages, with separate
 * layouts for the list, the empty state and the error state, plus a search bar that filters by
 * device name. On resume it opens a login screen if there is no login token; otherwise it gets the
 * "cctv" device list from the presenter and starts a background thread. That thread queries each
 * device's packages, merges the channels and posts the result to a main-thread handler, which
 * switches the layouts. Login-success and device-list-finished events start a second loader, which
 * waits for the deviceListReady flag before it runs. Both loaders take turns on loadLock, and
 * receivedLoginMessage lets the event-driven load replace the resume load's display.
 */
package com.mm.android.phone.storage.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.AMCREST2.R;
import com.mm.android.base.mvp.constract.CloudStorageConstract;
import com.mm.android.base.mvp.presenter.CloudStoragePresenter;
import com.mm.android.base.utils.WebviewHelper;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.MyGridView;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.storage.adapter.GridViewAdapter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that acts as the view of the cloud storage contract. It handles clicks from the title
 * bar, the empty-state links and the reload icon.
 */
public class CloudStorageFragment<T extends CloudStorageConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, CloudStorageConstract.View {

    private View titleLayout;
    private View searchLayout;
    private RelativeLayout searchNormalLayout;
    private RelativeLayout searchingLayout;
    private LinearLayout searchCancelLayout;
    private ClearPasswordEditText searchEdit;
    private ScrollView gridViewScroll;
    private RelativeLayout newCloudStorageLayout;
    private MyGridView gridView;
    private RelativeLayout errorLayout;
    /**
     * Set true when a resume or reload load thread finishes, or when onResume finds the device
     * list query still running. The event-driven loader waits for it. No shown code sets it back
     * to false.
     */
    private volatile boolean deviceListReady;
    /**
     * The full channel list that search filters and that cancel restores. Each load replaces it
     * with an empty list at its start, and message 123 replaces it with the list that is shown. It
     * is read and written from both the loader threads and the main thread.
     */
    public volatile List<ChannelEntity> channelEntities = new ArrayList<>();

    private GridViewAdapter adapter;
    /**
     * Written again for every package entry by loadPurchasedChannels, so the last entry parsed
     * decides its value. The loaders only check for -102, which stops the load and shows the error
     * layout.
     */
    private int resultCode = -101;

    /** Lets only one loader thread run its load at a time. */
    private final Object loadLock = new Object();

    /**
     * True from a login-success or device-list-finished event until the event-driven loader has
     * shown its result. While it is true, the resume loader does not post its list.
     */
    private boolean receivedLoginMessage = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 123:
                    ArrayList<ChannelEntity> cse = msg.getData().getParcelableArrayList("celist");
                    // A new adapter is built only while the fragment is attached to an activity.
                    // Otherwise the existing adapter is put back on the grid.
                    if (cse != null && cse.size() > 0) {
                        searchLayout.setVisibility(View.VISIBLE);
                        newCloudStorageLayout.setVisibility(View.GONE);
                        searchLayout.setVisibility(View.VISIBLE);
                        gridViewScroll.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        if (getActivity() != null) {
                            LogHelper.d("blue", "celist = " + cse.size(), null);
                            adapter = new GridViewAdapter(getActivity(), cse);
                        }
                        // Kept as the source for filterChannels and for search cancel, so
                        // searching always works on what was last shown.
                        channelEntities = cse;
                        gridView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        newCloudStorageLayout.setVisibility(View.VISIBLE);
                        searchLayout.setVisibility(View.GONE);
                        gridViewScroll.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                    }
                    break;
                case 1234:
                    newCloudStorageLayout.setVisibility(View.GONE);
                    gridViewScroll.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
                case 12345:
                    newCloudStorageLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                    gridViewScroll.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void initPresenter() {
        // The presenter gets this fragment as its view. The cast to T is unchecked.
        mPresenter = (T) new CloudStoragePresenter<T>(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View mainView) {
        initTitleBar(mainView);
        initSearchViews(mainView);
        newCloudStorageLayout = (RelativeLayout) mainView.findViewById(R.id.new_cloud_storage_rl);
        TextView createCloudStorageTv = (TextView) mainView.findViewById(R.id.create_cloud_storage_tv);
        createCloudStorageTv.setOnClickListener(this);
        TextView whatIsCloudStorageTv = (TextView) mainView.findViewById(R.id.what_is_cloud_storage_tv);
        whatIsCloudStorageTv.setOnClickListener(this);
        gridViewScroll = (ScrollView) mainView.findViewById(R.id.gridview_sv);
        gridView = (MyGridView) mainView.findViewById(R.id.cloud_storage_gv);
        // A transparent ColorDrawable removes the highlight shown when a grid cell is pressed.
        gridView.setSelector(new ColorDrawable(0));
        errorLayout = (RelativeLayout) mainView.findViewById(R.id.error_rl);
        ImageView reloadIv = (ImageView) mainView.findViewById(R.id.reload_img);
        reloadIv.setOnClickListener(this);
    }

    /**
     * The search bar has a collapsed bar and an editing bar with a cancel button. Tapping the
     * collapsed bar switches to editing, hides the title and empties the grid, so results appear
     * only once text is typed.
     */
    private void initSearchViews(View mainView) {
        searchLayout = mainView.findViewById(R.id.search_layout);
        searchNormalLayout = (RelativeLayout) mainView.findViewById(com.mm.logic.R.id.device_search_normal);
        searchNormalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示获取焦点 显示键盘
                searchingLayout.setVisibility(View.VISIBLE);
                searchNormalLayout.setVisibility(View.GONE);
                searchCancelLayout.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                showSoftKeyBoard();
                titleLayout.setVisibility(View.GONE);
                adapter.setData(new ArrayList<>());
                adapter.notifyDataSetChanged();
            }
        });

        searchingLayout = (RelativeLayout) mainView.findViewById(com.mm.logic.R.id.device_search_search);
        searchCancelLayout = (LinearLayout) mainView.findViewById(com.mm.logic.R.id.device_search_cancel);
        searchCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                // The layout is restored 100 ms after the keyboard is hidden. setText("") runs the
                // text watcher, which empties the adapter, so setData(channelEntities) must come
                // after it to bring back the full list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        //显示搜索栏 输入栏隐藏
                        searchNormalLayout.setVisibility(View.VISIBLE);
                        searchingLayout.setVisibility(View.GONE);
                        searchCancelLayout.setVisibility(View.GONE);

                        searchEdit.setText("");

                        adapter.setData(channelEntities);
                        adapter.notifyDataSetChanged();

                        titleLayout.setVisibility(View.VISIBLE);
                    }

                }, 100);
            }
        });

        searchEdit = (ClearPasswordEditText) mainView.findViewById(com.mm.logic.R.id.device_search_search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            // Any non-empty text filters from the full list. Empty text empties the grid instead
            // of restoring it: deleting the last character leaves nothing shown until cancel is
            // pressed.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!s.toString().equals("")) {
                    filterChannels(s.toString());
                } else {
                    LogHelper.d("blue", "onTextChanged else = " + s.toString(), null);
                    if (adapter != null) {
                        adapter.setData(new ArrayList<ChannelEntity>());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initTitleBar(View mainView) {
        titleLayout = mainView.findViewById(R.id.cloud_storage_layout_title);
        ImageView backImg = mainView.findViewById(R.id.title_left_image);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(this);
        // When the "from_home_page" argument is true, only the back icon changes to the home icon.
        // The click still finishes the activity.
        if(getArguments() != null && getArguments().getBoolean("from_home_page")) {
            backImg.setBackgroundResource(com.mm.logic.R.drawable.common_nav_home_selector);
        }
        TextView titleTV = mainView.findViewById(R.id.title_center);
        titleTV.setText(com.mm.logic.R.string.fun_cloud_storage);

        ImageView rightImageRedPoint = mainView.findViewById(R.id.title_right_image);
        rightImageRedPoint.setBackgroundResource(com.mm.logic.R.drawable.cloudstorage_body_order_selector);
        rightImageRedPoint.setVisibility(View.VISIBLE);
        rightImageRedPoint.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.cloud_storage_layout, container, false);
        return mainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // Clears the keep-screen-on flag on the host window, so the screen may turn off while
            // this fragment is shown.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Matches a channel when its device's name, found in DeviceDao by the channel's serial number,
     * contains the filter text, ignoring case. For example, "door" matches a device named "Front
     * Door". The matches keep their order in channelEntities.
     */
    private void filterChannels(String filter) {
        List<ChannelEntity> celist = new ArrayList<>();
        for (int i = 0; i < channelEntities.size(); i++) {
            ChannelEntity c = channelEntities.get(i);
            DeviceDao deviceDao = DeviceDao.getInstance(getContext(), ProviderManager.getAccountProvider().getUsername(3));
            if (deviceDao.getDeviceBySN(c.getDeviceSN()).getDeviceName().toUpperCase().contains(filter.toUpperCase())) {
                celist.add(c);
            }
        }
        // The filtered list is shown only if an adapter exists.
        if (adapter != null) {
            adapter.setData(celist);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reload shows the wait dialog and runs the whole load again with a fresh device list from
        // the presenter.
        if (id == R.id.reload_img) {
            showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
            updateChannels(((CloudStorageConstract.Presenter) mPresenter).searchDevices("cctv"));
            return;
        }
        if (id == R.id.title_left_image) {
            getActivity().finish();
            return;
        }
        // Opens ContainActivity with index_type 11 so the user can create cloud storage.
        if(id == R.id.create_cloud_storage_tv) {
            Intent i = new Intent();
            i.putExtra("index_type", 11);
            i.setClass(getActivity(), ContainActivity.class);
            getActivity().startActivity(i);
            return;
        }
        if (id == R.id.title_right_image) {
            WebviewHelper.openMyOrderPage(getActivity());
            return;
        }
        if(id == R.id.what_is_cloud_storage_tv) {
            WebviewHelper.openHelpPage(getActivity());
            return;
        }

    }

    /**
     * Starts a new thread for each call. The runnable holds the fragment only through a weak
     * reference.
     */
    private void updateChannels(ArrayList<DeviceListBean> deviceList) {
        new Thread(new UpdateRunnable(deviceList, this)).start();
    }

    /**
     * Used for event-driven loads. Its runnable waits for deviceListReady before it loads.
     */
    private void updateChannelsByMsg(ArrayList<DeviceListBean> deviceList) {
        new Thread(new UpdateRunnableByMsg(deviceList,this)).start();
    }
    /**
     * Asks GetCloudPackage for the package JSON of device n and returns the channels that match.
     * This blocks, so it runs on a loader thread. The "Package" field is read as an object, where
     * RemainingDays "0" gives -103, or as an array with a Condition on each entry. Channels with
     * an active package get cloud state 2 and are saved through ChannelDao. As a side effect,
     * resultCode is set.
     */
    private List<ChannelEntity> loadPurchasedChannels(List<DeviceListBean> deviceeList, int n) {
        List<ChannelEntity> purchasedChannelList = new ArrayList();
        ChannelDao channelDao = ChannelDao.getInstance(getContext(), ProviderManager.getUserProvider().getUsername(3));
        String purchasedChannles = Easy4IpComponentApi.instance().GetCloudPackage(deviceeList.get(n).deviceEntity.getSN(), 0, "");
        LogHelper.d("blue", "purchasedChannles" + deviceeList.get(n).deviceEntity.getSN() + "-result:" + purchasedChannles, null);
        int cIndex;
        try {
            JSONObject jsonObject;
            JSONArray jsonArray;
            jsonObject = new JSONObject(purchasedChannles);
            // Only a Result of 20000 is parsed further. A missing Result defaults to 404 and ends
            // with -102, like any other value or a JSON parse failure. Example:
            // {"Result":20000,"Channels":[{"ChannelID":1,"Package":{"RemainingDays":"30"}}]}
            // returns channel 1 with state 2 and sets resultCode to 20000.
            if (jsonObject.optInt("Result", 404) == 20000) {
                if (jsonObject.has("Channels")) {
                    jsonArray = jsonObject.getJSONArray("Channels");
                    for (int c = 0; c < jsonArray.length(); c++) {
                        JSONObject jsonchannelObject = jsonArray.getJSONObject(c);
                        // optInt gives 0 when ChannelID is missing, so such an entry maps to
                        // channel 0.
                        int channelId = jsonArray.getJSONObject(c).optInt("ChannelID");
                        if (jsonchannelObject.optJSONObject("Package") != null) {
                            //云存储时间为0时，结果为 -103
                            if (!"0".equals(jsonArray.getJSONObject(c).optJSONObject("Package").optString("RemainingDays"))) {
                                resultCode = 20000;
                                //已购套餐
                                if (channelId >= 0) {
                                    cIndex = channelId;
                                    ChannelEntity channel = channelDao.getChannelBySNAndNum(deviceeList.get(n).deviceEntity.getSN(), cIndex);
                                    if (channel != null) {
                                        channel.setCloudState(2);
                                        channelDao.updateChannel(channel);
                                        purchasedChannelList.add(channel);
                                    }
                                }
                            } else {
                                resultCode = -103;
                            }

                        } else if (jsonchannelObject.optJSONArray("Package") != null) {
                            JSONArray jsonTempArray = jsonchannelObject.getJSONArray("Package");
                            for (int i = 0; i < jsonTempArray.length(); i++) {
                                JSONObject jsonPurchasedObject = jsonTempArray.getJSONObject(i);
                                //Condition: 0:无套餐  1:套餐在有效期内  2:套餐已过期
                                if (jsonPurchasedObject.optInt("Condition") == 1) {
                                    resultCode = 20000;
                                    //已购套餐
                                    if (channelId >= 0) {
                                        cIndex = channelId;
                                        ChannelEntity channel = channelDao.getChannelBySNAndNum(deviceeList.get(n).deviceEntity.getSN(), cIndex);
                                        if (channel != null) {
                                            channel.setCloudState(2);
                                            channelDao.updateChannel(channel);
                                            purchasedChannelList.add(channel);
                                        }

                                    }
                                } else if (jsonPurchasedObject.optInt("Condition") == 2) {
                                    resultCode = -101;
                                } else if (jsonPurchasedObject.optInt("Condition") == 0) {
                                    resultCode = -103;
                                    ChannelEntity channel = channelDao.getChannelBySNAndNum(deviceeList.get(n).deviceEntity.getSN(), channelId);
                                    if (channel != null) {
                                        purchasedChannelList.add(channel);
                                    }
                                }
                            }
                        }

                    }
                } else {
                    resultCode = -101;
                }
            } else {
                resultCode = -102;
            }
        } catch (JSONException e) {
            resultCode = -102;
            e.printStackTrace();

        }
        return purchasedChannelList;
    }

    /**
     * Sends the list to the handler inside a Bundle, so ChannelEntity must be Parcelable. All view
     * changes then happen on the main thread.
     */
    private void showChannelList(ArrayList<ChannelEntity> channelEntities) {
        Message msg = handler.obtainMessage();
        msg.what = 123;
        Bundle data = new Bundle();
        data.putParcelableArrayList("celist", channelEntities);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    private void showErrorState() {
        Message msg = handler.obtainMessage();
        msg.what = 1234;
        handler.sendMessage(msg);
    }

    private void showEmptyState() {
        Message msg = handler.obtainMessage();
        msg.what = 12345;
        handler.sendMessage(msg);
    }

    /**
     * Loader for resume and reload. It resets channelEntities, merges the channels from every
     * device and posts either the list or the empty state. Loads are run one at a time through
     * loadLock.
     */
    class UpdateRunnable implements Runnable {
        List<DeviceListBean> deviceList;

        private WeakReference<Fragment> fragmentRef;

        UpdateRunnable(List<DeviceListBean> deviceList, Fragment f) {
            this.deviceList = deviceList;
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void run() {
            final CloudStorageFragment f = (CloudStorageFragment) fragmentRef.get();
            if (f != null) {
                synchronized (loadLock) {
                try {
                    channelEntities = new ArrayList<>();
                    ArrayList<ChannelEntity> purchasedList = new ArrayList<>();
                    if (deviceList != null && deviceList.size() > 0) {
                        for (int i = 0; i < deviceList.size(); i++) {
                            List<ChannelEntity> purchasedChannles = loadPurchasedChannels(deviceList, i);
                            // A -102 from any device stops the whole load and shows the error
                            // state. This return leaves run before deviceListReady is set.
                            if (resultCode == -102) {
                                hideProgressDialog();
                                showErrorState();
                                return;
                            }
                            if (purchasedChannles.size() > 0) {
                                for (int j = 0; j < purchasedChannles.size(); j++) {
                                    boolean has = false;
                                    // Removes duplicates by channel number plus serial number,
                                    // ignoring case. Example: if device AB12 returns channel 1
                                    // twice and ab12 returns channel 1 once, only the first is
                                    // kept.
                                    for (int k = 0; k < purchasedList.size(); k++) {
                                        if (purchasedChannles.get(j).getNum() == purchasedList.get(k).getNum()
                                                && purchasedChannles.get(j).getDeviceSN().equalsIgnoreCase(purchasedList.get(k).getDeviceSN())) {
                                            has = true;
                                        }
                                    }
                                    if (!has) {
                                        purchasedList.add(purchasedChannles.get(j));
                                    }
                                }
                            }
                        }
                    }
                    if (purchasedList.size() > 0) {
                        LogHelper.d("blue", "UpdateRunnable isReceivedLoginMsg" + receivedLoginMessage, null);
                        // While an event-driven load is pending, this list is not posted, so the
                        // event loader's result is what appears. The empty state is still posted
                        // either way.
                        if (!receivedLoginMessage) {
                            showChannelList(purchasedList);
                        }
                    } else {
                        showEmptyState();
                    }
                    hideProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                }
            }
            // Set even when the fragment is gone, so an event-driven loader waiting on the flag
            // can go on.
            deviceListReady = true;
        }
    }
    /**
     * Loader started by login and device-list events. It uses the same merge as UpdateRunnable,
     * but it always posts its list and then clears receivedLoginMessage.
     */
    class UpdateRunnableByMsg implements Runnable {
        List<DeviceListBean> deviceList;

        private WeakReference<Fragment> fragmentRef;

        UpdateRunnableByMsg(List<DeviceListBean> deviceList, Fragment f) {
            this.deviceList = deviceList;
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void run() {
            final CloudStorageFragment f = (CloudStorageFragment) fragmentRef.get();
            // Loops until the resume load has finished or onResume has found the device list not
            // yet ready.
            while(!deviceListReady){
            }
            if (f != null) {
                synchronized (loadLock) {
                channelEntities = new ArrayList<>();
                ArrayList<ChannelEntity> purchasedList = new ArrayList<>();
                if (deviceList != null && deviceList.size() > 0) {
                    for (int i = 0; i < deviceList.size(); i++) {
                        List<ChannelEntity> purchasedChannles = loadPurchasedChannels(deviceList, i);
                        if (resultCode == -102) {
                            hideProgressDialog();
                            showErrorState();
                            return;
                        }
                        if (purchasedChannles.size() > 0) {
                            for (int j = 0; j < purchasedChannles.size(); j++) {
                                boolean has = false;
                                for (int k = 0; k < purchasedList.size(); k++) {
                                    if (purchasedChannles.get(j).getNum() == purchasedList.get(k).getNum()
                                            && purchasedChannles.get(j).getDeviceSN().equalsIgnoreCase(purchasedList.get(k).getDeviceSN())) {
                                        has = true;
                                    }
                                }
                                if (!has) {
                                    purchasedList.add(purchasedChannles.get(j));
                                }
                            }
                        }
                    }
                }
                if (purchasedList.size() > 0) {
                    showChannelList(purchasedList);
                } else {
                    showEmptyState();
                }
                hideProgressDialog();
                LogHelper.d("blue", "UpdateRunnableByMsg isReceivedLoginMsg set false", null);
                // Clearing the flag lets later resume and reload loads post their lists again.
                receivedLoginMessage = false;
                }
            }

        }
    }

    /**
     * Runs on the main thread through EventBus. Handling is delayed 100 ms, and an event is
     * ignored unless the fragment is added and visible. An auth error only hides the dialog. A
     * login success loads only if the device list query is already done; otherwise the later
     * device-list event with CODE_QUERY_DEVICE_OVER starts the load.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisible() && isAdded()) {
                    if (event instanceof AuthErrorEvent) {
                        hideProgressDialog();
                    } else if (event instanceof LoginSuccessEvent) {
                        LogHelper.d("blue", "onMessageEvent login success", null);
                        receivedLoginMessage = true;
                        showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                        if (MyApplication.getInstance().isDeviceListQueryOver()) {
                            updateChannelsByMsg(((CloudStorageConstract.Presenter) mPresenter).searchDevices("cctv"));
                        }
                    } else if (event instanceof QueryDeviceListEvent) {
                        QueryDeviceListEvent queryEvent = (QueryDeviceListEvent) event;
                        if ("CODE_QUERY_DEVICE_OVER".equals(queryEvent.getCode())) {
                            receivedLoginMessage = true;
                            showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
                            LogHelper.d("blue", "onMessageEvent QueryDeviceListEvent true", null);
                            updateChannelsByMsg(((CloudStorageConstract.Presenter) mPresenter).searchDevices("cctv"));
                        }
                    }
                }
            }
        }, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        searchNormalLayout.setVisibility(View.VISIBLE);
        searchingLayout.setVisibility(View.GONE);
        searchCancelLayout.setVisibility(View.GONE);
        searchEdit.setText("");
        hideSoftKeyBoard();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (titleLayout != null) {
            titleLayout.setVisibility(View.VISIBLE);
        }

        // The new adapter has no data and is not attached to the grid. Message 123 builds the
        // adapter that the grid actually shows.
        adapter = new GridViewAdapter(getActivity(), null);
        adapter.notifyDataSetChanged();
        // With no login token, it opens the login screen through ContainActivity (index_type 10,
        // "from" 3) and starts no load.
        if (TextUtils.isEmpty(ProviderManager.getLoginProvider().getLoginToken())) {
            Bundle bundle = new Bundle();
            bundle.putInt("from", 3);
            Intent intent = new Intent(getActivity(), ContainActivity.class);
            intent.putExtra("index_type", 10);
            intent.putExtra("index_params", bundle);
            startActivity(intent);
        } else {
            showProgressDialog(com.mm.logic.R.string.common_msg_wait, false);
            LogHelper.d("blue", "CloudStoragFragment onResume", null);
            // If the device list is ready, it loads now. Otherwise it marks deviceListReady, so
            // the loader started by the later device-list event does not wait forever.
            if (MyApplication.getInstance().isDeviceListQueryOver()) {
                LogHelper.d("blue", "ismIsQueryDeviceListOver true", null);
                updateChannels(((CloudStorageConstract.Presenter) mPresenter).searchDevices("cctv"));
            } else {
                LogHelper.d("blue", "CloudStoragFragment onResume not get device list ", null);
                deviceListReady = true;
            }
            LogHelper.d("blue", "CloudStoragFragment onResume end", null);
        }
        // Clearing the search field here also runs the text watcher.
        searchEdit.setText("");
    }
}
