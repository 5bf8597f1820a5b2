/*
 * Shows the offline-device tip screen as the view half of an MVP pair, with an OfflineTipPresenter
 * made in initPresenter. Three buttons send the user to the soft-AP guide, Wi-Fi smart config step
 * 0 or the wired power-tip step through AddDeviceHelper. The "try again" button is handed to the
 * presenter. AddDeviceEvent codes received through onMessageEvent trigger the same three routes.
 * The title's right image picks a pop-window type from substrings of the model name.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.OfflineTipConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.OfflineTipPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

/**
 * T is bound to the presenter contract, but initPresenter always builds an OfflineTipPresenter and
 * casts it to T without a check.
 */
public class OfflineTipFragment<T extends OfflineTipConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, OfflineTipConstract.View {

    public static Fragment newInstance() {
        return new OfflineTipFragment();
    }

    @Override
    protected void initView(View view) {
        TextView titleTextView = (TextView) view.findViewById(R.id.title_center);
        titleTextView.setText(R.string.device_add_title);

        ImageView titleLeftImage = (ImageView) view.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImage.setOnClickListener(this);

        ImageView titleRightImage = (ImageView) view.findViewById(R.id.title_right_image);
        // The right image is hidden but keeps its space in the layout, and it still has a click
        // listener.
        titleRightImage.setVisibility(View.INVISIBLE);
        titleRightImage.setOnClickListener(this);

        titleRightImage.setBackgroundResource(R.drawable.common_nav_more_selector);
        view.findViewById(R.id.offline_tye_again_btn).setOnClickListener(this);
        view.findViewById(R.id.offline_APConfig_btn).setOnClickListener(this);
        view.findViewById(R.id.offline_WifiConfig_btn).setOnClickListener(this);
        view.findViewById(R.id.offline_WiredConfig_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_image) {
            // The pop window needs an Activity, so nothing happens while the fragment is detached.
            if (getActivity() != null) {
                // The checks run in order: the OPTION8 substring, then any of the nine OPTION9
                // substrings, then OPTION10. The first match wins. A null or unmatched name falls
                // through to OPTION7.
                String modelCode = AddDeviceModel.getInstance().getModelName();
                if (modelCode != null && modelCode.contains(AddDeviceModel.OPTION8_MODEL)) {
                    PopWindowFactory popWindowFactory = new PopWindowFactory();
                    popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION8);
                }  else if (modelCode != null && (modelCode.contains(AddDeviceModel.OPTION9_MODEL_1) ||
                        modelCode.contains(AddDeviceModel.OPTION9_MODEL_2) ||
                        modelCode.contains(AddDeviceModel.OPTION9_MODEL_3) ||
                        modelCode.contains(AddDeviceModel.OPTION9_MODEL_4) ||
                        modelCode.contains(AddDeviceModel.OPTION9_MODEL_5) ||
                        modelCode.contains(AddDeviceModel.OPTION9_MODEL_6) ||
                        modelCode.contains(AddDeviceModel.OPTION9_MODEL_7) ||
                        modelCode.contains(AddDeviceModel.OPTION9_MODEL_8) ||
                        modelCode.contains(AddDeviceModel.OPTION9_MODEL_9)
                        )) {
                    PopWindowFactory popWindowFactory = new PopWindowFactory();
                    popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION9);
                } else if(modelCode!=null && modelCode.contains(AddDeviceModel.OPTION10_MODEL)){
                    PopWindowFactory popWindowFactory = new PopWindowFactory();
                    popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION10);
                } else {
                    PopWindowFactory popWindowFactory = new PopWindowFactory();
                    popWindowFactory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION7);
                }
            }
        } else if (id == R.id.offline_tye_again_btn) {
            // What "try again" does is left entirely to the presenter's onTipConfirm.
            mPresenter.onTipConfirm();
        } else if (id == R.id.offline_APConfig_btn) {
            // The method names don't match the destinations: the AP button goes to the soft-AP
            // guide through showRetryHint, Wi-Fi goes to smart config through showHelp, and wired
            // goes to the power tip through showNetworkTip.
            showRetryHint();
        } else if (id == R.id.offline_WifiConfig_btn) {
            showHelp();
        } else if (id == R.id.offline_WiredConfig_btn) {
            showNetworkTip();
        }
    }

    @Override
    protected void initPresenter() {
        // The presenter receives this view and the current Activity. It is created here, so
        // mPresenter is set before any button click uses it.
        mPresenter = (T) new OfflineTipPresenter(this, getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.offline_tip_layout, container, false);
    }

    /**
     * Intentionally empty. This screen loads no data of its own.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void showRetryHint() {
        AddDeviceHelper.toggleSoftApStep1Guide(this.getFragmentManager());
    }

    @Override
    public void showNetworkTip() {
        AddDeviceHelper.toggleWiredStep1PowerTip(this.getFragmentManager());
    }

    @Override
    public void showHelp() {
        AddDeviceHelper.toggleSmartConfigStep0(this.getFragmentManager());
    }

    /**
     * No code in this class calls this. It is reached only through the OfflineTipConstract.View
     * interface.
     */
    @Override
    public void showContact() {
        AddDeviceHelper.gotoContactUs(this);
    }

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        // The base class handles the event first, then this method adds its own routing.
        super.onMessageEvent(baseEvent);
        if (baseEvent instanceof AddDeviceEvent) {
            // Codes are compared without regard to case. Non-AddDeviceEvent events and unknown
            // codes are ignored.
            if (AddDeviceEvent.WIRED_CONFIG_ACTION.equalsIgnoreCase(baseEvent.getCode())) {
                showNetworkTip();
            } else if (AddDeviceEvent.WIFI_CONFIG_ACTION.equalsIgnoreCase(baseEvent.getCode())) {
                showHelp();
            }else if (AddDeviceEvent.AP_CONFIG_ACTION.equalsIgnoreCase(baseEvent.getCode())) {
                showRetryHint();
            }
        }
    }
}
