/*
 * Shows the detail of one body-temperature detection message: a large picture, a small picture,
 * channel name, time and a temperature reading with a low, normal or high label. The presenter
 * reads the launch intent in initData and then drives the page through the view callbacks, which
 * switch the loading, reload and text-area states by small integer codes. Reload taps go back to
 * the presenter. The live and playback entries forward the intent's msg extra, after
 * formatTemperature, to a routed player screen. Phone and pad use different layouts, and on pad
 * the text widths are set once the window has focus and its views are measured.
 */
package com.mm.android.messagemodulephone.p_local;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.AnatomyTempDetectConstract;
import com.mm.android.messagemodulebase.mvp.presenter.AnatomyTempDetectPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.File;

/**
 * 人体测温详情页面
 */
public class AnatomyTempDetectActivity<T extends  AnatomyTempDetectConstract.Presenter>  extends BaseMvpActivity<T> implements View.OnClickListener, AnatomyTempDetectConstract.View {

    /**
     * Views bound in initView; every show callback writes to them, so those callbacks must not run
     * before initView.
     */
    private TextView titleCenter;
    private TextView channelName;
    private TextView msgTime;
    private TextView temperNum;
    private TextView highOrLow;
    private ImageView bigPic;
    private ImageView smallPic;
    private View playbackButton;
    /**
     * Loading spinner and reload overlay for the small picture, switched by showErrorCode; tapping
     * the small reload overlay calls startDetect.
     */
    private View smallPicLoading;
    private View smallPicReload;
    /**
     * The same pair for the large picture, switched by showAlarmLevel; tapping its reload overlay
     * calls refreshTemperature.
     */
    private View bigPicLoading;
    private View bigPicReload;
    /**
     * Two alternative text blocks: showStatus keeps at most one of them visible, and
     * showTemperature writes the reading into both.
     */
    private View smallTextArea;
    private View smallTextAreaSimple;
    private TextView temperNumSimple;
    private TextView levelSimpleText;

