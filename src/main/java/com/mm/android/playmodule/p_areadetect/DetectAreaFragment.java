/*
 * Hosts a single-window live view with a motion-area editor laid over it, in one of two modes
 * picked by the presenter's isRegionEnabled. The first mode is a NewMotionAreaView grid with
 * clear, reverse, eraser and save controls. The second is a MotionAreaView with edit, delete and
 * drag modes inside two scroll views. newInstance packs the channel and source data into
 * arguments, and onLayoutReady hands them to the presenter, which calls back through showRegions,
 * setClearEnabled, setRegionEditable and the other view methods. Nearly every branch asks the
 * presenter for the mode again, so its answer has to stay fixed while the fragment lives, or the
 * two editors get mixed.
 */
package com.mm.android.playmodule.p_areadetect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.Point;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.mvp.constract.BaseAreaConstract;
import com.mm.android.playmodule.mvp.presenter.AreaDetectPresenter;
import com.mm.android.playmodule.views.CustomHScrollView;
import com.mm.android.playmodule.views.CustomScrollView;
import com.mm.android.playmodule.views.MotionAreaView;
import com.mm.android.playmodule.views.NewMotionAreaView;

import java.util.List;

/**
 * T is filled only by initPresenter, with an AreaDetectPresenter through an unchecked cast, and
 * every call site casts mPresenter back to BaseAreaConstract.Presenter.
 */
public class DetectAreaFragment<T extends BaseAreaConstract.Presenter> extends BasePlayFragment<T> implements BaseAreaConstract.View, View.OnClickListener, NewMotionAreaView.MotionAreaChangedListener {

    /**
     * Argument keys handed to the presenter inside the bundle passed to dispatchBundleData;
     * PersonMotionAreaActivity reads intent extras under the same strings.
     */
    private static final String CHANNEL_ID = "channel_id";

    private static final String INTEGER_PARAM = "integer_param";

    private static final String MOTION_DETECT = "motionDetect";

    private static final String REGION_INFO = "regionInfo";

    /**
     * Makes onStart skip the replay the first time; it is cleared on that call, so every later
     * start restarts playback.
     */
    private boolean firstStart = true;
    private MotionAreaView motionAreaView;
    private NewMotionAreaView newMotionAreaView;
    private CustomScrollView verticalScrollView;
    private CustomHScrollView horizontalScrollView;
    private View motionMenu;
    private View newMotionMenu;
    private ImageView editButton;
    private ImageView dragButton;
    private ImageView deleteButton;
    private ImageView clearButton;
    private ImageView reverseButton;
    private ImageView eraserButton;
    private FrameLayout windowParent;
    private ImageButton saveButton;
    private ImageButton backButton;
    /**
     * Larger and smaller display dimension, used to size every layer as landscape whatever the
     * orientation is when initView runs.
     */
    private int screenLongSide;
    private int screenShortSide;

    /**
     * Always returns true, so onBackPressed never falls through to the default handling. In region
     * mode, a confirm dialog guards unsaved edits while the presenter reports detecting; otherwise
     * the activity just finishes. The other mode writes the current MotionAreaView grid into a
     * result intent built by the presenter before finishing, so both back and save return the
     * areas as RESULT_OK.
     */
    private boolean handleExit() {
        if (((BaseAreaConstract.Presenter) mPresenter).isRegionEnabled()) {
            if (((BaseAreaConstract.Presenter) mPresenter).isDetecting()) {
                showUnsavedConfirm();
            } else {
                refreshRegions();
            }
        } else {
            byte[][] areas = motionAreaView.getAreas();
            Intent intent = ((BaseAreaConstract.Presenter) mPresenter).buildResultIntent(areas);
            getActivity().setResult(Activity.RESULT_OK, intent);
            refreshRegions();
        }
        return true;
    }

