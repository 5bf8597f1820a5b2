/*
 * Names a ring that was just uploaded. initData hands the presenter every extra, including "url"
 * and "config". Save trims the name, requires 1 to 32 characters and calls renameRecord only if
 * the presenter says the name is not taken. The outcome returns as onRenameSuccess, which sets
 * RESULT_OK for the recording screen and closes, or as onRenameFailed, which shows a toast and
 * keeps the screen open.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.CustomRingRecordRenameConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.CustomRingRecordRenamePresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * Names a ring just recorded and uploaded ("url", with the extras of the recording screen) and
 * saves it on the device; a name another ring of the device has is refused.
 */
public class CustomRingRecordRenameActivity<T extends CustomRingRecordRenameConstract.Presenter> extends BaseMvpActivity<T>
        implements CustomRingRecordRenameConstract.View, View.OnClickListener {
    /**
     * Counted in String.length units after trimming; a 33-character name gets the invalid-name
     * toast.
     */
    private static final int MAX_NAME = 32;
    private EditText nameEdit;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_custom_ring_rename);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new CustomRingRecordRenamePresenter(this);
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_record_ring_name);
        TextView save = (TextView) findViewById(R.id.title_right_text);
        save.setText(R.string.common_save);
        save.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.ring_name);
    }

    @Override
    protected void initData() {
        // The whole extras bundle is passed, not only "url", so the presenter sees the device data
        // copied from the recording screen.
        mPresenter.dispatchBundleData(getIntent().getExtras());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            String name = nameEdit.getText().toString().trim();
            // An empty or spaces-only name fails here as well as one that is too long, and the
            // presenter is never asked.
            if (name.isEmpty() || name.length() > MAX_NAME) {
                showToastInfo(R.string.common_name_invalid);
                return;
            }
            // isNameValid answers true when the name is taken (and has told the view already)
            if (!mPresenter.isNameValid(name)) {
                // Reached only when the name is not in use on the device.
                mPresenter.renameRecord(name);
            }
        }
    }

    @Override
    public void onRenameSuccess() {
        // The recording screen watches for this result and closes on it too.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRenameFailed() {
        showToastInfo(R.string.devset_record_ring_name_used);
    }
}
