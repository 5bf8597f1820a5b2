/*
 * Checks the card password, encrypts the device list with it through DeviceModule.encodeDevices
 * and passes the encrypted text to QRCodeActivity. The click handler checks the length before it
 * compares the two fields, so a short password gets only the short-password message. When
 * QRCodeActivity returns RESULT_OK, this screen passes the same result on to its own caller, so
 * the caller learns the export finished.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.buss.commonmodule.device.DeviceModule;

import java.util.ArrayList;
import java.util.List;

/**
 * A password for the device card of the chosen devices ("allDevice"): typed twice, it encrypts the
 * card, which QRCodeActivity then shows; the card page closes when the export ends (RESULT_OK).
 */
public class DeviceManagerDeviceCardPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for QRCodeActivity, matched in onActivityResult so that only that screen's
     * result can close this one.
     */
    private static final int SHOW_CARD = 1;
    /**
     * Minimum password length in characters: "abc12" has 5, so it gets the short toast and stops
     * there.
     */
    private static final int MIN_LENGTH = 6;
    private EditText passwordEdit;
    private EditText confirmEdit;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_device_card_pwd);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_card_password);
        TextView next = (TextView) findViewById(R.id.title_right_text);
        next.setText(R.string.devset_card_next);
        next.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.card_password);
        confirmEdit = (EditText) findViewById(R.id.card_password_confirm);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            String password = passwordEdit.getText().toString();
            // Length is tested first; an empty field fails here, with 0 < 6, before the two fields
            // are compared.
            if (password.length() < MIN_LENGTH) {
                showToast(R.string.devset_card_password_short);
                return;
            }
            // Plain equals with no trim, so "secret1" and "secret1 " count as different and show
            // the mismatch toast.
            if (!password.equals(confirmEdit.getText().toString())) {
                showToast(R.string.devset_card_password_differ);
                return;
            }
            @SuppressWarnings("unchecked")
            List<Device> devices = (List<Device>) getIntent().getSerializableExtra("allDevice");
            String card = DeviceModule.getInstance().encodeDevices(devices == null ? new ArrayList<>() : devices, password);
            Intent intent = new Intent(this, QRCodeActivity.class);
            intent.putExtra("encodeResult", card);
            // If the user backs out of the QR screen without saving, no RESULT_OK comes back and
            // this page stays open to try again.
            startActivityForResult(intent, SHOW_CARD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: some other request code, or a cancelled QR screen, leaves this
        // page open.
        if (requestCode == SHOW_CARD && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
