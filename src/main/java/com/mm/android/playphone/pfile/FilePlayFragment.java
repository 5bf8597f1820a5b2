/*
 * Plays a file in one bound play window and routes player work to a FilePlayPresenter. The file is
 * either a local path stored under FILE_PATH_KEY or whatever the argument bundle describes. Two
 * bottom bars, one for portrait and one for landscape, are kept in step; most presenter and player
 * callbacks update both, along with a previous/next strip and a speed strip. Orientation decides
 * which bar container is shown, whether the title is visible and how the window is sized, and dark
 * style keeps the title and the portrait window size in landscape. The landscape bar and the
 * portrait strip hide themselves through delayed tasks on delayHandler, and a tap on the window
 * toggles them.
 */
package com.mm.android.playphone.pfile;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.FilePlayConstract;
import com.mm.android.playmodule.mvp.presenter.BasePlaybackPresenter;
import com.mm.android.playmodule.mvp.presenter.FilePlayPresenter;
import com.mm.android.playphone.pfile.controlviews.FileBottomControlView;
import com.mm.android.playphone.pfile.controlviews.FileBottomControlViewHor;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * 文件播放片段
 */
public class FilePlayFragment<T extends FilePlayPresenter> extends BaseFilePlayFragment<T> implements FilePlayConstract.View, CommonTitle.OnTitleClickListener{

    /**
     * Argument key for a local file path. onLayoutReady checks it first and hands the whole bundle
     * to the presenter only when it is absent.
     */
    public static String FILE_PATH_KEY = "file_path";
    CommonTitle titleView;
    RelativeLayout playWindowContainer;  //播放窗口容器
    FileBottomControlView bottomControlView; //竖屏的底部控制栏
    FileBottomControlViewHor bottomControlViewHor; //横屏的底部控制栏
    View bottomContainer; //用于包装bottomControlView的view,用于竖屏的container
    View bottomContainerHor; //用于包装FileBottomControlViewHor的View,用于横屏的container
    /**
     * Holds the last setFastForwardEnabled value; in portrait a window tap toggles the
     * previous/next strip only while this is true.
     */
    private boolean playCenterControlVisible;
    /**
     * A no-arg Handler binds to the Looper of the thread that builds the fragment. Both hide tasks
     * are posted here, so removeCallbacks on delayHandler is what cancels them.
     */
    Handler delayHandler = new Handler();


    //初始化片段
    public static FilePlayFragment newInstance(Bundle bundle){
        FilePlayFragment fragment = new FilePlayFragment();
        if(bundle != null)
            fragment.setArguments(bundle);
        return fragment;
    }