    @Override
    protected void initData() {
        // Must run after initPresenter and initView, since it uses mPresenter and the bound views;
        // the intent is handed over before getDevice is read below.
        mPresenter.dispatchIntentData(getIntent());
        if (!ProviderManager.getAppProvider().isPad()) {
            // On pad the large picture keeps the size given by the pad layout.
            fitBigPicToScreen();
        }

        // Device type 4 hides the playback entry, and the live entry then also sends liveOnly in
        // onClick.
        if (mPresenter.getDevice().getType() == 4) {
            playbackButton.setVisibility(View.GONE);
        } else {
            playbackButton.setVisibility(View.VISIBLE);
        }

        // Runs after the type check, so the playback entry ends up hidden for every device type;
        // the live entry's label is replaced with the view_view string.
        findViewById(R.id.playback).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.live_text)).setText(R.string.view_view);
    }

    /**
     * 大图宽度撑满屏幕，高度按 16:9 计算
     */
    private void fitBigPicToScreen() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // The cast requires the large picture's parent in the phone layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bigPic.getLayoutParams();
        params.width = screenWidth;
        // Integer division floors the height: a 1080 px wide screen gives 1080 * 9 / 16 = 607 px.
        params.height = screenWidth * 9  / 16;
        bigPic.setLayoutParams(params);
    }

    @Override
    protected void initLayout() {
        // The layout must match the later casts: pad-only code casts layout params to
        // LinearLayout, and phone-only code casts them to RelativeLayout.
        if(ProviderManager.getAppProvider().isPad()){
            setContentView(R.layout.message_module_anatomytempdetect_detail_pad);
        } else {
            setContentView(R.layout.message_module_anatomytempdetect_detail);
        }

    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to the type parameter; the activity is passed as both constructor
        // arguments.
        mPresenter = (T) new AnatomyTempDetectPresenter(this, this);
    }

    @Override
    protected void initView() {
        final ImageView btnBack = (ImageView) findViewById(R.id.title_left_image);
        btnBack.setBackgroundResource(R.drawable.title_btn_back);
        btnBack.setOnClickListener(this);



        titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(R.string.push_type_anatomytemp_detect);

        channelName = (TextView) findViewById(R.id.channel_name);
        msgTime = (TextView) findViewById(R.id.msg_time);
        temperNum = (TextView) findViewById(R.id.temper_num);
        highOrLow = (TextView) findViewById(R.id.highorlow);
        bigPic = (ImageView) findViewById(R.id.big_pic);
        smallPic = (ImageView) findViewById(R.id.small_pic);

        playbackButton = findViewById(R.id.playback);
        playbackButton.setOnClickListener(this);
        // Live, playback and both reload overlays share this activity's onClick, which dispatches
        // by view id.
        findViewById(R.id.live).setOnClickListener(this);

        smallPicLoading = findViewById(R.id.small_pic_loading);
        smallPicReload = findViewById(R.id.small_pic_reload);
        smallPicReload.setOnClickListener(this);

        bigPicLoading = findViewById(R.id.big_pic_loading);
        bigPicReload = findViewById(R.id.big_pic_reload);
        bigPicReload.setOnClickListener(this);


        smallTextArea = findViewById(R.id.small_text_area);
        smallTextAreaSimple = findViewById(R.id.small_text_area_simple);
        temperNumSimple = (TextView) findViewById(R.id.temper_num_simple);
        levelSimpleText = (TextView) findViewById(R.id.highorlow_simple);

    }

    /**
     * 大图的加载状态：0 已加载，1 加载中，2 加载失败
     */
    @Override
    public void showAlarmLevel(int level) {
        // INVISIBLE rather than GONE keeps the picture's space in the layout; codes other than 0,
        // 1 and 2 leave all three views as they are.
        if (level == 0) {
            bigPic.setVisibility(View.VISIBLE);
            bigPicLoading.setVisibility(View.GONE);
            bigPicReload.setVisibility(View.GONE);
        } else if (level == 1) {
            bigPic.setVisibility(View.INVISIBLE);
            bigPicLoading.setVisibility(View.VISIBLE);
            bigPicReload.setVisibility(View.GONE);
        } else if (level == 2) {
            bigPic.setVisibility(View.INVISIBLE);
            bigPicLoading.setVisibility(View.GONE);
            bigPicReload.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.title_left_image){
            finish();
        } else if(id == R.id.playback){
            Bundle bundle = new Bundle();
            // The msg extra may be absent; whatever formatTemperature returns is forwarded under
            // the same key.
            String msg = getIntent().getStringExtra("msg");
            msg = mPresenter.formatTemperature(msg);
            bundle.putString("msg", msg);
            // Playback and live open the same routed screen; only the extras differ.
            Postcard postcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
            postcard.with(bundle);
            postcard.navigation();
        } else if(id == R.id.live) {
            Bundle bundle = new Bundle();
            String msg = getIntent().getStringExtra("msg");
            msg = mPresenter.formatTemperature(msg);
            bundle.putString("msg", msg);
            // liveOnly is added only for device type 4, matching the hidden playback entry in
            // initData.
            if (mPresenter.getDevice().getType() == 4) {
                bundle.putBoolean("liveOnly", true);
            }
            Postcard postcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
            postcard.with(bundle);
            postcard.navigation();
        } else if(id == R.id.small_pic_reload){
            mPresenter.startDetect();
        } else if(id == R.id.big_pic_reload) {
            mPresenter.refreshTemperature();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Runs on every focus gain and loss. By then the layout has been measured, so picArea's
        // measured height can be read.
        if(ProviderManager.getAppProvider().isPad()){
            adjustTextAreaWidths();
        }

        super.onWindowFocusChanged(hasFocus);
    }

    private void adjustTextAreaWidths() {
        // Both widths are in dp and are converted to pixels with UIUtils.dip2px.
        final int maxTextWidth = 300;
        final int paddingWidth = 7;
        LinearLayout.LayoutParams titleCenterParams = (LinearLayout.LayoutParams)titleCenter.getLayoutParams();
        titleCenterParams.width = UIUtils.dip2px(this, maxTextWidth);
        titleCenter.setLayoutParams(titleCenterParams);


        LinearLayout picArea = (LinearLayout)findViewById(R.id.pic_area);
        final int height = picArea.getMeasuredHeight();
        // Half of the picture area's height minus 7 dp: with a 600 px height and 7 dp converting
        // to 14 px, the width is (600 - 14) / 2 = 293 px.
        int width = height - UIUtils.dip2px(this, paddingWidth);
        width /= 2;


        // Looked up again into a local that shadows the field; the cast needs a LinearLayout in
        // the pad layout.
        LinearLayout smallTextArea = (LinearLayout) findViewById(R.id.small_text_area);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)smallTextArea.getLayoutParams();
        params.width = width;
        smallTextArea.setLayoutParams(params);
    }

    @Override
    public void showMessage( String channelNameText, String msgTimeText) {

        channelName.setText(channelNameText);

        msgTime.setText(msgTimeText);
    }

    @Override
    public void showResult(boolean fileExists, String path) {
        // The file is loaded through a file URI and scaled to fit. Without a file, only the scale
        // type changes, so whatever drawable the view already holds is shown centered and
        // unscaled.
        if(fileExists){
            bigPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
            bigPic.setImageURI(Uri.fromFile(new File(path)));
        } else {
            bigPic.setScaleType(ImageView.ScaleType.CENTER);
        }

    }

    @Override
    public void showDetectState(boolean fileExists, String path) {
        if(fileExists){
            // Unlike the large picture, the small one is stretched with FIT_XY, which can distort
            // its aspect ratio.
            smallPic.setScaleType(ImageView.ScaleType.FIT_XY);
            smallPic.setImageURI(Uri.fromFile(new File(path)));
        } else {
            smallPic.setScaleType(ImageView.ScaleType.CENTER);
        }
    }

    @Override
    public void showTemperature(String temperatureText, int level) {

        // Null or empty text hides both readings, the detailed one with GONE and the simple one
        // with INVISIBLE. Non-empty text only sets the text and does not make hidden views visible
        // again.
        if(TextUtils.isEmpty(temperatureText)){
            temperNum.setVisibility(View.GONE);
            temperNumSimple.setVisibility(View.INVISIBLE);
        } else {
            temperNum.setText(temperatureText);
            temperNumSimple.setText(temperatureText);
        }



        // Level 0 is low, 1 normal and 2 high; each sets the same label and color on the detailed
        // and simple views, and any other value keeps the previous label and colors.
        if(level == 0) {
            highOrLow.setText(R.string.temper_type_low);
            highOrLow.setTextColor(getResources().getColor(R.color.color_common_control_smart_video_bg));
            temperNum.setTextColor(getResources().getColor(R.color.color_common_control_smart_video_bg));
            levelSimpleText.setText(R.string.temper_type_low);
            levelSimpleText.setTextColor(getResources().getColor(R.color.color_common_control_smart_video_bg));
            temperNumSimple.setTextColor(getResources().getColor(R.color.color_common_control_smart_video_bg));
        } else if(level == 1) {
            highOrLow.setText(R.string.common_normal);
            highOrLow.setTextColor(getResources().getColor(R.color.color_common_control_normal_video_bg));
            temperNum.setTextColor(getResources().getColor(R.color.color_common_control_normal_video_bg));
            levelSimpleText.setText(R.string.common_normal);
            levelSimpleText.setTextColor(getResources().getColor(R.color.color_common_control_normal_video_bg));
            temperNumSimple.setTextColor(getResources().getColor(R.color.color_common_control_normal_video_bg));
        } else if(level == 2) {
            highOrLow.setText(R.string.temper_type_high);
            highOrLow.setTextColor(getResources().getColor(R.color.color_common_btn_delete_bg_h));
            temperNum.setTextColor(getResources().getColor(R.color.color_common_btn_delete_bg_h));
            levelSimpleText.setText(R.string.temper_type_high);
            levelSimpleText.setTextColor(getResources().getColor(R.color.color_common_btn_delete_bg_h));
            temperNumSimple.setTextColor(getResources().getColor(R.color.color_common_btn_delete_bg_h));
        }

    }

    @Override
    public void showErrorCode(int errorCode) {
        // Sets the small picture's loading state with the same codes showAlarmLevel uses for the
        // large one: 0 shown, 1 loading, 2 reload offered; other codes change nothing.
        if (errorCode == 0) {
            smallPic.setVisibility(View.VISIBLE);
            smallPicLoading.setVisibility(View.GONE);
            smallPicReload.setVisibility(View.GONE);
        } else if (errorCode == 1) {
            smallPic.setVisibility(View.INVISIBLE);
            smallPicLoading.setVisibility(View.VISIBLE);
            smallPicReload.setVisibility(View.GONE);
        } else if (errorCode == 2) {
            smallPic.setVisibility(View.INVISIBLE);
            smallPicLoading.setVisibility(View.GONE);
            smallPicReload.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showStatus(int status) {
        // 0 shows the detailed text area and 1 the simple one; other values leave both as they
        // are.
        if(status == 0){
            smallTextArea.setVisibility(View.VISIBLE);
            smallTextAreaSimple.setVisibility(View.GONE);
        }else if(status == 1){
            smallTextArea.setVisibility(View.GONE);
            smallTextAreaSimple.setVisibility(View.VISIBLE);
        }
    }

}
