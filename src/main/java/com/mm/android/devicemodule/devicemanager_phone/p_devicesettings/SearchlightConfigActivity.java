/*
 * Edits a searchlight through a presenter that holds the settings; the view shows them through the
 * show callbacks and sends each edit straight back. initData passes the intent, then loads, with
 * showLightLoading, showLightMode, showBrightness and the period callbacks filling the screen.
 * modeIndex remembers the last mode shown so that tapping the mode label can ask for the next one.
 * Save calls saveLightConfig; onLightSaved closes the screen, while onLightError shows a toast and
 * leaves it open.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SearchlightConfigConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SearchlightConfigPresenter;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.TreeMap;

/**
 * The searchlight of a cloud camera ("device", "channelNum"): off, on with an alarm or always on,
 * and how bright.
 */
public class SearchlightConfigActivity extends BaseMvpActivity<SearchlightConfigPresenter<SearchlightConfigActivity>> implements SearchlightConfigConstract.View {
    private TextView modeText;
    private SeekBar brightnessBar;
    private TextView periodsText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.devset_searchlight_config);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SearchlightConfigPresenter<>(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_searchlight);
        findViewById(R.id.title_left_image).setOnClickListener(v -> finish());
        findViewById(R.id.title_right_text).setOnClickListener(v -> mPresenter.saveLightConfig());
        modeText = (TextView) findViewById(R.id.light_mode);
        brightnessBar = (SeekBar) findViewById(R.id.light_brightness);
        periodsText = (TextView) findViewById(R.id.light_periods);
        // Steps through three modes: 0→1, 1→2, 2→(3 % 3)=0. Until showLightMode runs, modeIndex is
        // 0, so the first tap asks for 1.
        modeText.setOnClickListener(v -> mPresenter.setLightMode((modeIndex + 1) % 3));
        // Brightness uses a 0 to 100 scale.
        brightnessBar.setMax(100);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // showBrightness's setProgress also fires this listener; checking fromUser keeps
                // the presenter's own value from being sent back to it.
                if (fromUser) {
                    mPresenter.setBrightness(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Written only by showLightMode; it holds the last mode shown and is the base for the next
     * tap.
     */
    private int modeIndex;

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadLightConfig();
    }

    @Override
    public void showLightLoading() {
        showProgressDialog(R.string.common_msg_wait, false);
    }

    @Override
    public void showLightTimeSection(LightTimeSectionInfo section, String weekDayName) {
    }

    @Override
    public void showLightName(String timeSection) {
        periodsText.setText(timeSection);
    }

    @Override
    public void showLightTimeTable(int periodNum, TreeMap<Integer, String> timeTab) {
        // Shows only the number of periods, formatted into devset_light_periods, for example
        // periodNum 2.
        periodsText.setText(getString(R.string.devset_light_periods, periodNum));
    }

    @Override
    public void showLightEmpty() {
        // No periods is shown as a count of 0 with the same text.
        periodsText.setText(getString(R.string.devset_light_periods, 0));
    }

    @Override
    public void showBrightness(int brightness) {
        brightnessBar.setProgress(brightness);
    }

    @Override
    public void showLightMode(int lightMode) {
        modeIndex = lightMode;
        // lightMode indexes the string array directly, and the tap cycle produces 0 to 2, so the
        // array needs at least three entries.
        modeText.setText(getResources().getStringArray(R.array.devset_searchlight_modes)[lightMode]);
    }

    @Override
    public void onLightSaved() {
        showToastInfo(R.string.common_msg_save_cfg_success, 20000);
        // The screen closes after a successful save; on an error it stays open.
        finish();
    }

    @Override
    public void onLightError() {
        showToastInfo(R.string.common_msg_save_cfg_failed, 0);
    }
}
