/*
 * Shows the screen used when adding a device has failed, and picks its text and button actions
 * from the static flags in AddDeviceHelper. If a connected device is being added, one button asks
 * AddDeviceModel for the device info again and gets the answer through resultHandler, and the
 * other restarts the whole add flow. If the device was being set up over a network, the buttons
 * post an ActionEvent on EventBus and pop back, or switch to wired setup. The flags are read only
 * once, when the view is built, so they must be set before this fragment is shown.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.eventbus.event.ActionEvent;

import org.greenrobot.eventbus.EventBus;

public class DeviceDisconnectFragment extends BaseFragment {
    private TextView tryAgainButton;

    private TextView setupButton;

    private ImageView titleLeftImage;

    private TextView firstTitle;

    private TextView tip1;

    private TextView tip2;

    private TextView tip3;

    private TextView htmlTip;

    /**
     * Any device model string that contains this substring gets tryAgainButton hidden at the end
     * of onCreateView. It is static, so every instance shares it.
     */
    private static String modelCode = "AMC503";

    public static DeviceDisconnectFragment newInstance() {
        return new DeviceDisconnectFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_disconnect, container, false);
        tryAgainButton = (TextView) view.findViewById(R.id.btn_try_again);
        setupButton = (TextView) view.findViewById(R.id.btn_setup);
        titleLeftImage = (ImageView) view.findViewById(R.id.title_left_image);
        firstTitle = (TextView) view.findViewById(R.id.tv_first_title);
        tip1 = (TextView) view.findViewById(R.id.tv_tip1);
        tip2 = (TextView) view.findViewById(R.id.tv_tip2);
        tip3 = (TextView) view.findViewById(R.id.tv_tip3);
        htmlTip = (TextView) view.findViewById(R.id.tv_html);
        // The branch is fixed at inflation, so a flag changed later only takes effect once the
        // view is created again.
        if (AddDeviceHelper.isConnectedDeviceAdd) {
            tip1.setVisibility(View.VISIBLE);
            tip2.setVisibility(View.VISIBLE);
            tip3.setVisibility(View.VISIBLE);
            htmlTip.setVisibility(View.VISIBLE);
            tip1.setText(R.string.deviec_add_failed_reason);
            // In this branch the two buttons swap roles: tryAgainButton, labelled "Restart",
            // restarts the flow, and setupButton, labelled "Try Again", asks for the device info
            // again.
            tryAgainButton.setText("Restart");
            setupButton.setText("Try Again");
            setupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog shown here is hidden first thing in resultHandler, whichever
                    // result arrives.
                    showProgressDialog(R.string.common_msg_wait);
                    new AddDeviceModel().requestDeviceInfo(resultHandler);
                }
            });
            tryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddDeviceHelper.restartAddFlow(getFragmentManager());
                }
            });
        } else {
            // tip3 keeps the visibility set in the layout in this branch. Only tip2 and htmlTip
            // are hidden.
            firstTitle.setText(R.string.device_failed);
            tip1.setText(R.string.device_add_failed_wifi);
            tip2.setVisibility(View.GONE);
            htmlTip.setVisibility(View.GONE);
            // Wired setup gets a single button. It posts "ap" and returns to the previous screen.
            if (AddDeviceHelper.isWiredConfig) {
                setupButton.setVisibility(View.GONE);
                tryAgainButton.setText("Try Again");
                tryAgainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event is posted while this fragment is still on the back stack, and
                        // only then is its entry popped.
                        EventBus.getDefault().post(new ActionEvent("ap"));
                        getFragmentManager().popBackStack();
                    }
                });
            } else {
                // For a wireless setup, tryAgainButton offers a switch to wired setup, and
                // setupButton retries the wireless mode that was in use.
                tryAgainButton.setText(R.string.ethernet_setup);
                setupButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If neither wireless flag is set, no event is posted, but the fragment is
                        // still popped.
                        if (AddDeviceHelper.isWifiConfig) {
                            EventBus.getDefault().post(new ActionEvent("wifi"));
                        } else if (AddDeviceHelper.isApConfig) {
                            EventBus.getDefault().post(new ActionEvent("ap"));
                        }
                        getFragmentManager().popBackStack();
                    }
                });
                tryAgainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order matters. The flags are reset after popping and before
                        // isWiredConfig is set, so the wired flag survives into the wired
                        // power-tip step.
                        AddDeviceHelper.popBackForWiredConfig(getFragmentManager());
                        AddDeviceHelper.resetAddFlowFlags();
                        AddDeviceHelper.isWiredConfig = true;
                        AddDeviceHelper.toggleWiredStep1PowerTip(getFragmentManager());
                    }
                });
            }
        }

        // Where the back arrow leads depends on which add mode is active. A connected-device add
        // simply pops this screen.
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AddDeviceHelper.isConnectedDeviceAdd) {
                    getFragmentManager().popBackStack();
                } else {
                    if (AddDeviceHelper.isWifiConfig) {
                        AddDeviceHelper.popSmartConfigStep1(getFragmentManager());
                    } else if (AddDeviceHelper.isApConfig) {
                        AddDeviceHelper.popBackToConfigStart(getFragmentManager());
                    } else {
                        AddDeviceHelper.popBackToConfigStart(getFragmentManager());
                    }
                }

            }
        });
        // getDeviceModel() must not be null here, or contains throws. A matching model keeps its
        // button space (INVISIBLE), but the button cannot be used.
        if (AddDeviceModel.getInstance().getDeviceModel().contains(modelCode)) {
            tryAgainButton.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * A message with what == 0 carries the device info as a String in obj. Any other value is
     * treated as a failure and shows a toast.
     */
    Handler resultHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialogFragment();
            // The dialog is hidden before this check, so it is dismissed even when the fragment
            // has already been detached and nothing else can run.
            if (!isAdded()) {
                return;
            }
            if (msg.what == 0) {
                // The info is stored on the shared model before the detail screen is shown, so it
                // is already in place when that screen opens.
                AddDeviceModel.getInstance().setDeviceInfo((String) msg.obj);
                AddDeviceHelper.showDeviceDetailByManager(getFragmentManager());
            } else {
                Toast.makeText(getActivity(),"Failed to Connect",Toast.LENGTH_SHORT).show();
            }
        }
    };
}
