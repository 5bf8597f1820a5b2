/*
 * Shows a device's preview stream, playback stream and video size settings, and lets the user
 * change each through a single-wheel picker dialog. The presenter supplies each picker's option
 * list and its starting index, and takes the index the user confirms. It then calls back into the
 * show… methods, which turn codes into labels, and into onStreamSaved, onStreamLoaded and
 * onStreamLoadFailed. The activity keeps only view references, and all configuration state lives
 * in the presenter. Intent data must reach the presenter before it loads anything, which is why
 * initData dispatches it first.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceStreamConfigConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceStreamConfigPresenter;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * The view side of the stream configuration contract. It answers its own row clicks and the title
 * bar's back and save slots.
 */
public class DeviceStreamConfigActivity<T extends DeviceStreamConfigConstract.Presenter> extends BaseMvpFragmentActivity<T> implements DeviceStreamConfigConstract.View, View.OnClickListener {

    private CommonTitle title;

    private TextView previewStreamValue;

    private TextView playbackStreamValue;


    private TextView videoSizeValue;
    /**
     * The whole video size row, not just its value text. onStreamSaved hides it, and it opens the
     * video size picker when clicked.
     */
    private  View videoSizeConfigView;

    /**
     * Must run before any showAudioEnabled call because that method dereferences title, so
     * initView calls this first.
     */
    private void initTitleBar() {
        title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back, R.string.common_save, R.string.device_module_stream_config);
        title.setVisibleBottom(0);
        title.setTextColorRight(R.drawable.selector_mobile_common_title_right);
        // The save slot (id 2) starts disabled and unselected, and stays so until
        // showAudioEnabled(true) is called.
        showAudioEnabled(false);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int iID) {
                // 0: left (back), 2: right (save)
                switch (iID) {
                    case 0:
                        finish();
                        break;
                    case 2:
                        saveConfig();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Save does not write values here: it passes this activity to the presenter's openStreamPicker
     * and leaves the rest to the presenter.
     */
    private void saveConfig() {
       mPresenter.openStreamPicker(this);
    }

    @Override
    public void onStreamSaved() {
        // After a save the video size row is removed from the layout entirely (GONE), so it takes
        // no space and can no longer be tapped.
        videoSizeConfigView.setVisibility(View.GONE);
    }

    @Override
    public void showStreamIndex(int streamNum) {
        // Only 0 selects the screen-adapted size label; every other value, including negatives,
        // shows the original-size label.
        if (streamNum==0) {
            videoSizeValue.setText(getResources().getString(R.string.video_adapter_screen_size));
        }else {
            videoSizeValue.setText(getResources().getString(R.string.voide_size_orgin));
        }
    }

    @Override
    public void onStreamLoaded() {
        // A completed load closes the screen rather than refreshing it.
        finish();
    }


    @Override
    public void showResolution(String resolutionValue) {
        // The match is exact and case-sensitive, so "main" gives the main-stream label, while
        // "Main", null or any other string gives the extra-stream label.
        if ("main".equals(resolutionValue)) {
            playbackStreamValue.setText(R.string.dev_stream_main);
        } else {
            playbackStreamValue.setText(R.string.dev_stream_extra);
        }
    }


    @Override
    public void showAudioEnabled(boolean enabled) {
        // Slot 2 is the right-hand save text; its enabled and selected states always change
        // together.
        title.setTitleEnabled(enabled, 2);
        title.setTitleSelected(enabled, 2);
    }

    @Override
    protected void initData() {
        // Runs first so the presenter has the intent extras before loadStreamConfig and saveStream
        // use them.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadStreamConfig();
        mPresenter.saveStream();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_function_stream_config);
    }

    @Override
    protected void initPresenter() {
        // The same activity instance is passed for both constructor arguments.
        mPresenter = (T) new DeviceStreamConfigPresenter(this, this);
    }

    @Override
    protected void initView() {
        initTitleBar();
        findViewById(R.id.device_function_preview_stream_config).setOnClickListener(this);
        findViewById(R.id.device_function_playback_stream_config).setOnClickListener(this);
        previewStreamValue = (TextView) findViewById(R.id.device_function_preview_stream_config_value);
        playbackStreamValue = (TextView) findViewById(R.id.device_function_playback_stream_config_value);

        // The video size value and row are looked up here so that showStreamIndex and
        // onStreamSaved can use them.
        videoSizeValue=findViewById(R.id.video_play_size_config_value);
        videoSizeConfigView=findViewById(R.id.video_play_size_config);
        videoSizeConfigView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each row pairs its own option source, starting index and setter: preview uses
        // getResolutionOptions, getBitRate and setFrameRate.
        if (id == R.id.device_function_preview_stream_config) {
            final SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(getResources().
                            getString(R.string.device_module_stream_preview),
                    "",
                    mPresenter.getResolutionOptions(), mPresenter.getBitRate());
            dialog.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the double-click check, so a rapid second confirm
                    // still dismisses it but does not apply a value.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (dialog != null) {
                        // The wheel position (0-based) is passed on as is; mapping it to a real
                        // value is the presenter's job.
                        int result = dialog.getCurrentSelectedIndex();
                        mPresenter.setFrameRate(result);
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        } else if (id == R.id.device_function_playback_stream_config) {
            // Playback opens at getQuality and confirms through setStreamIndex, over the same
            // getResolutionOptions list as preview.
            final SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(getResources().
                            getString(R.string.device_module_stream_playback),
                    "",
                    mPresenter.getResolutionOptions(), mPresenter.getQuality());
            dialog.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (dialog != null) {
                        int result = dialog.getCurrentSelectedIndex();
                        mPresenter.setStreamIndex(result);
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        } else if (id == R.id.video_play_size_config) {
            // Video size lists getFrameRateOptions, opens at getStreamIndex and confirms through
            // setQuality.
            final SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(getResources().
                            getString(R.string.video_play_size), "",
                    mPresenter.getFrameRateOptions(), mPresenter.getStreamIndex());
            dialog.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (dialog != null) {
                        int result = dialog.getCurrentSelectedIndex();
                        mPresenter.setQuality(result);
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }


    @Override
    public void onStreamLoadFailed() {
        // A failed load is reported with the save-failed string, and the screen stays open.
        showToastInfo(R.string.emap_save_failed);
    }


    @Override
    public void showBitRate(String bitRateValue) {
        // Same exact "main" rule as showResolution, but it sets the preview label instead.
        if ("main".equals(bitRateValue)) {
            previewStreamValue.setText(R.string.dev_stream_main);
        } else {
            previewStreamValue.setText(R.string.dev_stream_extra);
        }
    }
}
