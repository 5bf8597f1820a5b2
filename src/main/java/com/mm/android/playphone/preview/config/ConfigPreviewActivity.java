package com.mm.android.playphone.preview.config;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.playphone.PlayActivity;

/**
 * The single-window preview the device settings open (play type config_preview), so a setting can
 * be watched while it changes.
 */
@Route(path = "/DMSSPlayModule/activity/ ConfigPreviewActivity")
public class ConfigPreviewActivity extends PlayActivity {

    @Override
    protected Fragment createPlayFragment(int playType, Bundle params) {
        return ConfigPreviewFragment.newInstance(params);
    }
}
