/*
 * Shows the detail of one push message. It takes the device id, picture id and picture URL from
 * the "::"-separated msg extra, then shows the picture from a local cache file or downloads it
 * with DownloadDeviceFileTask. Buttons open the playback and preview screen through ARouter.
 * onCreate picks a phone or pad layout, wires the views, parses the intent, and loads the image
 * only when the device is found. The download callback and the reload button share bigImage's
 * loading, reload and shown states, and the destroyed flag keeps late callbacks from touching the
 * view.
 */
package com.mm.android.messagemodule.phone;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.widget.LoadImageView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.download.DownloadDeviceFileTask;

import java.io.File;

public class PerimeterDetailActivity extends BaseMvpActivity implements View.OnClickListener, DownloadDeviceFileTask.DownloadCallback, LoadImageView.ReloadClickListener {
    private Device device;
    private String pictureId;
    private String pictureUrl;

    /**
     * Directory prefix for cached pictures, read once when the activity is built; buildLocalPath
     * appends a file name to it without adding a separator.
     */
    private final String perimeterPath = SDCardUtil.getPerimeterPath();
    private LoadImageView bigImage;
    /**
     * Set in onDestroy, so a download that finishes after the screen has closed leaves bigImage
     * untouched.
     */
    private boolean destroyed;

    /**
     * Left empty; views are set up in onCreate through initTitleAndButtons.
     */
    @Override
    protected void initView() {

    }

    private void adjustImageWidth() {
        // Keeps a 16:9 frame on pads: a measured height of 540 px gives a width of 960 px. The
        // view must be measured first, which is why onWindowFocusChanged calls this.
        int width = bigImage.getMeasuredHeight() * 16 / 9;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                bigImage.getLayoutParams();
        params.width = width;
        bigImage.setLayoutParams(params);
    }

    private void loadImage() {
        // An empty value, null or the literal text "null" means there is no picture, and bigImage
        // is left as it is.
        if (pictureUrl != null && !pictureUrl.equals("") && !pictureUrl.equals("null")) {
            File pictureFiles = new File(buildLocalPath(pictureUrl));
            // A cached copy is shown at once; otherwise bigImage shows loading and
            // onDownloadFinished receives the result.
            if (pictureFiles.exists()) {
                bigImage.setImageURI(Uri.fromFile(pictureFiles));
            } else {
                bigImage.setLoading();
                new DownloadDeviceFileTask(device, pictureUrl, this).execute(new String[]{""});
            }
        }
    }

    private String buildLocalPath(String pictureUrl) {
        // Keeps the last "/" segment and removes every ".jpg" and ":": "pics/cam_12:30.jpg"
        // becomes "cam_1230" under perimeterPath, so URLs that differ only in earlier segments
        // share one file.
        String[] target;
        target = pictureUrl.split("/");
        return perimeterPath + target[target.length - 1].replace(".jpg", "").replace(":", "");
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    private void initTitleAndButtons() {
        View leftButton = findViewById(R.id.title_left_image);
        leftButton.setBackgroundResource(R.drawable.title_back_btn_s);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(getString(R.string.push_detail));
        findViewById(R.id.playback).setOnClickListener(this);
        findViewById(R.id.picture).setOnClickListener(this);
        findViewById(R.id.live).setOnClickListener(this);

        bigImage = findViewById(R.id.big_img);
        bigImage.setReloadClick(this);
        // On pads the picture is fitted inside the view with FIT_CENTER; on phones it is stretched
        // to fill the view with FIT_XY.
        if (ProviderManager.getLocalDataProvider().isPad()) {
            bigImage.setImageViewScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            bigImage.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        }
        // The playback button gets a listener above but is then hidden, so only the picture and
        // live buttons can reach onClick.
        findViewById(R.id.playback).setVisibility(View.GONE);
        TextView liveText = (TextView) findViewById(R.id.live_text);
        liveText.setText(R.string.view_view);
    }

    private void parseIntent() {
        // Message fields are separated by "::"
        String msg = getIntent().getStringExtra("msg");
        // Needs a msg extra with at least 13 fields, where field 1 holds an integer device id.
        // Fewer fields throw ArrayIndexOutOfBoundsException, a non-number throws
        // NumberFormatException, and a missing extra throws NullPointerException.
        pictureId = msg.split("::")[11];
        pictureUrl = msg.split("::")[12];
        int deviceId = Integer.parseInt(msg.split("::")[1]);
        // Null when no device has this id; onCreate then skips loading the image.
        device = DeviceManager.instance().getDeviceByID(deviceId);
    }

    @Override
    public void onDownloadFinished(int resultCode, String filePath, String downloadUrl) {
        if(destroyed) {
            return;
        }
        // Any nonzero result code counts as failure: bigImage switches to its reload state, and a
        // tap on it comes back through onReloadClick.
        if (resultCode != 0) {
            bigImage.setReload();
            showToastInfo(R.string.download_image_error, Toast.LENGTH_SHORT);
            return;
        }
        bigImage.setShowImg();
        if (downloadUrl != pictureId && downloadUrl == pictureUrl) {
            File pictureFiles = new File(filePath);
            if (pictureFiles.exists()) {
                bigImage.setImageURI(Uri.fromFile(pictureFiles));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the button to the pushType passed on: 0 playback, 1 picture, 2 live; any other id
        // keeps 0.
        int type = 0;
        int i = v.getId();
        if (i == R.id.playback) {
            type = 0;

        } else if (i == R.id.picture) {
            type = 1;

        } else if (i == R.id.live) {
            type = 2;

        }

        // Forwards the original msg extra and the linkChannelNums array unchanged, then finishes
        // this screen.
        Bundle bundle = new Bundle();
        bundle.putString("msg", getIntent().getStringExtra("msg"));
        bundle.putInt("pushType", type);
        bundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
        Postcard postcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
        postcard.with(bundle);
        postcard.navigation();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initTitleAndButtons, which finds views in it; parseIntent must
        // run before loadImage, which reads device and pictureUrl.
        if (ProviderManager.getLocalDataProvider().isPad()) {
            setContentView(R.layout.message_module_perimeter_detail_layout_pad);
        } else {
            setContentView(R.layout.message_module_perimeter_detail_layout);
        }
        initTitleAndButtons();
        parseIntent();
        if (device != null) {
            loadImage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onReloadClick() {
        // Retries the download of pictureUrl with the same device; the reload state is set only by
        // onDownloadFinished, after loadImage has found the device.
        bigImage.setLoading();
        new DownloadDeviceFileTask(device, pictureUrl, this).execute(new String[]{""});
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, after layout has measured bigImage, so the width taken from
        // its height stays current.
        if (ProviderManager.getLocalDataProvider().isPad()) {
            adjustImageWidth();
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
