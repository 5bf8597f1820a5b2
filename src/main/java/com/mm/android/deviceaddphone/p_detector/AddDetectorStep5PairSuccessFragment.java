/*
 * Last page after a detector pairs: it shows the name of the part handed over by the pairing step.
 * On Next, or on the host's back event, it broadcasts that the gateway gained a part and closes
 * the add activity. The broadcast carries the gateway from the shared add model, turned into a
 * Device, so listeners can refresh that hub. A second refresh goes out for the area detail when
 * the add began from an area.
 */
package com.mm.android.deviceaddphone.p_detector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;

/**
 * The detector joined the gateway: its name is shown; done ends the add.
 */
public class AddDetectorStep5PairSuccessFragment extends BaseMvpFragment<IBasePresenter> implements View.OnClickListener {

    private TextView tipText;
    private TextView nextButton;

    /**
     * The part is stored as a serializable argument. If it is null, initData keeps the plain
     * success tip.
     */
    public static Fragment newInstance(AlarmPartEntity alarmPartEntity) {
        AddDetectorStep5PairSuccessFragment fragment = new AddDetectorStep5PairSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarmPart", alarmPartEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_add_step_phone, container, false);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView(View rootView) {
        ImageView back = rootView.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        TextView title = rootView.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);
        tipText = rootView.findViewById(R.id.device_add_step_tip);
        tipText.setText(R.string.device_add_detector_pair_success);
        nextButton = rootView.findViewById(R.id.device_add_step_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        AlarmPartEntity part = getArguments() == null ? null : (AlarmPartEntity) getArguments().getSerializable("alarmPart");
        if (part != null) {
            // The tip becomes the success text, then a space, then the part's name, replacing the
            // text set in initView.
            tipText.setText(getString(R.string.device_add_detector_pair_success) + " " + part.getName());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().onBackPressed();
        } else if (id == R.id.device_add_step_next) {
            // the hub's sensor list, the home page and the area it was added from list the paired part
            Bundle bundle = new Bundle();
            // The gateway is converted with toDevice and sent under AppConstant.DEVICE with the
            // add-part action.
            bundle.putSerializable(AppConstant.DEVICE, AddDeviceModel.getInstance().getAboutGateDevice().toDevice());
            new DeviceManagerCommonEvent("add_alarm_part_action", bundle).notifyEvent();
            // This is the same intent extra the pairing step used to fill the area; here only its
            // presence is checked.
            if (getActivity().getIntent().hasExtra("arcTargetArea")) {
                new DeviceManagerCommonEvent("refresh_arc_detail_alarm_part_list_action").notifyEvent();
            }
            getActivity().finish();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // onClick is given nextButton so that its id matches the Next branch; this relies on
        // initView having already run.
        if (AddDeviceEvent.DETECTOR_PAIR_SUCCESS_BACK.equals(event.getCode())) {
            // left by the back arrow or key: the lists are told of the paired part as Next tells them
            onClick(nextButton);
        }
    }
}
