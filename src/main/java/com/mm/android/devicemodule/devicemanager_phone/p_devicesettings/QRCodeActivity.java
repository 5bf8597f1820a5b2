/*
 * Draws the encrypted card as a QR bitmap once in onCreate and keeps it in qrBitmap for Save. Save
 * writes the bitmap to the gallery. Only if that succeeds does it set RESULT_OK and close, and the
 * password screen then closes too. Back closes with no result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.dhqrscanner.encode.DHQREncoder;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.FileUtils;

/**
 * The device card: the devices the card page encoded ("encodeResult") shown as a QR code another
 * phone scans to add them; Save puts the image in the gallery and ends the export (RESULT_OK).
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Size argument given to DHQREncoder.encode along with the two colours.
     */
    private static final int SIZE = 400;
    private Bitmap qrBitmap;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_device_card_qrcode);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.dev_device_card_title);
        findViewById(R.id.save_btn).setOnClickListener(this);
        String content = getIntent().getStringExtra("encodeResult");
        // A missing extra is encoded as an empty string instead of null.
        qrBitmap = new DHQREncoder().encode(content == null ? "" : content, SIZE, Color.BLACK, Color.WHITE);
        ((ImageView) findViewById(R.id.qrcode_image)).setImageBitmap(qrBitmap);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.save_btn) {
            // If the bitmap is null or the gallery save fails, the screen stays open with a
            // failure toast, so the user can press Save again.
            if (qrBitmap != null && FileUtils.saveImageToGallery(this, qrBitmap)) {
                showToast(R.string.devset_card_saved);
                setResult(RESULT_OK);
                finish();
            } else {
                showToast(R.string.devset_card_save_failed);
            }
        }
    }
}
