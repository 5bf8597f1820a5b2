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
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;

/**
 * Waits for the gateway to report the new detector: the part appears in the account's part list.
 */
public class AddDetectorStep4PairingFragment extends BaseMvpFragment<IBasePresenter> implements View.OnClickListener {

    private TextView tipText;
    private TextView nextButton;

    public static Fragment newInstance() {
        AddDetectorStep4PairingFragment fragment = new AddDetectorStep4PairingFragment();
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
        tipText.setText(R.string.device_add_detector_pairing);
        nextButton = rootView.findViewById(R.id.device_add_step_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        checkPaired();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().onBackPressed();
        } else if (id == R.id.device_add_step_next) {
            checkPaired();
        }
    }

    /** The detector is paired once the gateway lists it among its parts. */
    private void checkPaired() {
        String account = ProviderManager.getAccountProvider().getUsername(3);
        AlarmPartEntity part = AlarmPartDao.getInstance(getActivity(), account).getAlarmPartBySn(AddDeviceModel.getInstance().getDeviceId());
        if (part != null) {
            AddDeviceHelper.showDetectorStep5PairSuccess(this, part);
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (AddDeviceEvent.DETECTOR_PAIRING_BACK.equals(event.getCode()) && isVisible()) {
            AddDeviceHelper.showDetectorStep3UnPair(this);
        }
    }
}