    /**
     * INTEGER_PARAM tells the presenter which source to read: the motion-region type for the new
     * detect flow, where no payload is stored; the CFG_MOTION_INFO type when info is non-null;
     * otherwise the RegionInfo type, whose stored value may itself be null. The channel id is
     * stored in every case.
     */
    public static DetectAreaFragment newInstance(CFG_MOTION_INFO info, int channelId, RegionInfo regionInfo, boolean isFromNewAreaDetect) {
        Bundle bundle = new Bundle();
        bundle.putInt(CHANNEL_ID, channelId);
        if (isFromNewAreaDetect) {
            bundle.putSerializable(INTEGER_PARAM, PlayConstantHelper.TYPE_MOTION_REGION);
        } else {
            if (info != null) {
                bundle.putSerializable(MOTION_DETECT, info);
                bundle.putSerializable(INTEGER_PARAM, PlayConstantHelper.TYPE_MOTION_DETECT);
            } else {
                bundle.putSerializable(REGION_INFO, regionInfo);
                bundle.putSerializable(INTEGER_PARAM, PlayConstantHelper.TYPE_REGION_INFO);
            }
        }
        DetectAreaFragment detectAreaFragment = new DetectAreaFragment();
        detectAreaFragment.setArguments(bundle);
        return detectAreaFragment;
    }

