/*
 * Lets the user rename one solar system entry. The presenter reads the entry from the launching
 * intent, and the activity shows its name and id. The title-bar save action stays dimmed and
 * disabled until the trimmed text differs from the stored name. Saving trims and validates the
 * text, shows a wait dialog and hands the name to the presenter, which answers through
 * showSolarSetting with a result code. On the success code the new name goes back to the caller
 * under "new_solar_name" with result code 211 and the screen closes. initData writes into nameEdit
 * and idText, so the views must be bound in initView before it runs.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SolarSystemSettingConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SolarSystemSettingPresenterImpl;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class SolarSystemSettingActivity<T extends SolarSystemSettingConstract.Presenter> extends BaseMvpActivity<T> implements SolarSystemSettingConstract.View, View.OnClickListener {


    /**
     * Name input; its trimmed text is what gets compared, validated, saved and returned to the
     * caller.
     */
    private ClearPasswordEditText nameEdit;
    private TextView idText;
    private TextView titleText;
    /**
     * Title-bar right text used as the save action; the text watcher drives its enabled state and
     * alpha.
     */
    private TextView saveButton;


    private void initTitleBar() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.title_right_text);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        // Starts dimmed and disabled: until the name is edited there is nothing to save, and the
        // watcher re-enables it only on a real change.
        saveButton.setAlpha(0.33f);
        saveButton.setEnabled(false);
        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.common_setting);
    }


    private void initNameViews() {
        nameEdit = (ClearPasswordEditText) findViewById(R.id.solar_name_editview);
        idText = (TextView) findViewById(R.id.solar_setting_id_value);

        initNameEditor();

        nameEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed before comparing, so typing only leading or trailing spaces, for example
                // "Roof " against a stored "Roof", leaves saving disabled.
                String name = s.toString().trim();
                LogUtil.i("info", "nowText=" + name);
                // Saving is only enabled once the name differs from the stored one
                if (name.equals(mPresenter.getSolarSystemItem().getName())) {
                    saveButton.setAlpha(0.33f);
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setAlpha(1f);
                    saveButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initNameEditor() {
        // Puts the cursor at the length of the trimmed text, which is the end unless the text ends
        // in spaces; the focus listener repeats this each time the field gains focus.
        nameEdit.setSelection(nameEdit.getText().toString().trim().length());
        nameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameEdit.setSelection(nameEdit.getText().toString().trim().length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            saveName();
        }
    }

    /**
     * Hides the keyboard, then returns early without a dialog or presenter call when validation
     * fails; otherwise the wait dialog stays up until showSolarSetting hides it.
     */
    private void saveName() {
        hideSoftKeyBoard();
        if (!validateName()) {
            return;
        }

        showProgressDialog(R.string.common_msg_wait, false);
        mPresenter.saveSolarSetting(nameEdit.getText().toString().trim());
    }

    /**
     * Checks run in order and stop at the first failure, which gets its own toast and puts focus
     * back in the field: empty, rejected by StringHelper.stringFilter, then longer than 63 chars
     * after trimming. A 70-char name that passes the filter fails only at the length check.
     */
    private boolean validateName() {
        if (nameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        if (!StringHelper.stringFilter(nameEdit.getText().toString().trim())) {
            showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        if (nameEdit.getText().toString().trim().length() > 63) {
            showToastInfo(R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Hides the dialog for every outcome. Code 3149880 returns the trimmed field text and
     * finishes; 3149881 shows the name-exists message and leaves the screen open for another try;
     * any other code shows the save-failed message.
     */
    @Override
    public void showSolarSetting(int code) {
        hideProgressDialog();
        if (3149880 == code) {
            // Reads the field again rather than keeping the value sent to the presenter; the two
            // match unless the text changed while saving.
            String name = nameEdit.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("new_solar_name", name);
            setResult(211, intent);
            showToastInfo(R.string.emap_save_success);
            finish();
        } else if (3149881 == code){
            showToastInfo(R.string.Solar_name_already_exist);
        } else {
            showToastInfo(R.string.emap_save_failed);
        }
    }

    /**
     * The presenter must parse the intent before getSolarSystemItem is read. Setting the text
     * fires the watcher, which leaves saving disabled because the text now equals the stored name.
     */
    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        nameEdit.setText(mPresenter.getSolarSystemItem().getName());
        idText.setText(mPresenter.getSolarSystemItem().getId());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_solar_system_setting);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SolarSystemSettingPresenterImpl(this);
    }

    @Override
    protected void initView() {
        initTitleBar();
        initNameViews();
    }
}
