/*
 * Detail screen for a vehicle plate-recognition message, driven by a TrafficJunctionPresenter.
 * initData hands the launching intent to the presenter, which calls back the view methods here to
 * fill in channel, time, plate and vehicle type. The same callbacks drive two LoadImageViews, a
 * large picture and a small one. Each picture has one callback that sets its loading state and one
 * that delivers its local file, and a reload tap on either asks the presenter to fetch again. The
 * live button forwards the intent's msg and linkChannelNums extras to the shared playback/preview
 * route.
 */
package com.mm.android.messagemodulephone.p_local;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.TrafficJunctionConstract;
import com.mm.android.messagemodulebase.mvp.presenter.TrafficJunctionPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.LoadImageView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.File;

public class TrafficJunctionActivity<T extends TrafficJunctionConstract.Presenter> extends BaseMvpActivity<T> implements TrafficJunctionConstract.View, View.OnClickListener {

    private LoadImageView bigPic;
    private LoadImageView smallPic;
    private TextView channelName;
    private TextView msgTime;
    private TextView carType;
    private TextView carNumber;


    @Override
    public void showMessage(String device, String time) {
        channelName.setText(device);
        msgTime.setText(time);
    }

    /**
     * Drives only the large picture: 0 shows the image, 1 shows loading and 2 shows the reload
     * prompt. Any other value leaves the view unchanged.
     */
    @Override
    public void showAlarmLevel(int state) {
        if (state == 0) {
            bigPic.setShowImg();
        } else if (state == 1) {
            bigPic.setLoading();
        } else if (state == 2) {
            bigPic.setReload();
        }
    }

    @Override
    public void showResult(boolean success, String localPath) {
        if (success) {
            bigPic.setImageURI(Uri.fromFile(new File(localPath)));
        }
    }

    @Override
    public void showJunctionInfo(String number, String type) {
        carType.setText(type);
        carNumber.setText(number);
    }

    @Override
    public void showDetectState(boolean success, String localPath) {
        if (success) {
            smallPic.setImageURI(Uri.fromFile(new File(localPath)));
        }
    }

    @Override
    public void showErrorCode(int state) {
        if (state == 0) {
            smallPic.setShowImg();
        } else if (state == 1) {
            smallPic.setLoading();
        } else if (state == 2) {
            smallPic.setReload();
        }
    }

    @Override
    protected void initData() {
        // The presenter reads what it needs from the intent and calls back into view fields
        // assigned in initView, so initView must have run first.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_trafficjunction_detail);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the presenter is always a TrafficJunctionPresenter, so any T used here
        // must accept that type.
        mPresenter = (T) new TrafficJunctionPresenter<>(this, this);
    }

    @Override
    protected void initView() {
        ImageView back = findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        TextView title = findViewById(R.id.title_center);
        title.setText(R.string.vehicle_license_recognition);

        carType = findViewById(R.id.car_type);
        carNumber = findViewById(R.id.car_number);
        channelName = findViewById(R.id.channel_name);
        msgTime = findViewById(R.id.msg_time);
        bigPic = findViewById(R.id.big_pic);
        smallPic = findViewById(R.id.small_pic);
        bigPic.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        smallPic.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        // A reload tap on the large picture calls loadJunction, while the small picture's tap
        // calls saveJunction.
        bigPic.setReloadClick(new LoadImageView.ReloadClickListener() {
            @Override
            public void onReloadClick() {
                mPresenter.loadJunction();
            }
        });
        smallPic.setReloadClick(new LoadImageView.ReloadClickListener() {
            @Override
            public void onReloadClick() {
                mPresenter.saveJunction();
            }
        });
        findViewById(R.id.playback).setOnClickListener(this);
        findViewById(R.id.live).setOnClickListener(this);

        // Playback is hidden right after getting its listener, so with this layout only back and
        // live reach onClick.
        findViewById(R.id.playback).setVisibility(View.GONE);
        TextView liveText = findViewById(R.id.live_text);
        liveText.setText(R.string.view_view);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.playback) {
            Bundle playbackBundle = new Bundle();
            //往Bundle放置数据
            playbackBundle.putString("msg", getIntent().getStringExtra("msg"));
            playbackBundle.putInt("pushType", 0);
            playbackBundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
            Postcard playbackPostcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
            playbackPostcard.with(playbackBundle);
            playbackPostcard.navigation();
        } else if (id == R.id.live) {
            Bundle liveBundle = new Bundle();
            //往Bundle放置数据
            liveBundle.putString("msg", getIntent().getStringExtra("msg"));
            liveBundle.putInt("pushType", 2);
            liveBundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
            Postcard livePostcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
            livePostcard.with(liveBundle);
            livePostcard.navigation();
        }
    }

    /**
     * Sets each picture's height to 9/16 of its measured width. For example, 1280 px wide gives
     * 720 px high. The casts require both views to be children of a LinearLayout.
     */
    private void updateImageHeights() {
        LinearLayout.LayoutParams bigLayoutParams = (LinearLayout.LayoutParams) bigPic.getLayoutParams();
        bigLayoutParams.height = bigPic.getMeasuredWidth() * 9 / 16;
        bigPic.setLayoutParams(bigLayoutParams);

        LinearLayout.LayoutParams smallLayoutParams = (LinearLayout.LayoutParams) smallPic.getLayoutParams();
        smallLayoutParams.height = smallPic.getMeasuredWidth() * 9 / 16;
        smallPic.setLayoutParams(smallLayoutParams);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs only on tablets, after layout when measured widths are known, and recomputes the
        // heights on every focus change.
        if (ProviderManager.getAppProvider().isPad()) {
            updateImageHeights();
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
