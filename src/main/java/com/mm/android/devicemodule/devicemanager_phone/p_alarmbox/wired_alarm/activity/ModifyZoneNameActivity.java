/*
 * Lets the user edit a zone name, prefilled from the "preName" extra, and hands the trimmed result
 * back to the caller under the "name" extra with result code 11. initData reads zoneNameEdit, so
 * it needs initView to have assigned that field first. Backing out closes the screen without
 * setting any result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class ModifyZoneNameActivity extends BaseMvpActivity implements View.OnClickListener{
    private ClearPasswordEditText zoneNameEdit;

    @Override
    protected void initData() {
        // A missing or empty "preName" extra puts an empty string in the field instead of null.
        zoneNameEdit.setText(TextUtils.isEmpty(getIntent().getStringExtra("preName")) ? "" : getIntent().getStringExtra("preName"));
        // Places the cursor after the prefilled text so typing appends to it.
        zoneNameEdit.setSelection(zoneNameEdit.getEditableText().length());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_fragment_modify_zone_name);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        ImageView titleLeftImage = (ImageView)findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeftImage.setOnClickListener(this);

        TextView titleRightText = (TextView) findViewById(R.id.title_right_text);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.common_save);
        titleRightText.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.zone_config_arm_name);

        zoneNameEdit = (ClearPasswordEditText) findViewById(R.id.area_name_edit);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back arrow finishes with no result, so the caller sees no new name.
        if (id == R.id.title_left_image){
            finish();
        }else if (id == R.id.title_right_image
                || id == R.id.title_right_text){
            saveZoneName();
        }
    }

    /**
     * 校验名称后把新名称作为结果返回
     */
    private void saveZoneName(){
        // The filter runs on the trimmed text before the emptiness check below; rejected text
        // shows common_name_invalid and keeps the screen open.
        if (!StringHelper.stringFilter(zoneNameEdit.getText().toString().trim())){
            showToastInfo(R.string.common_name_invalid, 0);
            return;
        }

        // Whitespace-only input trims to length 0 and falls through to the error_name_is_null
        // toast.
        if (zoneNameEdit.getText() != null
                && zoneNameEdit.getText().toString().trim().length() > 0){
            Intent intent = new Intent();
            intent.putExtra("name", zoneNameEdit.getText().toString().trim());
            // The caller must match result code 11; the value is trimmed, so "  Hall  " comes back
            // as "Hall".
            setResult(11, intent);
            finish();
        }else {
            showToastInfo(R.string.error_name_is_null);
        }
    }

}
