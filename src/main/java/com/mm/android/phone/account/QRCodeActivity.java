/*
 * Shows the signed-in user's QR code and saves it to the system gallery. initData takes the email,
 * else the phone number, else an empty string, and createQRCode encodes it on a background thread,
 * posting the bitmap to the image view on the UI thread. The bitmap is kept in a field that
 * saveQRToGallery later reads on another thread. initView's view lookups need the layout set in
 * initLayout to be in place first.
 */
package com.mm.android.phone.account;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.dhqrscanner.encode.DHQREncoder;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

public class QRCodeActivity extends BaseMvpActivity implements View.OnClickListener {
    private ImageView qrImageView;
    /**
     * Written by the encoding thread and read by the saving thread; it stays null until encoding
     * succeeds.
     */
    private Bitmap qrBitmap;

    @Override
    protected void initView() {
        ((TextView) findViewById(com.mm.android.AMCREST2.R.id.title_center)).setText(R.string.my_qr_info);
        ImageView backBtn = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_back_btn_s);
        backBtn.setOnClickListener(this);

        findViewById(com.mm.android.AMCREST2.R.id.save_btn).setOnClickListener(this);
        qrImageView = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.qrcode_image);
    }

    @Override
    protected void initData() {
        final UniUserInfo userInfo = ProviderManager.getUserProvider().getUserInfo();
        String content = "";
        // Email takes priority over phone; with neither set, the empty content is still encoded.
        if (!TextUtils.isEmpty(userInfo.getEmail())) {
            content = userInfo.getEmail();
        } else if (!TextUtils.isEmpty(userInfo.getPhone())) {
            content = userInfo.getPhone();
        }
        createQRCode(content);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.AMCREST2.R.layout.activity_account_qrcode_layout);
    }

    private void createQRCode(final String content) {
        LogHelper.d("blue", "creatQRImage str = " + content, null);
        // The wait dialog opens here and is closed by the worker thread once encoding finishes.
        showProgressDialog(getString(R.string.common_msg_wait), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DHQREncoder encoder = new DHQREncoder();
                    // Encodes at size 400, black on white.
                    qrBitmap = encoder.encode(content, 400, Color.BLACK, Color.WHITE);
                    // The view must be changed on the UI thread, so the result is posted back from
                    // the worker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            qrImageView.setVisibility(View.VISIBLE);
                            qrImageView.setImageBitmap(qrBitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after success and after a caught exception alike, so the wait dialog
                // closes in both cases; after a failure the image view is left unchanged.
                hideProgressDialog();
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.mm.android.AMCREST2.R.id.title_left_image) {
            finish();
        } else if (id == com.mm.android.AMCREST2.R.id.save_btn) {
            saveQRToGallery();
        }
    }

    private void saveQRToGallery() {
        // Saving runs off the UI thread with its own wait dialog.
        showProgressDialog(R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without a bitmap nothing is saved and no toast appears; only the dialog is
                // closed.
                if (qrBitmap != null) {
                    if (FileUtils.saveImageToGallery(QRCodeActivity.this, qrBitmap)) {
                        showToastInfo(R.string.save_to_system_gallery,20000);
                    } else {
                        showToastInfo(R.string.emap_save_failed, 0);
                    }
                }
                // Runs whether or not a bitmap existed or saving succeeded.
                hideProgressDialog();
            }
        }).start();

    }
}
