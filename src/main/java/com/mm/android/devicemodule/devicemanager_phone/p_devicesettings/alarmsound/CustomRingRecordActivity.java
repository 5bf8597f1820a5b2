/*
 * Records while the button is held down. Pressing starts startRecord, which clears the buffer,
 * sets the recording flag, tells the presenter and starts a capture thread. The thread reads
 * 16-bit mono PCM at 8000 Hz; it adds each chunk to the buffer and also posts a copy to the
 * presenter on the UI thread. Release, cancel, or reaching 10 seconds leads to stopRecord, which
 * clears the flag, drops takes shorter than one second and passes the whole buffer to
 * saveRecordData. The threads share only the volatile flag and the buffer, which is locked on
 * itself. After the upload, showRecordRing opens the rename screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.CustomRingRecordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.CustomRingRecordPresenter;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Records a ring (or a door station's quick reply, extra "RelateType" "reply") while the record
 * button is held: the sound goes to the presenter piece by piece and, on release, whole for the
 * upload; the uploaded ring is then named on CustomRingRecordRenameActivity, whose success ends this
 * screen with RESULT_OK.
 */
public class CustomRingRecordActivity<T extends CustomRingRecordConstract.Presenter> extends BaseMvpActivity<T>
        implements CustomRingRecordConstract.View, View.OnClickListener {
    /**
     * Request code for the rename screen, checked in onActivityResult.
     */
    private static final int RENAME = 101;
    /**
     * 8000 samples per second × 2 bytes in mono is 16000 bytes per second, so a 10-second take is
     * about 160000 bytes.
     */
    private static final int SAMPLE_RATE = 8000;
    /** Shortest and longest recording, in milliseconds. */
    private static final long MIN_MILLIS = 1000;
    /**
     * The longest take the capture loop allows.
     */
    private static final long MAX_MILLIS = 10000;

    private TextView tipText;
    private TextView stateText;
    /**
     * volatile lets the capture thread see when the UI thread clears the flag in stopRecord or
     * onDestroy.
     */
    private volatile boolean recording;
    /**
     * Set on the UI thread before the thread starts; Thread.start makes the value visible to
     * capture.
     */
    private long startedAt;
    /**
     * Reused for every take and reset on each start. Both threads use it, always inside
     * synchronized(sound).
     */
    private final ByteArrayOutputStream sound = new ByteArrayOutputStream();

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_custom_ring_record);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast; T must be a type the CustomRingRecordPresenter instance actually has.
        mPresenter = (T) new CustomRingRecordPresenter(this);
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_record_ring_title);
        tipText = (TextView) findViewById(R.id.record_tip);
        stateText = (TextView) findViewById(R.id.record_state);
        findViewById(R.id.record_button).setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecord();
                }
                // Returning true takes the whole gesture, so this view also receives the UP or
                // CANCEL that stops the take.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // The tip comes from the presenter after the intent is passed, because it may depend on
        // that data.
        tipText.setText(mPresenter.getRecordState());
    }

    private void startRecord() {
        // A second DOWN while a take is running is ignored, so only one capture thread runs at a
        // time.
        if (recording) {
            return;
        }
        // The buffer is cleared before the flag is set and the thread starts, so no earlier take
        // remains in it.
        sound.reset();
        recording = true;
        startedAt = System.currentTimeMillis();
        stateText.setText(R.string.devset_record_ring_recording);
        mPresenter.startRecording();
        new Thread(this::capture).start();
    }

    /** Reads the microphone until released or the longest recording is reached. */
    private void capture() {
        // getMinBufferSize returns a negative error code for unsupported parameters; taking the
        // larger with 1024 turns that into a usable 1024-byte buffer.
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 1024);
        AudioRecord recorder = null;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            recorder.startRecording();
        } catch (RuntimeException e) {
            if (recorder != null) {
                recorder.release();
            }
            // Clearing the flag makes the later stopRecord on release return early without saving,
            // and lets the next press start over.
            recording = false;
            runOnUiThread(() -> stateText.setText(R.string.devset_record_ring_no_mic));
            return;
        }
        byte[] buffer = new byte[size];
        // read blocks, so a stop is noticed only after the current read returns.
        while (recording && System.currentTimeMillis() - startedAt < MAX_MILLIS) {
            int read = recorder.read(buffer, 0, buffer.length);
            if (read > 0) {
                // A copy is needed because buffer is overwritten by the next read before the
                // posted runnable runs.
                byte[] piece = Arrays.copyOf(buffer, read);
                synchronized (sound) {
                    sound.write(piece, 0, read);
                }
                runOnUiThread(() -> mPresenter.appendRecordData(piece));
            }
        }
        recorder.stop();
        recorder.release();
        // If the flag is still set, the time limit ended the loop, so stopRecord runs on the UI
        // thread to save; if the user has already released, nothing more happens.
        if (recording) {
            runOnUiThread(this::stopRecord);
        }
    }

    private void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        stateText.setText(R.string.devset_record_ring_hold);
        // Takes shorter than MIN_MILLIS are dropped: released at 600 ms, only the too-short toast
        // shows and nothing is saved.
        if (System.currentTimeMillis() - startedAt < MIN_MILLIS) {
            showToastInfo(R.string.devset_record_ring_too_short);
            return;
        }
        byte[] all;
        // Copies the buffer under its lock so it is not read while the capture thread is writing
        // to it.
        synchronized (sound) {
            all = sound.toByteArray();
        }
        mPresenter.saveRecordData(all);
    }

    @Override
    public void showRecordRing(String url, RingstoneConfig config) {
        Intent intent = new Intent(this, CustomRingRecordRenameActivity.class);
        if (getIntent().getExtras() != null) {
            // Passes on the recording screen's extras, such as RelateType, so the rename screen
            // works with the same device data.
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra("url", url);
        intent.putExtra("config", config);
        startActivityForResult(intent, RENAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful rename closes this screen too and passes RESULT_OK back to its caller.
        if (requestCode == RENAME && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the capture loop after its current read, so the microphone is released when the
        // screen goes away.
        recording = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
