/*
 * Shows the snapshot attached to one push message and lets the user jump to the player screen.
 * initData reads the message holder from the intent, takes snap_FilePath out of its JSON event
 * detail, looks up the device by UID and calls loadImage. loadImage either shows a cached local
 * copy or starts a device download, and onDownloadFinished and onReloadClick then set the
 * LoadImageView state. The destroyed flag, set in onDestroy, is the only state the download
 * callback checks before it touches views. On tablets the image width is recomputed from its
 * height whenever window focus changes.
 */
package com.mm.android.messagemodulephone.p_local;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.mm.db.PushMsgHolder;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class OnePicDetailActivity extends BaseMvpActivity implements View.OnClickListener, DownloadDeviceFileTask.DownloadCallback, LoadImageView.ReloadClickListener {
    private LoadImageView bigImage;
    private String snapFilePath;
    private final String perimeterPath = SDCardUtil.getPerimeterPath();
    /**
     * Set in onDestroy, so a download that finishes after the screen is gone returns without
     * touching views.
     */
    private boolean destroyed;
    private Device device;
    private PushMsgHolder pushMsgHolder = null;

    @Override
    public void onDownloadFinished(int i, String localPath, String deviceFilePath) {
        if (destroyed) return;

        // A non-zero result code counts as failure: the view switches to its reload state so the
        // user can retry through onReloadClick.
        if (i != 0) {
            bigImage.setReload();
            showToastInfo(R.string.download_image_error, Toast.LENGTH_SHORT);
            return;
        }

        bigImage.setShowImg();
        if (deviceFilePath == snapFilePath) {
            File file = new File(localPath);
            // The picture is set only if the downloaded file is really on disk; otherwise the view
            // is left in its shown state with no new image.
            if (file.exists()) {
                bigImage.setImageURI(Uri.fromFile(file));
            }
        }
    }

    @Override
    protected void initData() {
        // The holder is dereferenced at once, so the launching intent must carry a msgHolder
        // extra.
        pushMsgHolder = (PushMsgHolder) getIntent().getSerializableExtra("msgHolder");
        if (!TextUtils.isEmpty(pushMsgHolder.getmEventDetail())) {
            // Malformed JSON is only logged, which leaves snapFilePath null, and loadImage then
            // puts the view into its reload state.
            try {
                JSONObject jsonObject = new JSONObject(pushMsgHolder.getmEventDetail());
                if (jsonObject.has("snap_FilePath")) {
                    snapFilePath = jsonObject.getString("snap_FilePath");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        device = DeviceManager.instance().getDeviceByUID(pushMsgHolder.getmStrUID());
        // Without a known device there is nothing to download from, so loading stops and the image
        // view keeps the state its layout gives it.
        if (device == null) {
            return;
        }
        // loadImage changes bigImage, so initView must already have run when initData is called.
        loadImage();

    }

    @Override
    protected void initLayout() {
        if (ProviderManager.getAppProvider().isPad()) {
            setContentView(R.layout.message_module_perimeter_detail_layout_pad);
        } else {
            setContentView(R.layout.message_module_perimeter_detail_layout);
        }
    }

    @Override
    protected void initView() {
        TextView title = findViewById(R.id.title_center);
        title.setText(getString(R.string.push_detail));

        View back = findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_back_btn_s);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnePicDetailActivity.this.finish();
            }
        });

        findViewById(R.id.playback).setOnClickListener(this);
        findViewById(R.id.picture).setOnClickListener(this);
        findViewById(R.id.live).setOnClickListener(this);

        bigImage = findViewById(R.id.big_img);
        bigImage.setReloadClick(this);
        if (ProviderManager.getAppProvider().isPad()) {
            bigImage.setImageViewScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            bigImage.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        }

        // The playback button gets its listener but is then hidden, so only the picture and live
        // buttons reach onClick on this screen.
        findViewById(R.id.playback).setVisibility(View.GONE);
        TextView liveText = findViewById(R.id.live_text);
        liveText.setText(R.string.view_view);
    }

    @Override
    public void onClick(View view) {
        // Maps the tapped button to the pushType sent to the player; any other id falls back to 0.
        int pushType;
        int id = view.getId();
        if (id == R.id.picture) {
            pushType = 1;
        } else if (id == R.id.live) {
            pushType = 2;
        } else {
            pushType = 0;
        }

        Bundle bundle = new Bundle();
        bundle.putString("msg", pushMsgHolder.getmParseMsg());
        // 0-回放，1-图片，2-直播
        bundle.putInt("pushType", pushType);
        Postcard postcard = ARouter.getInstance().build("/playModule/activity/MessagePlayBackAndPreviewActivity");
        postcard.with(bundle);
        postcard.navigation();
        // This screen closes after the hand-off, so Back from the player does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onReloadClick() {
        // Uses the same empty and literal "null" checks as loadImage: without a remote path a
        // retry cannot start, so the view stays in its reload state.
        if (snapFilePath == null || snapFilePath.equals("") || snapFilePath.equals("null")) {
            bigImage.setReload();
            return;
        }
        bigImage.setLoading();
        // A retry always downloads again, even if a local copy exists; the result arrives in
        // onDownloadFinished.
        new DownloadDeviceFileTask(device, snapFilePath, this).execute("");
    }

    private void loadImage() {
        // The event detail may hold the text "null" instead of a path, so that string is treated
        // like a missing path.
        if (snapFilePath == null || snapFilePath.equals("") || snapFilePath.equals("null")) {
            bigImage.setReload();
            return;
        }
        // The cache file name comes only from the remote path, so a snapshot is fetched once and
        // then reused while its local copy exists.
        String path = buildLocalPath(snapFilePath);
        File file = new File(path);
        if (file.exists()) {
            bigImage.setImageURI(Uri.fromFile(file));
        } else {
            bigImage.setLoading();
            DownloadDeviceFileTask downloadDeviceFileTask = new DownloadDeviceFileTask(device, snapFilePath, this);
            downloadDeviceFileTask.execute("");
        }
    }

    /**
     * Keeps the last path segment and adds the perimeter folder in front. For example,
     * "cam/snap:01.jpg" becomes perimeterPath + "snap01". Two remote paths that end in the same
     * name map to the same local file.
     */
    private String buildLocalPath(String remotePath) {
        String[] strs = remotePath.split("/");
        // 去掉".jpg"和":"
        return perimeterPath + strs[strs.length - 1].replace(".jpg", "").replace(":", "");
    }

    /**
     * Forces a 16:9 frame from the measured height. For example, 540 px high gives 960 px wide,
     * and integer division drops any remainder. The cast requires bigImage to sit in a
     * RelativeLayout.
     */
    private void updateImageWidth() {
        int height = bigImage.getMeasuredHeight();
        int width = (height * 16) / 9;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bigImage.getLayoutParams();
        layoutParams.width = width;
        bigImage.setLayoutParams(layoutParams);
    }

    /**
     * No presenter is used; image loading is done directly in this activity.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The measured height is only known after layout, which is why the resize runs on focus
        // change; it runs only on tablets, and again on every focus change.
        if (ProviderManager.getAppProvider().isPad()) {
            updateImageWidth();
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
