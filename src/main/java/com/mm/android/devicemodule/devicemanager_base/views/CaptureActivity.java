/*
 * Hosts a scanner view whose lifetime follows the activity: scanning runs between onResume and
 * onPause, and the view is released in onDestroy. Each decoded code arrives in handleDecodeResult.
 * That method closes the screen with RESULT_OK and the text, unless the type extra asks for a
 * company card that the text does not parse as.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.devicemodule.R;
import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.base.BaseActivity;

/**
 * Scans a QR code and returns its text as "result". For the "shareCompany" type the code is a
 * company's card ({"companyId": ..., "companyName": ...}), returned as companyId and companyName.
 */
public class CaptureActivity extends BaseActivity implements BaseScannerView.HandleDecodeResultListener {

    private DHScannerView scannerView;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_capture_activity);
        // Null when no type is passed, which keeps the plain text result.
        type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_capture_title);
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scannerView = findViewById(R.id.device_capture_scanner);
        // Registers this activity to receive each decoded result.
        scannerView.setHandleDecodeResuleListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.startScan();
    }

    @Override
    protected void onPause() {
        // Scanning stops before the superclass pause, mirroring its start after super.onResume.
        scannerView.stopScan();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        scannerView.release();
        super.onDestroy();
    }

    @Override
    public void handleDecodeResult(String rawResult, byte[] rawBytes, int barcodeType, int width) {
        Intent data = new Intent();
        data.putExtra("result", rawResult);
        if ("shareCompany".equals(type)) {
            try {
                // Catching RuntimeException covers text that is not JSON, JSON that is not an
                // object, and a missing key, where get returns null.
                JsonObject company = JsonParser.parseString(rawResult).getAsJsonObject();
                data.putExtra("companyId", company.get("companyId").getAsString());
                data.putExtra("companyName", company.get("companyName").getAsString());
            } catch (RuntimeException e) {
                showToast(R.string.device_capture_not_company);
                // Returns without setting a result, so the screen stays open after the toast.
                return;
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
