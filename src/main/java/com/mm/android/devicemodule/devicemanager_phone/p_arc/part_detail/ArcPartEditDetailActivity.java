/*
 * Lets the user rename an alarm part and shows its type, serial and model. initPresenter passes
 * the launch bundle to ArcPartPresenter and asks for the part detail, which comes back through
 * showAlarmPartDetail. The save button runs submitName, which calls the presenter only when the
 * name is not blank and has changed. showPartBinding then broadcasts the new name and serial as a
 * device_arc_part_modifyname event, which ArcPartEditActivity2 turns into its own modifyPartName
 * call, and closes the screen. typeName is a public static helper that turns a part's type, and
 * for alarm bells its model, into a display label.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartPresenter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.NameLengthFilter;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import org.greenrobot.eventbus.EventBus;

public class ArcPartEditDetailActivity extends BaseMvpActivity
        implements View.OnClickListener, ArcPartConstract.View {

    private ClearPasswordEditText nameEdit;
    private TextView typeText;
    private TextView snText;
    private TextView modelText;
    private TextView saveButton;
    /**
     * The last detail received from the presenter. It is null until showAlarmPartDetail runs, and
     * until then submitName cannot tell that the name is unchanged.
     */
    private AlarmPartEntity partEntity;
    private ArcPartPresenter presenter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_part_edit_detail);
    }

    @Override
    protected void initPresenter() {
        presenter = new ArcPartPresenter<>(this, this);
        presenter.dispatchBundleData(getBundle());
        presenter.loadPartDetail();
    }

    @Override
    protected void initView() {
        initTitleBar();
        this.nameEdit = this.findViewById(R.id.arc_part_et_edit_name);
        this.typeText = this.findViewById(R.id.arc_part_tv_type_text);
        this.snText = this.findViewById(R.id.arc_part_tv_sn_text);
        this.modelText = this.findViewById(R.id.rarc_part_tv_model_text);
        nameEdit.setNeedEye(false);
        // The pattern matches any character other than ASCII letters, digits, '-', '_', '@' and
        // CJK ideographs from U+4E00 to U+9FA5.
        InputFilter[] filters = new InputFilter[]{
                new WordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"),
                new NameLengthFilter(32)
        };
        nameEdit.setFilters(filters);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initTitleBar() {
        ImageView leftImageView = this.findViewById(R.id.title_left_image);
        leftImageView.setBackgroundResource(R.drawable.title_manage_back_btn);
        // The back image and the save text share onClick, which tells them apart by view id.
        leftImageView.setOnClickListener(this);
        TextView titleView = this.findViewById(R.id.title_center);
        titleView.setText(R.string.device_function_edit);
        saveButton = this.findViewById(R.id.title_right_text);
        saveButton.setText(getResources().getString(R.string.common_save));
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
    }

    private void submitName() {
        // A name made only of spaces counts as empty: the toast shows and the screen stays open.
        if (nameEdit.getEditableText().toString().trim().length() == 0) {
            showToastInfo(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            return;
        }
        // Nothing to save when the name is unchanged
        if (partEntity != null && partEntity.getName().equals(nameEdit.getEditableText().toString().trim())) {
            finish();
            return;
        }
        // The trimmed text is what gets sent, so "  Door 1 " is saved as "Door 1".
        hideSoftKeyBoard();
        presenter.modifyPartName(nameEdit.getText().toString().trim());
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            this.finish();
        } else if (id == R.id.title_right_text) {
            submitName();
        }
    }

    @Override
    public void showAlarmPartDetail(AlarmPartEntity alarmPartEntity) {
        // Kept so that submitName can compare against it later.
        this.partEntity = alarmPartEntity;
        nameEdit.setText(partEntity.getName());
        // An unknown type, or an AlarmBell with a model other than the two listed, leaves the type
        // text as it was.
        String type = typeName(getResources(), partEntity);
        if (type != null) {
            typeText.setText(type);
        }
        snText.setText(partEntity.getSn());
        modelText.setText(partEntity.getModel());
    }

    /** Maps the part type to a label; null for an unknown type or an AlarmBell of another model. */
    public static String typeName(Resources resources, AlarmPartEntity partEntity) {
        // For example, type AlarmBell with model ARA12-W2 gets gatewarning_detector, and the same
        // type with model ARA13-W2 gets warning_signal.
        if ("PassiveInfrared".equals(partEntity.getType())) {
            return resources.getString(R.string.gatepir_detector);
        } else if ("DoorMagnetism".equals(partEntity.getType())) {
            return resources.getString(R.string.gatemagnetism_detector);
        } else if ("AlarmBell".equals(partEntity.getType())) {
            // An AlarmBell of any other model drops through to the final null.
            if("ARA13-W2".equals(partEntity.getModel())){
                return resources.getString(R.string.warning_signal);
            }else if("ARA12-W2".equals(partEntity.getModel())){
                return resources.getString(R.string.gatewarning_detector);
            }
        } else if ("RemoteControl".equals(partEntity.getType())) {
            return resources.getString(R.string.gatecontrol_detector);
        } else if ("ProRepeater".equals(partEntity.getType())) {
            return resources.getString(R.string.gaterepeater_detector);
        } else if ("SingleChannel".equals(partEntity.getType())) {
            return resources.getString(R.string.single_channel_detector);
        }
        return null;
    }

    @Override
    public void showPartBinding(Device device, String partName, String partSn) {
        // Carries the part's name, serial and device. ArcPartEditActivity2 reads alarmPartName
        // from this bundle for this event code.
        Bundle bundle = new Bundle();
        bundle.putString("alarmPartName", partName);
        bundle.putString("alarmPartSN", partSn);
        bundle.putSerializable(AppConstant.DEVICE, device);
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modifyname", bundle));
        finish();
    }

    /**
     * This screen does nothing with these remaining View callbacks.
     */
    @Override
    public void showPartName(String partType, String model) {

    }

    @Override
    public void showPartOnline(boolean isOnline) {

    }

    @Override
    public void showPartCaps(DeviceCaps deviceCaps) {

    }

    @Override
    public void showPartInfo(ArcPartInfo info) {

    }

    @Override
    public void showPartEmpty() {

    }

}
