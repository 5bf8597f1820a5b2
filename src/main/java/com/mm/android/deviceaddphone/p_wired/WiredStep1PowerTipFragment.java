/*
 * Runs the first wired-setup screen in two stages, with isFirstStep as the shared state that
 * separates them. The first call to next() only swaps the tip texts and picture. Every later call
 * asks the presenter whether a wired link is up; if it is, a progress dialog shows and the
 * presenter reports back through resultHandler. A result of 0 records wired as the config way and
 * opens device detail, and any other result opens the step-2 error screen. next() is reached from
 * the next button, from an ActionEvent coded "Wired", and from becoming visible again once past
 * the first stage.
 */
package com.mm.android.deviceaddphone.p_wired;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.WiredStep1Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.WiredStep1Presenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.WiredExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.eventbus.event.ActionEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

/**
 * description: 第一次进入有线流程提示
 */
public class WiredStep1PowerTipFragment<T extends WiredStep1Constract.Presenter> extends BaseMvpFragment<T> implements WiredStep1Constract.View, View.OnClickListener {
    /**
     * Package-private so ConfigGuidePopupTask can read its bottom edge and place the guide
     * popup below it.
     */
    ImageView titleRightImage;
    private TextView tip1Text;
    private TextView tip2Text;
    private ImageView hotspotImage;
    /**
     * Starts true and is set false on the first next() call; nothing in this class sets it back,
     * so every later next() goes to the connection check.
     */
    private boolean isFirstStep = true;

    public static Fragment newInstance() {
        return new WiredStep1PowerTipFragment<>();
    }

    @Override
    protected void initData() {
        // Wired configuration starts on the presenter as soon as data init runs, before the user
        // taps anything.
        mPresenter.startWiredConfig();
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the presenter is built with this fragment as its view and stored under
        // the generic type T.
        mPresenter = (T) new WiredStep1Presenter<>(this);
    }

    @Override
    protected void initView(View view) {
        TextView titleCenter = view.findViewById(R.id.title_center);
        titleCenter.setText(R.string.device_add_title);
        ImageView titleLeftImage = view.findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        titleRightImage = view.findViewById(R.id.title_right_image);
        // The more button starts hidden, but its click is still wired up in onClick in case it is
        // made visible later.
        titleRightImage.setVisibility(View.GONE);
        titleRightImage.setOnClickListener(this);
        titleRightImage.setBackgroundResource(R.drawable.common_nav_more_selector);

        tip1Text = view.findViewById(R.id.wired_step1_tip1);
        tip2Text = view.findViewById(R.id.wired_tip2);
        view.findViewById(R.id.wired_step1_next).setOnClickListener(this);
        hotspotImage = view.findViewById(R.id.wifi_step1_hotspot);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            // When the add way is 104, back closes the whole activity; otherwise only this
            // fragment is popped off the back stack.
            if (AddDeviceModel.getInstance().getAddWay() == 104) {
                getActivity().finish();
            } else {
                getFragmentManager().popBackStack();
            }

        } else if (i == R.id.wired_step1_next) {
            next();

        } else if (i == R.id.title_right_image) {
            WiredExtKt.showWiredPopWindow(getActivity());

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wired_step1_power_tip, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // The error screen's try-again button posts ActionEvent("Wired"), which lands here and
        // runs the same step as the next button.
        if(event instanceof ActionEvent){
            if(event.getCode().equals("Wired")){
                next();
            }
        }
    }

    /**
     * Example: the first tap sets isFirstStep false and shows the connect tips. A second tap runs
     * checkWiredConnected; if that returns false, nothing happens and no dialog appears.
     */
    private void next() {
        if (isFirstStep) {
            isFirstStep = false;
            tip1Text.setText(R.string.connect_wifi);
            tip2Text.setText(R.string.connect_wifi_tip);
            hotspotImage.setBackgroundResource(R.drawable.ethernet_body_setting_h0);
        } else {
            if (mPresenter.checkWiredConnected(getActivity())) {
                // The dialog opened here is closed only in resultHandler.handleMessage, when the
                // presenter posts its result.
                showProgressDialog(R.string.common_msg_wait);
                mPresenter.listenNetworkChange(getActivity(),resultHandler);
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // After the first stage, becoming visible again re-runs the connection check without a
        // tap; before that, visibility changes do nothing.
        if(isVisibleToUser){
            if(!isFirstStep){
                next();
            }
        }

    }

    /**
     * Receives the presenter's network result on the thread that created the fragment; msg.what 0
     * is the success branch, and any other value goes to the error screen.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            hideProgressDialog();
            if (msg.what == 0) {
                // Records wired as the network config way before device detail opens.
                AddDeviceModel.getInstance().setSettingNetConfigWay(AddDeviceModel.CONFIG_TYPE_WIRED);
                AddDeviceHelper.showDeviceDetail(WiredStep1PowerTipFragment.this);
            } else{
                AddDeviceHelper.showWiredStep2Error(WiredStep1PowerTipFragment.this);
            }

        }
    };

    /**
     * Builds a full-screen, dimmed guide popup whose panel sits just under the more button.
     * outerFragment must be set, and its view created, before run(), because it reads
     * titleRightImage.
     */
    static class ConfigGuidePopupTask implements Runnable {
        WiredStep1PowerTipFragment outerFragment;

        @Override
        public void run() {
            final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View view = LayoutInflater.from(outerFragment.getActivity()).inflate(R.layout.config_guide_pop, null);
            popupWindow.setContentView(view);
            View inner = view.findViewById(R.id.pop_add_root_view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inner.getLayoutParams();
            int bottom = outerFragment.titleRightImage.getBottom();
            // Top margin is the button's bottom edge, plus the status bar height when the OSHelper
            // model check is true; right margin is 10dp. Example: bottom 120px with a 60px status
            // bar gives 180 on that model and 120 elsewhere.
            params.setMargins(0, OSHelper.isHUAWEIGRATL00() ? bottom + UIUtils.getStatusBarHeight(outerFragment.getActivity()) : bottom, UIUtils.dp2px(outerFragment.getActivity(), 10.0F), 0);
            inner.setLayoutParams(params);

            popupWindow.setAnimationStyle(0);
            // Half-transparent black (alpha 0x80 = 128 of 255) dims the screen behind the guide.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0x80, 00, 00, 00)));
            popupWindow.setOutsideTouchable(false);
            view.findViewById(R.id.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    // Each dismissal, by tapping the panel or otherwise, stores false for the
                    // first-time network configuration flag.
                    DssConfigPreferencesUtils.getInstance(outerFragment.getActivity()).setFirstTimeConfigNetwork(false);
                }
            });
            // Gravity 0 at offset 0,0; the anchor view supplies the window to attach to, and the
            // popup's size and margins set the layout.
            popupWindow.showAtLocation(outerFragment.titleRightImage, 0, 0, 0);

        }
    }
}