    /*=====================初始化部分=============================*/

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked and holds only while T is FilePlayPresenter itself; the rest
        // of the class casts mPresenter back to FilePlayPresenter anyway.
        mPresenter = (T) new FilePlayPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.play_file_fragment,container,false);
    }
    @Override
    protected void initView(final View view) {
        super.initView(view);
        // The title must exist before initBottomLayout, which calls setTitleVisible on titleView.
        initTitleBar(view);
        initBottomLayout(view);
        initSpeedSetView(view); //播放速度设置的view
        initNextLastView(view);
        refreshConfiguration();
    }

    @Override
    protected void onLayoutReady() {
        // A path under FILE_PATH_KEY takes priority and is played directly; otherwise the full
        // argument bundle goes to the presenter to interpret.
        String fileName = (String)getArguments().getString(FILE_PATH_KEY);
        if(fileName != null) {
            //这是播放本地视频的情况
            ((FilePlayPresenter)mPresenter).playFile(fileName);
        }else {
           ((FilePlayPresenter) mPresenter).dispatchBundleData(getArguments());
        }

    }

    /**
     * Binds the inherited playWindow to the presenter and turns freeze mode on before any playback
     * is dispatched.
     */
    @Override
    protected void initPlayerViews(View oneWnd) {
        ((FilePlayPresenter) mPresenter).bindPlayWindow(1, 1, this.playWindow);
        ((FilePlayPresenter)mPresenter).setFreezeMode(true);
    }

    private void initTitleBar(View view) {
        titleView = (CommonTitle) view.findViewById(R.id.title);
        //获取标题对应drawable的id
        int leftRes = R.drawable.title_btn_back;
        // Dark style swaps in the white back icon so it stays visible on the black title
        // background set further down.
        if (ProviderManager.getAppProvider().isDarkStyle()) {
            leftRes = R.drawable.title_btn_back_white;
        }
        // The zero means no right-side drawable is passed, yet the right slot is still made
        // visible on the next line.
        titleView.initView(leftRes, 0, R.string.localfile_video_tab);
        titleView.setVisibleRight(View.VISIBLE);
        titleView.setOnTitleClickListener(this);
        // Dark style also paints the title black; the text color is a resource id here.
        if (ProviderManager.getAppProvider().isDarkStyle()) {
            titleView.setBackgroundColor(Color.BLACK);
            //这里将标题设置成白色
            titleView.setTextColorCenter(R.color.color_common_button_text);
        }
    }
   //竖排和横排底部栏区域的初始化工作
    private void initBottomLayout(View view) {
        playWindowContainer = (RelativeLayout) view.findViewById(R.id.play_window_container);
        //竖屏播放控制Layout
        bottomControlView = (FileBottomControlView) view.findViewById(R.id.bottom_control_view);
        bottomControlView.setPresenter((FilePlayPresenter) mPresenter);
        //bottomControlViewHor用于横屏播放时控制播放的栏区域
        bottomControlViewHor = (FileBottomControlViewHor) view.findViewById(R.id.bottom_control_view_hor);
        bottomControlViewHor.setPresenter((FilePlayPresenter) mPresenter);
        View rootView = view.findViewById(R.id.root);
        bottomControlView.initPopWindow(getActivity(), popWindowFactory, rootView);

        bottomControlViewHor.initPopWindow(getActivity(), popWindowFactory, rootView);
        bottomContainer = view.findViewById(R.id.bottom_container);
        bottomContainerHor = view.findViewById(R.id.bottom_container_hor);

        if (ProviderManager.getAppProvider().isDarkStyle()) { //此时横屏也显示titleView
            // In dark style the title stays visible in landscape, so the landscape bar container
            // is placed below it instead of overlapping it.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)bottomContainerHor.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW,R.id.title);
            bottomContainerHor.setLayoutParams(lp);
        }
        //获取当前屏幕的宽高
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // A square screen counts as portrait. For example, 1080x1920 gives portrait and 1920x1080
        // gives landscape.
        boolean isPort = screenWidth <= screenHeight;
        // With dark style the window keeps its portrait size and the title stays shown even in
        // landscape; the bar containers follow the real orientation only.
        updatePlayWindowLayout(isPort || ProviderManager.getAppProvider().isDarkStyle());
        updateBottomContainers(isPort);
        setTitleVisible(isPort || ProviderManager.getAppProvider().isDarkStyle());
        //设置底栏声音按钮的状态
        updateBottomControlMode(isPort);

        // Starting in landscape shows the landscape bar and schedules its hide, the same way a
        // rotation into landscape does.
        if (!isPort) {
            showBottomControlTemporarily(); //横屏时临时显示横屏底部栏
        }

    }

    /**
     * 初始化上一个、下一个按钮所在的view
     * @param view
     */
    private void initNextLastView(View view) {
        // The strip starts hidden and is shown only by a window tap in portrait while
        // playCenterControlVisible is set.
        nextLastView =  view.findViewById(R.id.play_next_last_container);
        nextLastView.setVisibility(View.GONE);
        nextLastView.setPresenter((FilePlayPresenter)mPresenter);
    }

    private void initSpeedSetView(View view) {
        // The speed strip starts hidden; the presenter given to it is the playback base type.
        speedSetView =  view.findViewById(R.id.speed_set_container);
        speedSetView.setVisibility(View.GONE);
        speedSetView.setPresenter((BasePlaybackPresenter)mPresenter);
    }

    /**
     * 创建一个播放指定文件的实例
     * @param fileName
     * @return
     */
    public static FilePlayFragment newInstanceWithFileName(String fileName){
        // The path is the only argument, so onLayoutReady takes the local-file branch.
        FilePlayFragment fragment = new FilePlayFragment();
        Bundle bundle = new Bundle();
        bundle.putString(FILE_PATH_KEY,fileName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /*===================初始化部分结束=============================*/


    /*=======================消除底部控制栏===============================*/

    Runnable hideNextLastTask = new Runnable() {
        @Override
        public void run() {
            // Posted by showNextLastControl on delayHandler; it only hides the strip and cancels
            // nothing.
            nextLastView.setVisibility(View.GONE);
        }
    };

    /**
     * Posted by both landscape show methods; hides only the bar itself, not its container
     * bottomContainerHor.
     */
    Runnable hideBottomControlTask = new Runnable() {
        @Override
        public void run() {
            bottomControlViewHor.setVisibility(View.GONE);
        }
    };

    /**
     * 展示横屏底部的播放控制栏
     */
    private void showHorBottomControl() {
        bottomControlViewHor.setVisibility(View.VISIBLE);
        // There is no removeCallbacks here. This is only reached while the bar is hidden, and each
        // way it gets hidden either runs this task or cancels it, so no other hide is pending.
        delayHandler.postDelayed(hideBottomControlTask, PlayConstantHelper.HIDE_CONTROL_DELAY);
    }

    //用于竖屏模式播放时
    private void showNextLastControl(){
        nextLastView.setVisibility(View.VISIBLE);
        // The same reasoning as the landscape bar applies: each path that hides the strip either
        // is the task itself or cancels it.
        delayHandler.postDelayed(hideNextLastTask, PlayConstantHelper.HIDE_CONTROL_DELAY);
    }

    private void showBottomControlTemporarily() {
        bottomControlViewHor.setVisibility(View.VISIBLE);
        // Removing before posting restarts the countdown, so repeated calls leave exactly one hide
        // pending instead of an earlier one cutting the bar short.
        delayHandler.removeCallbacks(hideBottomControlTask);
        delayHandler.postDelayed(hideBottomControlTask, PlayConstantHelper.HIDE_CONTROL_DELAY);
    }

    /**
     * 取消横屏底部控制栏的定时隐藏
     */
    private void cancelHideHorBottomControl() {
        delayHandler.removeCallbacks(hideBottomControlTask);
    }

    /**
     * 取消上一个、下一个按钮的定时隐藏
     */
    private void cancelHideBottomControl() {
        delayHandler.removeCallbacks(hideNextLastTask);
    }


    /*==================消除底部控制栏，结束==============================*/

    @Override
    public void setPlaybackEnabled(boolean enabled) {

    }

    @Override
    public void setSeekEnabled(boolean enabled) {
        // Seek availability is shown through the next buttons of the landscape bar and the strip;
        // the portrait bar is not touched.
        bottomControlViewHor.setNextEnabled(enabled);
        nextLastView.setNextEnabled(enabled);
    }


    @Override
    public void setFastForwardEnabled(boolean enabled) {
        // The landscape bar reacts at once, and portrait taps read the stored flag later.
        bottomControlViewHor.setPlayCenterControlVisible(enabled);
        playCenterControlVisible = enabled;
    }

    @Override
    public void showPlaybackLoading() {
        // Loading refreshes only the speed display on both bars.
        bottomControlView.updateSpeedState();
        bottomControlViewHor.updateSpeedState();
    }

    @Override
    public void setPlayEnabled(boolean enabled) {
        // Play availability is shown through the last buttons of the landscape bar and the strip.
        bottomControlViewHor.setLastEnabled(enabled);
        nextLastView.setLastEnabled(enabled);
    }

    @Override
    public void setPlaybackProgress(int window, int progress) {

        // Progress goes to all three controls, and both bars then refresh their speed display.
        bottomControlView.updatePlayState(progress);
        bottomControlViewHor.updatePlayState(progress);
        nextLastView.updatePlayState(progress);
        bottomControlView.updateSpeedState();
        bottomControlViewHor.updateSpeedState();

        // If getPlaySpeed is fractional, the int cast truncates it: 1.5 counts as 1 and hides the
        // tip, while 0.5 becomes 0 and keeps it. The null check guards a window without a custom
        // view.
        if ((int)((FilePlayPresenter) mPresenter).getPlaySpeed() == 1 && ((FilePlayPresenter) mPresenter).getCustomView(window) != null) {
            ((FilePlayPresenter) mPresenter).getCustomView(window).hideSpeedTip();
        }
    }

    @Override
    public void setPlaybackSpeed(int window) {
        //慢放和快放按钮等是否可用
        boolean enable = ((FilePlayPresenter) mPresenter).isSpeedAdjustable();
        // One presenter answer drives slow/fast only on the portrait bar and the fisheye button on
        // both bars.
        bottomControlView.setSlowFastEnabled(enable);
        bottomControlView.setFishEyeEnabled(enable);
        bottomControlViewHor.setFishEyeEnabled(enable);
    }

    @Override
    public void setFilePosition(int sec) {
        // The same position in seconds goes to both bars, whichever is shown.
        bottomControlView.setProgress(sec);
        bottomControlViewHor.setProgress(sec);
    }

    @Override
    public boolean isPlaybackPaused() {
        // Always reports not paused.
        return false;
    }

    @Override
    public void setPtzEnabled(boolean enabled) {
        // After the base class handles it, PTZ enabled marks the fisheye button as selected on
        // both bars.
        super.setPtzEnabled(enabled);
        bottomControlView.setFishEyeSelected(enabled);
        bottomControlViewHor.setFishEyeSelected(enabled);
    }

    @Override
    public void setFishEyeEnabled(boolean enabled) {
        super.setFishEyeEnabled(enabled);
        // After the base class handles it, fisheye enabled marks the record button as selected on
        // both bars.
        bottomControlView.setRecordSelected(enabled);
        bottomControlViewHor.setRecordSelected(enabled);
    }

    @Override
    public void setTalkEnabled(boolean enabled) {
        super.setTalkEnabled(enabled);
        // While the presenter reports frame playing, the playing state of the three controls is
        // left as it is; enabled still reaches the base class.
        boolean isFramePlaying = ((FilePlayPresenter) mPresenter).isFramePlaying(((FilePlayPresenter) mPresenter).getWindowCount());
        if (!isFramePlaying) {
            bottomControlView.setPlayingState(enabled);
            bottomControlViewHor.setPlayingState(enabled);
            nextLastView.setPlayingState(enabled);
        }
    }

    @Override
    public void hideTimeBar() {
        // The volume view is refreshed only when it exists; the speed view is toggled in every
        // case.
        if (volumeSetView != null) {
            onScreenChanged();
        }
        toggleSpeedView();
    }

    private void updateBottomControlMode(boolean isPort) {
        // Only the bar for the current orientation is updated, and its sound button mirrors
        // isCurrentWindowPaused.
        if (isPort) {
            bottomControlView.setSoundSelected(((FilePlayPresenter)mPresenter).isCurrentWindowPaused());
        } else {
            bottomControlViewHor.setSoundSelected(((FilePlayPresenter)mPresenter).isCurrentWindowPaused());
        }
    }

    private void updateBottomContainers(boolean isPort) {
        if (isPort) {
            // Exactly one of the two bar containers is visible at a time.
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainerHor.setVisibility(View.GONE);
        } else {
            //只显示横屏的
            bottomContainer.setVisibility(View.GONE);
            bottomContainerHor.setVisibility(View.VISIBLE);
        }
    }
    //设置显示Title
    private void setTitleVisible(boolean isVisibile) {
        if (isVisibile) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    //竖屏时播放窗口位于标题下方,高为宽的3/4;否则充满父布局
    private void updatePlayWindowLayout(boolean isPort) {
        // The width comes from the display metrics, so it is the full screen width, not the
        // parent's width.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;

        ViewGroup.LayoutParams lp;
        if (isPort) {
            RelativeLayout.LayoutParams rp2 = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
            rp2.addRule(RelativeLayout.BELOW, R.id.title);
            // For example, a width of 1080 gives a height of 810; the cast truncates any fraction.
            rp2.height = (int) (widthPixels * 0.75F) ;//width * 3/4
            rp2.width = widthPixels;
            lp = rp2;
        } else {
            // The -1 values mean MATCH_PARENT. A fresh params object carries no BELOW rule, so the
            // portrait rule added above is dropped and the window fills the parent.
            lp = new RelativeLayout.LayoutParams(-1, -1);
        }

        playWindowContainer.setLayoutParams(lp);
    }

    @Override
    public void onCommonTitleClick(int type) {
        // 左键
        if(type == 0) {
            // Type 0 is the left button, which closes the activity; other title clicks are
            // ignored.
            getActivity().finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only landscape and portrait change the presenter's screen mode. Any other orientation
        // keeps the last mode, and the layout below is rebuilt from that mode rather than from
        // newConfig.
        super.onConfigurationChanged(newConfig);
        //横屏显示,进行一些单独的设置
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((FilePlayPresenter)mPresenter).setScreenMode(PlayHelper.ScreenMode.land);
            // This is the same restart-the-countdown show used at startup in landscape.
            showBottomControlTemporarily();
            // Fullscreen is skipped in dark style because the title stays visible there; portrait
            // clears the flag unconditionally.
            if (!ProviderManager.getAppProvider().isDarkStyle()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // The portrait strip is hidden and its pending hide is cancelled so it cannot fire
            // later in landscape.
            nextLastView.setVisibility(View.GONE);
            cancelHideBottomControl();
            LogHelper.d("blue", "orientation = ORIENTATION_LANDSCAPE", null);
        //竖屏显示,进行一些恢复
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            ((FilePlayPresenter)mPresenter).setScreenMode(PlayHelper.ScreenMode.port);
            //退出全屏
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LogHelper.d("blue", "orientation = ORIENTATION_PORTRAIT", null);
        }

        // In landscape, dark style reports portrait here so the window keeps its 3:4 portrait size
        // below the title.
        if (((FilePlayPresenter)mPresenter).getScreenMode() == PlayHelper.ScreenMode.port) {
            updatePlayWindowLayout(true);
        } else {
            boolean isPort = ProviderManager.getAppProvider().isDarkStyle();
            updatePlayWindowLayout(isPort);
        }
        // Unlike the window size, the bar containers and sound mode follow the screen mode alone,
        // not dark style.
        boolean isPort = ((FilePlayPresenter)mPresenter).getScreenMode() == PlayHelper.ScreenMode.port;
        updateBottomContainers(isPort);

        boolean isVisible = ((FilePlayPresenter)mPresenter).getScreenMode() == PlayHelper.ScreenMode.port
                || ProviderManager.getAppProvider().isDarkStyle();

        setTitleVisible(isVisible);
        updateBottomControlMode(((FilePlayPresenter)mPresenter).getScreenMode() == PlayHelper.ScreenMode.port);
    }


    /*====================window的点击事件及手势事件==========================*/

    @Override
    public void onWindowSelected(int winId) {
        super.onWindowSelected(winId);
        // In landscape, a tap hides the visible bar and cancels its timer, or shows it with a
        // fresh timer.
        if(((FilePlayPresenter)mPresenter).getScreenMode() != PlayHelper.ScreenMode.port ){
            //处于横屏模式
            if(bottomControlViewHor.getVisibility() == View.VISIBLE){
                bottomControlViewHor.setVisibility(View.GONE);
                cancelHideHorBottomControl();
            }else{
                showHorBottomControl();
            }
        }
        //竖屏模式
        else{
            // In portrait, taps do nothing unless setFastForwardEnabled last passed true.
            if(playCenterControlVisible){
                if(nextLastView.getVisibility() == View.VISIBLE){
                    nextLastView.setVisibility(View.GONE);
                    cancelHideBottomControl();
                }else{
                    showNextLastControl();
                }
            }
        }
    }


    @Override
    public void onWindowChanged(final int winId , final int code) {
        super.onWindowChanged(winId, code);
        // The work is posted to the inherited handler, so it runs after this callback returns, in
        // that handler's queue order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Code 1002 resets the window: its audio is closed, playing is turned off, volume,
                // speed and progress are shown afresh and the speed tip is hidden. Every other
                // code sets the playing state from isPlaying.
                if(code == 1002){
                    ((FilePlayPresenter) mPresenter).closeAudio(winId);
                    bottomControlView.updateSpeedState();
                    bottomControlViewHor.updateSpeedState();
                    setTalkEnabled(false);
                    // The sound buttons are set from isCurrentWindowPaused.
                    onVolumeViewChanged(((FilePlayPresenter) mPresenter).isCurrentWindowPaused());
                    if (volumeSetView != null) {
                        onScreenChanged();
                    }
                    //更新速度
                    if (speedSetView != null) {
                        speedSetView.refreshSpeedText();
                        onNoWindow();
                    }
                    //更新进度等
                    bottomControlView.resetProgress();
                    bottomControlViewHor.resetProgress();
                    if(((FilePlayPresenter) mPresenter).getCustomView(winId) != null)
                       ((FilePlayPresenter) mPresenter).getCustomView(winId).hideSpeedTip();
                }else {
                    setTalkEnabled(((FilePlayPresenter) mPresenter).isPlaying());
                }

                // Code 1002 is matched again here and falls to default, so it gets only the reset
                // above.
                switch (code) {
                    case 1000:
                        // Code 1000 puts the presenter's frame time into the window's OSD and then
                        // refreshes the speed display.
                        if(((FilePlayPresenter)mPresenter).getCustomView(winId) != null) {
                               ((FilePlayPresenter) mPresenter).getCustomView(winId).setOsdText(((FilePlayPresenter)mPresenter).getFrameTime());
                        }
                        showPlaybackLoading();
                        break;

                    case 1001:
                        // Code 1001 hides the error, selects the window and refreshes volume and
                        // speed only where those views exist.
                        if(((FilePlayPresenter)mPresenter).getCustomView(winId) != null){
                            ((FilePlayPresenter)mPresenter).getCustomView(winId).setErrorVisible(false);
                        }
                        ((FilePlayPresenter) mPresenter).selectSplitWindow(winId);
                        if (volumeSetView != null) {
                            onScreenChanged();
                        }
                        if (speedSetView != null) {
                            onNoWindow();
                        }
                        break;

                    // Both codes only show the error state in the window.
                    case -2147483269:
                    case 1007:
                        if(((FilePlayPresenter)mPresenter).getCustomView(winId) != null)
                            ((FilePlayPresenter)mPresenter).getCustomView(winId).setErrorVisible(true);
                        break;
                    // Code 1003 also shows the error, but unlike 1001 it calls onScreenChanged
                    // without checking volumeSetView.
                    case 1003:
                        ((FilePlayPresenter) mPresenter).selectSplitWindow(winId);
                        if(((FilePlayPresenter)mPresenter).getCustomView(winId) != null)
                            ((FilePlayPresenter)mPresenter).getCustomView(winId).setErrorVisible(true);
                        onScreenChanged();
                        break;
                    // Both codes pass the code itself to showLockImage, so the window can tell
                    // them apart.
                    case 1004:
                    case 1005:
                        ((FilePlayPresenter) mPresenter).selectSplitWindow(winId);
                        if(((FilePlayPresenter)mPresenter).getCustomView(winId) != null) {
                            LogHelper.i("4x8", "PreviewFragment.notifyPlayResult, going to show LockImg, winIndex:" + winId + ", errorCode:" + code, null);
                            ((FilePlayPresenter)mPresenter).getCustomView(winId).showLockImage(true , code);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * 窗口内按钮的点击事件
     * @param selectWinId
     * @param which
     */
    @Override
    public void onWindowClick(int selectWinId, WindowOperationDispatcher.WinClickType which) {
        super.onWindowClick(selectWinId, which);
        // Refresh and replay are handled here; every other click type goes only to the base class.
        if(which == WindowOperationDispatcher.WinClickType.refresh) {
            ((FilePlayPresenter)mPresenter).queryOrPlayAction(selectWinId);
        }else if(which == WindowOperationDispatcher.WinClickType.replay){
            ((FilePlayPresenter)mPresenter).togglePlayPause();
        }
    }

    @Override
    public void onSplitChanged(int progress) {
        super.onSplitChanged(progress);
    }



    /**
     * 播放时间变化的回调,更新播放进度
     * @param wndID
     * @param playTime
     * @param duration
     */
    @Override
    public void onTimeChanged(int wndID, long playTime, long duration) {
        // The presenter is updated before the bars, which update their progress asynchronously
        // from the same time and duration.
        super.onTimeChanged(wndID, playTime, duration);
        ((FilePlayPresenter)mPresenter).updatePlayTime(playTime);
        bottomControlView.updateProgressAsync(playTime , duration);
        bottomControlViewHor.updateProgressAsync(playTime , duration);
    }

    /**
     * 鱼眼窗口的移动事件
     * @param index
     * @param x
     * @param y
     */
    @Override
    public void onFishEyeWindowUserMoving(int index, float x, float y) {
        super.onFishEyeWindowUserMoving(index, x, y);
        // Coordinates are made relative to the window by subtracting the screen position stored at
        // the last fisheye click; until a click has happened, whatever winIndex and winCount hold
        // is used. For example, a window at (0, 200) and a touch at (540, 500) gives (540, 300).
        LogUtil.d("FilePlayFragment","onFishEyeWindowUserMoving x: " +(int)(x-winIndex) +" y: "+ (int)(y-winCount));

        ((FilePlayPresenter)mPresenter).getFishEyeComputeHelper().doUserTouchMoving((int)(x-winIndex),(int)(y-winCount));
    }

    /**
     * 鱼眼窗口的移动开始事件
     * @param index
     * @param x
     * @param y
     */
    @Override
    public void onFishEyeWindowUserMoveBegin(int index, float x, float y) {
        super.onFishEyeWindowUserMoveBegin(index, x, y);
        // The same click-relative offset as in the move handler applies to the start of a drag.
        LogUtil.d("FilePlayFragment","onFishEyeWindowUserMoveBegin x: " +(int)(x-winIndex) +" y: "+ (int)(y-winCount));

        ((FilePlayPresenter)mPresenter).getFishEyeComputeHelper().doUserTouchBegin((int)(x-winIndex),(int)(y-winCount));
    }

    @Override
    public void onFishEyeWindowUserMoveEnd(int index, float x, float y) {
        super.onFishEyeWindowUserMoveEnd(index, x, y);
        // The same click-relative offset applies to the end of a drag.
        LogUtil.d("FilePlayFragment","onFishEyeWindowUserMoveEnd x: " +(int)(x-winIndex) +" y: "+ (int)(y-winCount));

        ((FilePlayPresenter)mPresenter).getFishEyeComputeHelper().doUserTouchEnd((int)(x-winIndex),(int)(y-winCount));
    }

    /**
     * 鱼眼窗口的点击事件,记录播放窗口在屏幕上的位置
     * @param index
     * @param x
     * @param y
     */
    @Override
    public void onFishEyeWindowUserClick(int index, float x, float y) {
        super.onFishEyeWindowUserClick(index, x, y);
        int mLocation[] = new int[2];
        // The window's screen position is recorded here at each click and reused by the move
        // handlers, so a window that moves without a new click shifts later touches.
        playWindow.getLocationOnScreen(mLocation);
        winIndex  = mLocation[0];
        winCount  = mLocation[1];

        ((FilePlayPresenter)mPresenter).getFishEyeComputeHelper().doUserTouchClick((int)(x-winIndex),(int)(y-winCount));
    }


    @Override
    public void onFishEyeZoomBegin(int index) {
        super.onFishEyeZoomBegin(index);
    }

    /**
     * 鱼眼窗口的缩放
     * @param index
     * @param scale
     */
    @Override
    public void onFishEyeZooming(int index, float scale) {
        super.onFishEyeZooming(index,scale);
        // Zoom needs no offset because the scale is passed straight through.
        LogUtil.d("FilePlayFragment","onFishEyeZooming scale: " +scale);
        ((FilePlayPresenter)mPresenter).getFishEyeComputeHelper().doUserZooming(scale);
    }

    //判断是否第一次启动
    private boolean firstStart = true;


    /**
     * 非首次启动时刷新窗口
     */
    @Override
    public void onStart() {
        // The first start skips the refresh. Every later start posts refreshWindows so it runs
        // after super.onStart below has completed.
        if(!firstStart){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((FilePlayPresenter)mPresenter).refreshWindows();
                }
            });
        }
        // The flag is cleared after the check, so only the very first call sees true.
        firstStart = false;
        super.onStart();
    }

    @Override
    protected void releaseOnStop() {
        // Clears the window-related views, then calls startAllWindows on the presenter.
        onNoWindow();
        onScreenChanged();
        ((FilePlayPresenter)mPresenter).startAllWindows();
    }

    @Override
    public void onFileEnd() {
        // Reached through the base class's onPlaybackEnd; it hides the fisheye button on both
        // bars.
        bottomControlView.hideFishEye();
        bottomControlViewHor.hideFishEye();
    }

    @Override
    public void onFileTime(int wId, long timeStart, long timeStop) {
        super.onFileTime(wId, timeStart, timeStop);
        // Both bars get the file's start and stop times, whichever bar is shown.
        bottomControlView.setTimeRange(timeStart, timeStop);
        bottomControlViewHor.setTimeRange(timeStart, timeStop);
    }




    public void onVolumeViewChanged(boolean isVolumeOpen) {
        // Unlike updateBottomControlMode, this sets both bars regardless of orientation.
        bottomControlView.setSoundSelected(isVolumeOpen);
        bottomControlViewHor.setSoundSelected(isVolumeOpen);
    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onPlayProgress(int index, long progress) {
        super.onPlayProgress(index , progress);
    }


    @Override
    public void onPlaybackError() {
    }
}
