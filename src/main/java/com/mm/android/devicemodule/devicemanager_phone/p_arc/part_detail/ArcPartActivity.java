package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.utils.AppConstant;

/**
 * The part-detail screen as the hub's screens open it (IDMSSDeviceCompatible
 * getDeviceSettingsActivityClass): they pass the hub ("device"), the part ("device_part") and the
 * hub's areas ("allAreaDatas") as plain extras, which are gathered here into the one bundle the
 * detail screen and its presenter share (AppConstant.BUNDLE_KEY).
 */
public class ArcPartActivity extends ArcPartEditActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.getBundleExtra(AppConstant.BUNDLE_KEY) == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", intent.getSerializableExtra("device"));
            bundle.putSerializable("device_part", intent.getSerializableExtra("device_part"));
            bundle.putSerializable("allAreaDatas", intent.getSerializableExtra("allAreaDatas"));
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        }
        super.onCreate(savedInstanceState);
    }
}
