/*
 * Puts the version from the intent into the latest-version message under the upgrade title, with a
 * back icon that closes the page.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.os.Bundle;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;

/**
 * Tells that the device runs the latest firmware ("currentVersion").
 */
public class CloudUpgradeLatestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_upgrade_latest);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_device_upgrade);
        // Back only finishes; no result is set for the caller.
        findViewById(R.id.title_left_image).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.upgrade_current_version)).setText(
                getString(R.string.devset_upgrade_latest, getIntent().getStringExtra("currentVersion")));
    }
}