    /**
     * Not cancelable, so only the buttons close it. Confirm wipes every cell of the grid view, and
     * cancel dismisses without touching it.
     */
    private void showClearConfirm() {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.motion_area_clear_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(final CommonAlertDialog dialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                newMotionAreaView.clearAreas();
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
     * Confirm throws the edits away by finishing the activity through refreshRegions, and cancel
     * keeps the user in the editor.
     */
    private void showUnsavedConfirm() {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.motion_area_not_saved_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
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

    private void setSaveEnabled(boolean isEnable) {
        UIUtils.setEnabledEX(isEnable, saveButton);
    }

    /**
     * Stops all playback when the fragment stops; onStart starts it again on the next start.
     */
    @Override
    protected void releaseOnStop() {
        ((BaseAreaConstract.Presenter) mPresenter).stopAll();
    }

    @Override
    public void onPlayStarted() {

    }

    /**
     * Type 1000 reveals the grid view in region mode, and only when the presenter already holds
     * regions. Types 1001 and 1003 hide it in region mode. Types 1004 and 1005 select the split
     * window and show its lock image, skipped when that window has no custom view. Any other type
     * gets only the base handling.
     */
    @Override
    public void onWindowChanged(int index, int type) {
        super.onWindowChanged(index, type);
        switch (type) {
            case 1000:
                if (((BaseAreaConstract.Presenter) mPresenter).isRegionEnabled()) {
                    if (((BaseAreaConstract.Presenter) mPresenter).hasRegions()) {
                        setAreaViewHidden(false);
                    }
                }
                break;
            case 1001:
            case 1003:
                if (((BaseAreaConstract.Presenter) mPresenter).isRegionEnabled()) {
                    setAreaViewHidden(true);
                }
                break;
            case 1004:
            case 1005:
                ((BaseAreaConstract.Presenter) mPresenter).selectSplitWindow(index);
                if (((BaseAreaConstract.Presenter) mPresenter).getCustomView(index) != null) {
                    ((BaseAreaConstract.Presenter) mPresenter).getCustomView(index).showLockImage(true, type);
                }
                break;
        }
    }

    /**
     * Binds a single 1x1 window to playWindow in freeze mode; initView sizes the area views to lie
     * exactly over this window.
     */
    @Override
    protected void initPlayerViews(View view) {
        ((BaseAreaConstract.Presenter) mPresenter).bindPlayWindow(1, 1, playWindow);
        ((BaseAreaConstract.Presenter) mPresenter).setFreezeMode(true);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AreaDetectPresenter(this);
    }


    @Override
    protected void initView(View v) {
        super.initView(v);
        verticalScrollView = (CustomScrollView) v.findViewById(R.id.motion_vScroll);
        horizontalScrollView = (CustomHScrollView) v.findViewById(R.id.motion_hScroll);
        windowParent = (FrameLayout) v.findViewById(R.id.motion_window_parent);
        motionAreaView = (MotionAreaView) v.findViewById(R.id.motion_areaView);
        motionAreaView.setScrollViews(verticalScrollView, horizontalScrollView);
        motionAreaView.setPlayView(playWindow);
        motionMenu = v.findViewById(R.id.motion_menu);
        editButton = (ImageView) v.findViewById(R.id.motion_edit);
        editButton.setSelected(true);
        editButton.setOnClickListener(this);
        deleteButton = (ImageView) v.findViewById(R.id.motion_delete);
        deleteButton.setOnClickListener(this);
        dragButton = (ImageView) v.findViewById(R.id.motion_drag);
        dragButton.setOnClickListener(this);
        newMotionAreaView = (NewMotionAreaView) v.findViewById(R.id.new_motion_areaView);
        newMotionAreaView.setDraggingAnimation(false);
        newMotionAreaView.setMotionAreaChangedListener(this);
        newMotionMenu = v.findViewById(R.id.new_motion_menu);
        clearButton = (ImageView) v.findViewById(R.id.motion_clear);
        reverseButton = (ImageView) v.findViewById(R.id.motion_reverse);
        eraserButton = (ImageView) v.findViewById(R.id.motion_eraser);
        saveButton = (ImageButton) v.findViewById(R.id.motion_area_setting_save_btn);
        backButton = (ImageButton) v.findViewById(R.id.motion_area_setting_back_btn);
        clearButton.setOnClickListener(this);
        reverseButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Worked example: a 1080 by 2340 portrait display gives long side 2340 and short side
        // 1080. All six layers below then become 2340 by 1080, so the grid cells line up with the
        // video frame underneath.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        screenLongSide = screenWidth > screenHeight ? screenWidth : screenHeight;
        screenShortSide = screenWidth < screenHeight ? screenWidth : screenHeight;

        // Each LayoutParams class has to match its parent's layout type, hence RelativeLayout
        // params for the outer scroll view and FrameLayout params for the rest.
        verticalScrollView.setLayoutParams(new RelativeLayout.LayoutParams(screenLongSide, screenShortSide));
        horizontalScrollView.setLayoutParams(new FrameLayout.LayoutParams(screenLongSide, screenShortSide));
        windowParent.setLayoutParams(new FrameLayout.LayoutParams(screenLongSide, screenShortSide));
        playWindow.setLayoutParams(new FrameLayout.LayoutParams(screenLongSide, screenShortSide));
        motionAreaView.setLayoutParams(new FrameLayout.LayoutParams(screenLongSide, screenShortSide));
        newMotionAreaView.setLayoutParams(new FrameLayout.LayoutParams(screenLongSide, screenShortSide));

        refreshConfiguration();
    }

    /**
     * Region mode takes the grid size from the mask itself, rows from mask.length and columns from
     * mask[0].length, so a zero-length outer array throws here. For example, an 18 by 22 mask
     * gives an 18 by 22 grid. The other mode sizes the grid from the presenter's region indexes
     * and ignores the hidden flag.
     */
    @Override
    public void showRegions(byte[][] mask, boolean hidden) {
        if (((BaseAreaConstract.Presenter) mPresenter).isRegionEnabled()) {
            newMotionAreaView.setGridSize(mask.length, mask[0].length);
            newMotionAreaView.setAreas(mask);
            setAreaViewHidden(!hidden);
        } else {
            motionAreaView.setGridSize(((BaseAreaConstract.Presenter) mPresenter).getRegionIndexes()[0], ((BaseAreaConstract.Presenter) mPresenter).getRegionIndexes()[1]);
            motionAreaView.setAreas(mask);
        }
    }

    /**
     * Any edit on the grid enables save, and nothing in this class disables it again.
     */
    @Override
    public void onMotionAreaChanged(byte[][] rects) {
        setSaveEnabled(true);
    }

    @Override
    public void showRegionInfo(String channelName, DetectRegion detectRegion) {

    }

    /**
     * Chooses which editor set is shown. True shows the new menu and hides the old view and menu,
     * but leaves newMotionAreaView's own visibility to setAreaViewHidden. False hides the new
     * editor entirely and shows the old one.
     */
    @Override
    public void setClearEnabled(boolean visible) {
        if (visible) {
            newMotionMenu.setVisibility(View.VISIBLE);
            motionMenu.setVisibility(View.GONE);
            motionAreaView.setVisibility(View.GONE);
        } else {
            newMotionMenu.setVisibility(View.GONE);
            newMotionAreaView.setVisibility(View.GONE);
            motionMenu.setVisibility(View.VISIBLE);
            motionAreaView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRegionEditable(boolean editable) {
        // Covers only the clear, reverse and eraser buttons; save is switched separately through
        // setSaveEnabled.
        UIUtils.setEnabled(editable, clearButton, reverseButton, eraserButton);
    }

    @Override
    public void setDetectEnabled(boolean enable) {

    }

    /**
     * In region mode the save button and the three edit buttons hide along with the grid, so
     * nothing can be edited or saved while it is hidden.
     */
    public void setAreaViewHidden(boolean isHidden) {
        int visibility = isHidden ? View.GONE : View.VISIBLE;
        if (((BaseAreaConstract.Presenter) mPresenter).isRegionEnabled()) {
            newMotionAreaView.setVisibility(visibility);
            UIUtils.setVisibility(visibility, saveButton, clearButton, reverseButton, eraserButton);
        } else {
            motionAreaView.setVisibility(visibility);
        }
    }

    /**
     * Finishes the host activity. getActivity is null once the fragment is detached, and then
     * nothing happens.
     */
    @Override
    public void refreshRegions() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Returns the 2D byte mask of whichever editor matches the current mode.
     */
    @Override
    public byte[][] getRegionMasks() {
        if (((BaseAreaConstract.Presenter) mPresenter).isRegionEnabled()) {
            return newMotionAreaView.getAreas();
        }
        return motionAreaView.getAreas();
    }

    @Override
    public List<List<Point>> getRegionPoints() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // handleExit always returns true, so the super call below is never reached.
        if (handleExit()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.motion_area_setting_back_btn) {
            handleExit();
        } else if (i == R.id.motion_area_setting_save_btn) {
            // Save in region mode goes to the presenter's clearRegions; the other mode saves by
            // exiting with the area result.
            if (((BaseAreaConstract.Presenter) mPresenter).isRegionEnabled()) {
                ((BaseAreaConstract.Presenter) mPresenter).clearRegions();
            } else {
                handleExit();
            }
        } else if (i == R.id.motion_clear) {
            showClearConfirm();
        } else if (i == R.id.motion_reverse) {
            newMotionAreaView.reverseAreas();
        } else if (i == R.id.motion_eraser) {
            // The eraser works as a toggle: selected puts the grid in mode 1, unselected back in
            // mode 0.
            v.setSelected(!v.isSelected());
            newMotionAreaView.setMode(v.isSelected() ? 1 : 0);
        } else if (i == R.id.motion_delete) {
            // Delete, edit and drag are exclusive. Each sets MotionAreaView mode 1, 0 or 2,
            // selects only its own button, and turns on scrolling only for drag, so touches pan
            // the view in drag mode and otherwise go to the area view.
            motionAreaView.setMode(1);
            deleteButton.setSelected(true);
            editButton.setSelected(false);
            dragButton.setSelected(false);
            verticalScrollView.setScrollEnable(false);
            horizontalScrollView.setScrollEnable(false);
        } else if (i == R.id.motion_edit) {
            motionAreaView.setMode(0);
            deleteButton.setSelected(false);
            editButton.setSelected(true);
            dragButton.setSelected(false);
            verticalScrollView.setScrollEnable(false);
            horizontalScrollView.setScrollEnable(false);
        } else if (i == R.id.motion_drag) {
            motionAreaView.setMode(2);
            deleteButton.setSelected(false);
            editButton.setSelected(false);
            dragButton.setSelected(true);
            verticalScrollView.setScrollEnable(true);
            horizontalScrollView.setScrollEnable(true);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.detect_area_view, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Orientation detection is paused again on every resume, not only the first.
        pauseOrientationDetection();
    }

    @Override
    public void onStart() {
        // The first start is skipped; later ones replay window 0, which releaseOnStop stopped.
        // Posting to the handler runs play after onStart and super.onStart have returned.
        if (firstStart) {
            firstStart = false;
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((BaseAreaConstract.Presenter) mPresenter).play(0);
                }
            });
        }
        super.onStart();
    }

    @Override
    public void onWindowClick(int index, WindowOperationDispatcher.WinClickType type) {
        super.onWindowClick(index, type);
        // A refresh click on the window restarts playback of window 0.
        if (type == WindowOperationDispatcher.WinClickType.refresh) {
            ((BaseAreaConstract.Presenter) mPresenter).play(0);
        }
    }

    /**
     * The arguments from newInstance reach the presenter only here, after initView has found and
     * sized the views it will call back into.
     */
    @Override
    protected void onLayoutReady() {
        ((BaseAreaConstract.Presenter) mPresenter).dispatchBundleData(getArguments());
    }
}
