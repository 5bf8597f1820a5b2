/*
 * Renames one channel through a presenter, which receives the intent in initData and fills the
 * field through showChannelName. Save checks that the trimmed text is not empty, then calls
 * saveChannelName, which takes no argument; the view exposes the text through getChannelName.
 * onNameSaved reports RESULT_OK to the caller and closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ModifyChannelNameConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ModifyChannelNamePresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * Renames a channel ("device", "channelNum"); the hub shows the new name when the save is heard.
 */
public class ModifyChannelNameActivity extends BaseMvpActivity<ModifyChannelNameConstract.Presenter> implements ModifyChannelNameConstract.View {
    private EditText nameEdit;

    @Override
    protected void initLayout() {
        setContentView(R.layout.devset_name_edit);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ModifyChannelNamePresenter<>(this, this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_channel_name);
        findViewById(R.id.title_left_image).setOnClickListener(v -> finish());
        nameEdit = (EditText) findViewById(R.id.name_edit);
        findViewById(R.id.title_right_text).setOnClickListener(v -> {
            // Because getChannelName trims, a name of only spaces counts as empty and gets the
            // input toast instead of a save.
            if (getChannelName().isEmpty()) {
                showToast(R.string.common_name_input);
            } else {
                mPresenter.saveChannelName();
            }
        });
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void showChannelName(String name) {
        nameEdit.setText(name);
    }

    @Override
    public void onNameSaved() {
        // RESULT_OK tells the caller the rename succeeded; leaving with Back gives no result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public String getChannelName() {
        // Leading and trailing spaces are removed: "  Cam 1 " becomes "Cam 1".
        return nameEdit.getText().toString().trim();
    }
}
