/*
 * Lets the user view and edit motion-detection polygons drawn over live video, and save them
 * through the presenter. The presenter binds one play window and supplies the device and region
 * data. showRegionInfo parses the region strings into screen points, keeps them in regionList and
 * draws them on the ChooseAreaFrameLayout overlay. Overlay edits and the floating buttons enable
 * the save button, and getRegionPoints exposes the overlay's current points. Leaving with unsaved
 * changes asks for confirmation before the host activity is finished.
 */
package com.mm.android.playmodule.p_areadetect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.Point;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.mvp.constract.BaseAreaConstract;
import com.mm.android.playmodule.mvp.presenter.AreaPersonPresenter;
import com.mm.android.playmodule.views.ChooseAreaFrameLayout;
import com.mm.android.playmodule.views.NewMotionAreaView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * AI移动侦测区域设置页面
 */
public class AIMotionAreaSettingFragment<T extends BaseAreaConstract.Presenter> extends BasePlayFragment<T> implements
    BaseAreaConstract.View, View.OnClickListener, NewMotionAreaView.MotionAreaChangedListener, ChooseAreaFrameLayout.AreaSelectedListener,
    ChooseAreaFrameLayout.MotionAreaChangedListener {

    /**
     * Region points from the last showRegionInfo call; null until then, in which case
     * restoreRegions does nothing.
     */
    List<List<Point>> regionList;
    private RelativeLayout buttonLayout;
    private ChooseAreaFrameLayout areaLayout;
    private ImageView saveBtn;
    private ImageView backBtn;

    protected View resetConfigBtn;
    protected View clearConfigBtn;
    protected View addConfigBtn;
    protected View deleteConfigBtn;

    /**
     * Gate checked first in onClick and set by setDetectEnabled; while false every click on this
     * fragment's buttons is ignored.
     */
    protected boolean operable = true;

    /**
     * Hides the whole button bar; showControlsTemporarily cancels and re-posts it, so each call
     * restarts the 5 second timer.
     */
    private Runnable hideButtonsTask;
    /**
     * Index of the region chosen on the overlay, or -1 when none; deleteSelectedArea resets it to
     * -1 after removing.
     */
    private int selectedIndex = -1;
    /**
     * Added to both coordinates of every parsed point; 25dp in pixels, so 50 at a density of 2.
     */
    private int offsetPx;

    /**
     * Longer and shorter display edges, used so the overlay and video are sized landscape whatever
     * the current orientation.
     */
    private int shortSide;
    private int longSide;

    /**
     * Lets onStart skip restarting playback on the first start and replay only when the fragment
     * starts again.
     */
    private boolean firstStart = true;

    //region 初始化界面
    @Override
    protected void initPlayerViews(View view) {
        // A single 1x1 window is bound; freeze mode is switched on right after binding.
        mPresenter.bindPlayWindow(1, 1, playWindow);
        mPresenter.setFreezeMode(true);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        buttonLayout = (RelativeLayout) view.findViewById(R.id.btn_rl);

        areaLayout = (ChooseAreaFrameLayout) view.findViewById(R.id.view_fl);
        areaLayout.setSelectedListener(this);
        areaLayout.setMotionAreaChangedListener(this);

        resetConfigBtn = view.findViewById(R.id.motion_area_setting_reset_config_btn);
        resetConfigBtn.setOnClickListener(this);

        clearConfigBtn = view.findViewById(R.id.motion_area_setting_clear_config_btn);
        clearConfigBtn.setOnClickListener(this);

        addConfigBtn = view.findViewById(R.id.motion_area_setting_add_config_btn);
        addConfigBtn.setOnClickListener(this);

        deleteConfigBtn = view.findViewById(R.id.motion_area_setting_delete_config_btn);
        deleteConfigBtn.setOnClickListener(this);

        saveBtn = (ImageView) view.findViewById(R.id.motion_area_setting_save_btn);
        backBtn = (ImageView) view.findViewById(R.id.motion_area_setting_back_btn);

        saveBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        // Example: a 1080x2340 display gives longSide 2340 and shortSide 1080, so both views
        // become 2340x1080.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        longSide = width > height ? width : height;
        shortSide = width >= height ? height : width;

        // The overlay and the play window get identical sizes so drawn regions line up with the
        // video beneath them.
        areaLayout.setLayoutParams(new RelativeLayout.LayoutParams(longSide, shortSide));
        playWindow.setLayoutParams(new RelativeLayout.LayoutParams(longSide, shortSide));


        refreshConfiguration();
        // Must be assigned before showControlsTemporarily runs, because that method removes and
        // posts this task.
        hideButtonsTask = new Runnable() {
            @Override
            public void run() {
                buttonLayout.setVisibility(View.GONE);
            }
        };
        showControlsTemporarily();

        // Save starts disabled; it is enabled only by an edit, a clear, a reset, an add or a
        // delete.
        setSaveEnabled(false);
    }

    @Override
    protected void initData() {
        super.initData();

        // initData runs after this offset is needed only by parsePoint, which is reached later via
        // showRegionInfo.
        offsetPx = DisplayUtil.dip2px(getActivity(), 25);

        // The device is read from the fragment arguments written by newInstance and handed back to
        // the presenter.
        Device device = mPresenter.getDeviceFromBundle(getArguments());
        mPresenter.setDevice(device);

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.person_area_view, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called after super.onResume so orientation detection stays paused each time the fragment
        // resumes.
        pauseOrientationDetection();

    }

    /**
     * 初始化presenter
     */
    @Override
    protected void initPresenter() {
        // Unchecked cast: T is always filled with an AreaPersonPresenter regardless of the
        // declared type argument.
        mPresenter = (T) new AreaPersonPresenter(this);
    }

    /**
     * 设置区域配置是否可用（可选择是否保存）
     */
    private void setSaveEnabled(boolean saveEnabled) {
        UIUtils.setEnabledEX(saveEnabled, saveBtn);
    }

    /**
     * 显示浮动按钮，5秒后隐藏
     */
    private void showControlsTemporarily() {
        // Cancelling first keeps earlier posts from hiding the bar before the new 5 second window
        // ends.
        buttonLayout.removeCallbacks(hideButtonsTask);
        UIUtils.setVisibility(View.VISIBLE, buttonLayout);
        // The edit buttons appear only when stream 0 is both played and currently playing;
        // otherwise the bar shows without them.
        if (mPresenter.isStreamPlayed(0) && mPresenter.isPlaying()) {
            showButtons();
        } else {
            UIUtils.setVisibility(View.GONE, resetConfigBtn, clearConfigBtn, addConfigBtn, deleteConfigBtn);
        }
        buttonLayout.postDelayed(hideButtonsTask, 5000);
    }

    /**
     * 显示浮动按钮
     */
    private void showButtons() {
        UIUtils.setVisibility(View.VISIBLE, resetConfigBtn, clearConfigBtn, addConfigBtn, deleteConfigBtn);
    }

    //endregion

    //region 点击事件
    @Override
    public boolean onBackPressed() {
        // Returns true, consuming the back press, when the unsaved-changes dialog is shown;
        // otherwise the base class decides.
        return handleUnsavedExit() || super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (!operable) {
            return;
        }
        int id = view.getId();
        if (id == R.id.motion_area_setting_back_btn) {
            // With no changes the back button calls refreshRegions, which finishes the activity
            // directly.
            if (hasAreaChanges()) {
                showExitDialog();
            } else {
                refreshRegions();
            }
        } else if (id == R.id.motion_area_setting_save_btn) {
            // No local state changes here; the presenter performs the save.
            mPresenter.saveRegions();

        } else if (id == R.id.motion_area_setting_clear_config_btn) {
            showClearAreasDialog();

        } else if (id == R.id.motion_area_setting_reset_config_btn) {
            resetToDefault();

        } else if (id == R.id.motion_area_setting_add_config_btn) {
            addArea();

        } else if (id == R.id.motion_area_setting_delete_config_btn) {
            deleteSelectedArea();

        } else if (id == R.id.motion_clear) {
            showClearAllDialog();

        } else if (id == R.id.motion_eraser) {
            // Toggles only the eraser button's selected state; nothing else reads it in this
            // fragment.
            view.setSelected(!view.isSelected());
        }
    }

    /**
     * 有没保存的修改时弹出离开提示
     *
     * @return 是否弹出了提示
     */
    private boolean handleUnsavedExit() {
        // Shared by onBackPressed and reports whether the dialog was shown so the caller can stop
        // further back handling.
        if (hasAreaChanges()) {
            showExitDialog();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 清空全部区域的提示，确认后不做处理
     */
    private void showClearAllDialog() {
        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.motion_area_clear_tip)
            .setCancelable(false)
            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            })
            .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            })
            .show();
    }

    /**
     * 清空生成的区域提示
     */
    private void showClearAreasDialog() {
        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.ai_motion_area_clear_tip)
            .setCancelable(false)
            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing counts as an edit, so saving is enabled even if the overlay
                            // was already empty.
                            areaLayout.clearRegions();
                            setSaveEnabled(true);
                        }
                    });
                }
            })
            .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            })
            .show();
    }

    /**
     * 恢复默认
     */
    private void resetToDefault() {
        showResetDialog();
    }

    private void showResetDialog() {
        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.reset_motion_default)
            .setCancelable(false)
            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After the overlay resets, save is enabled so the reset can be
                            // written back.
                            areaLayout.resetRegions();
                            setSaveEnabled(true);
                        }
                    });
                }
            })
            .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            })
            .show();
    }

    /**
     * 恢复当前保存的修改
     * 1. 显示区域
     * 2. 显示按钮
     */
    private void restoreRegions() {
        // Clears the overlay before re-adding so saved regions are not drawn twice on top of
        // existing ones.
        if (regionList != null) {
            areaLayout.setVisibility(View.VISIBLE);
            areaLayout.clearRegions();
            for (int i = 0; i < regionList.size(); i++) {
                areaLayout.addRegion(regionList.get(i));
            }
            UIUtils.setVisibility(View.VISIBLE, buttonLayout);
            // Reset and clear are enabled here, but add and delete keep their current state.
            UIUtils.setEnabledEX(true, resetConfigBtn, clearConfigBtn);
        }
    }

    /**
     * 添加区域
     */
    private void addArea() {
        // With three regions already showing, a toast is shown and nothing is added.
        if (areaLayout.getShowingViewSize() == 3) {
            toast(R.string.motion_zone_add_max_tip);
            return;
        }

        // Passing null asks the overlay to create a new region itself rather than from parsed
        // points.
        areaLayout.addRegion(null);
        setSaveEnabled(true);
    }

    /**
     * 删除区域
     */
    private void deleteSelectedArea() {
        // A delete with nothing selected only shows a toast and leaves save unchanged.
        if (selectedIndex == -1) {
            toast(R.string.motion_zone_delete_none_tip);
        } else {
            areaLayout.removeRegion(selectedIndex);
            selectedIndex = -1;
            setSaveEnabled(true);
        }
    }

    /**
     * 显示是否离开退出提示
     */
    private void showExitDialog() {
        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.motion_area_not_saved_tip)
            .setCancelable(false)
            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Confirming discards edits by finishing the activity through
                            // refreshRegions.
                            refreshRegions();
                        }
                    });
                }
            })
            .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            })
            .show();
    }

    private boolean hasAreaChanges() {
        // Change tracking lives in the overlay; this fragment keeps no dirty flag of its own.
        return areaLayout.isChanged();
    }
    //endregion

    @Override
    public void onMotionAreaChanged(byte[][] bytes) {
        // Both overload variants only enable saving; the mask bytes are not used.
        setSaveEnabled(true);
    }

    @Override
    public void onMotionAreaChanged() {
        setSaveEnabled(true);
    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void showRegions(byte[][] masks, boolean editable) {

    }

    @Override
    public void onAreaSelected(int index) {
        // Stores the index for deleteSelectedArea and restarts the button auto-hide timer.
        selectedIndex = index;
        showControlsTemporarily();
    }

    //region 绘制区域
    @Override
    public void refreshRegions() {
        // getActivity is null once the fragment is detached, so finishing is skipped then.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }


    @Override
    public void setClearEnabled(boolean enabled) {

    }

    @Override
    public void setDetectEnabled(boolean operable) {
        // Shadows the field name; the parameter value is copied into the field that onClick
        // checks.
        this.operable = operable;
    }

    @Override
    public void setRegionEditable(boolean editable) {

    }

    @Override
    public void showRegionInfo(String tittle, DetectRegion regionInfo) {
        // Example: IVS1 "[[0,0],[8191,0],[8191,8191]]", IVS2 "[]", IVS3 "[[10,10],[20,20]]" joins
        // to two regions, and IVS2 is dropped.
        LogUtil.d("32752 AIMotionAreaSettingFragment", " getAIMotionAreaAsync updateSectionByType");
        //获取到数据后进行背景的绘制
        String area = buildRegionString(regionInfo);
        if (TextUtils.isEmpty(area)) {
            area = "";
        }
        // A fresh list replaces any earlier one, so repeated calls do not accumulate regions.
        regionList = new ArrayList<>();

        List<List<Point>> points = parseRegionList(area);
        if (points != null && points.size() != 0) {
            regionList.addAll(points);
        }
        // Regions are drawn only while stream 0 is playing; otherwise regionList still keeps them
        // for a later restoreRegions.
        if (mPresenter.isStreamPlayed(0) && mPresenter.isPlaying()) {
            for (int i = 0; i < regionList.size(); i++) {
                areaLayout.addRegion(regionList.get(i));
            }

            UIUtils.setVisibility(View.VISIBLE, buttonLayout);
            UIUtils.setEnabledEX(true, resetConfigBtn, clearConfigBtn);
        } else {
            UIUtils.setVisibility(View.GONE, buttonLayout);
        }
    }

    @Override
    public byte[][] getRegionMasks() {
        return null;
    }

    @Override
    public List<List<Point>> getRegionPoints() {
        // Points come from the overlay, so they include edits not yet saved.
        return areaLayout.getConfigPointList();
    }

    /**
     * 拼接所有区域的点数据
     */
    private String buildRegionString(DetectRegion detectRegion) {
        List<String> stringList = new ArrayList<>();
        // An IVS value of exactly "[]" (any case) is skipped; with a null region the result is
        // "[]", which parses to no regions.
        if (detectRegion != null && !"[]".equalsIgnoreCase(detectRegion.getIVS1())) {
            stringList.add(detectRegion.getIVS1());
        }
        if (detectRegion != null && !"[]".equalsIgnoreCase(detectRegion.getIVS2())) {
            stringList.add(detectRegion.getIVS2());
        }
        if (detectRegion != null && !"[]".equalsIgnoreCase(detectRegion.getIVS3())) {
            stringList.add(detectRegion.getIVS3());
        }
        // List.toString wraps the pieces in brackets and joins them with ", "; parseRegionList
        // later removes the spaces.
        return stringList.toString();
    }

    /**
     * 解析区域坐标点（坐标按8191归一化，换算到区域尺寸）
     */
    private List<Point> parsePoint(String point) {
        // replace removes every bracket, not only the end ones, so "[4096,2048]" becomes
        // "4096,2048".
        if (point.endsWith("]")) {
            point = point.replace("]", "");
        }
        if (point.startsWith("[")) {
            point = point.replace("[", "");
        }
        String[] points = point.split(",");
        List<Point> areas = new ArrayList<>();
        // Any piece that does not split into exactly two numbers yields an empty list, so the
        // point is dropped.
        if (points.length == 2) {
            // Example with area width 800 and offsetPx 50: 4096/8191*800 ≈ 400.05, plus 50 gives ≈
            // 450.05; 9000 scales to ≈ 879, above 800, so it becomes 800 + 50 = 850.
            float x = Float.valueOf(points[0]) / 8191 * areaLayout.getAreaWidth() > areaLayout.getAreaWidth() ? areaLayout.getAreaWidth() + offsetPx :
                    Float.valueOf(points[0]) / 8191 * areaLayout.getAreaWidth() + offsetPx;
            float y = Float.valueOf(points[1]) / 8191 * areaLayout.getAreaHeight() > areaLayout.getAreaHeight() ? areaLayout.getAreaHeight() + offsetPx :
                    Float.valueOf(points[1]) / 8191 * areaLayout.getAreaHeight() + offsetPx;
            // Both coordinates are passed through FileUtils.getDoubleDigitFloat before the Point
            // is built.
            x = FileUtils.getDoubleDigitFloat(x);
            y = FileUtils.getDoubleDigitFloat(y);
            LogUtil.d("32752 parseRegionInfo", "x->" + x + " y->" + y);
            areas.add(new Point(x, y));
        }

        return areas;
    }

    /**
     * 解析获取到的区域集合
     */
    private List<List<Point>> parseRegionList(String region) {
        List<List<Point>> areaList = new ArrayList<>();
        // Newlines and spaces are removed first, including the ", " separators added by
        // buildRegionString.
        region = region.replace("\n", "");
        region = region.replace(" ", "");
        try {
            JSONArray jsonArray = new JSONArray(region);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each outer element is itself a JSON array of points, so its text is parsed again
                // as a JSONArray.
                JSONArray itemList = new JSONArray(jsonArray.getString(i));
                List<Point> areas = new ArrayList<>();
                for (int j = 0; j < itemList.length(); j++) {
                    List<Point> area = parsePoint(itemList.getString(j));
                    areas.addAll(area);
                }
                // Regions whose points were all dropped are left out rather than added as empty
                // lists.
                if (areas.size() != 0) {
                    areaList.add(areas);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return areaList;
    }
    //endregion


    /**
     * 创建区域选择界面。
     *
     * @param device
     * @param settingInfo
     * @param channelId
     * @param regionInfo
     * @param isNew       是否从智能区域界面进入的
     */
    public static AIMotionAreaSettingFragment newInstance(Device device, CFG_MOTION_INFO settingInfo, int channelId, RegionInfo regionInfo, boolean isNew) {
        Bundle bundle = new Bundle();
        bundle.putInt("channel_id", channelId);
        bundle.putSerializable(AppConstant.DEVICE, device);
        // isNew takes precedence over settingInfo; when both are absent, regionInfo is stored even
        // if null.
        if (isNew) {
            bundle.putSerializable("integer_param", PlayConstantHelper.TYPE_NEW_AREA_DETECT);
        } else if (settingInfo != null) {
            bundle.putSerializable("motionDetect", settingInfo);
            bundle.putSerializable("integer_param", PlayConstantHelper.TYPE_MOTION_INFO);
        } else {
            bundle.putSerializable("regionInfo", regionInfo);
            bundle.putSerializable("integer_param", PlayConstantHelper.TYPE_REGION_INFO);
        }
        AIMotionAreaSettingFragment fragment = new AIMotionAreaSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        // The first onStart skips replay; later starts post play(0) to the handler before
        // super.onStart runs.
        if (firstStart) {
            firstStart = false;
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPresenter.play(0);
                }
            });
        }
        super.onStart();
    }

    @Override
    protected void releaseOnStop() {
        // Playback is stopped on stop, and onStart restarts it on the next start.
        mPresenter.stopAll();
    }

    @Override
    public void onWindowSelected(int index) {
        showControlsTemporarily();
        super.onWindowSelected(index);
    }

    @Override
    public void onWindowChanged(int oldIndex, int newIndex) {
        super.onWindowChanged(oldIndex, newIndex);
        // Index 1000 redraws saved regions; 1001 and 1003 hide the overlay, because
        // setAreaVisible(true) means hidden.
        switch (newIndex) {
            case 1000:
                restoreRegions();
                break;
            case 1001:
            case 1003:
                setAreaVisible(true);
                break;
            case 1004:
            case 1005:
                // For 1004 and 1005 the old window is selected again, and its custom view, when
                // present, shows the lock image for newIndex.
                mPresenter.selectSplitWindow(oldIndex);
                setAreaVisible(true);
                if (mPresenter.getCustomView(oldIndex) != null) {
                    mPresenter.getCustomView(oldIndex).showLockImage(true, newIndex);
                }
                break;
        }
    }

    /**
     * 控制区域绘制的显影。
     *
     * @param hidden true则为隐藏，false为显示
     */
    public void setAreaVisible(boolean hidden) {
        // The parameter is inverted: true sets GONE and false sets VISIBLE.
        UIUtils.setVisibility(hidden ? View.GONE : View.VISIBLE, areaLayout);
    }

    @Override
    public void onWindowClick(int index, WindowOperationDispatcher.WinClickType click) {
        super.onWindowClick(index, click);
        // Only the refresh click type restarts stream 0; other click types go only to the base
        // handler.
        if (click == WindowOperationDispatcher.WinClickType.refresh) {
            mPresenter.play(0);
        }
    }

    @Override
    protected void onLayoutReady() {
       // The presenter gets the arguments only after layout is ready, not during initData.
       mPresenter.dispatchBundleData(getArguments());
    }
}
