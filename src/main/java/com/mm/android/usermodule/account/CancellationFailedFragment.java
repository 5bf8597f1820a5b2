/*
 * Shows the cancellation-failed page under a title with a back icon. Each reason section is shown
 * or hidden from one of two flags passed in through newInstance.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.R;

/**
 * Why the account cannot be deleted yet: it still has bound or shared devices, or it is an open
 * platform user.
 */
public class CancellationFailedFragment extends BaseFragment {
    private static final String DEVICE_BINDED = "isDeviceBinded";
    private static final String OPEN_PLATFORM_USER = "isOpenPlatformUser";

    /**
     * Stores both flags in the arguments so they survive the fragment being recreated. Create the
     * fragment only this way, since onCreateView reads getArguments() without a null check.
     */
    public static CancellationFailedFragment newInstance(boolean isDeviceBinded, boolean isOpenPlatformUser) {
        Bundle args = new Bundle();
        args.putBoolean(DEVICE_BINDED, isDeviceBinded);
        args.putBoolean(OPEN_PLATFORM_USER, isOpenPlatformUser);
        CancellationFailedFragment fragment = new CancellationFailedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_module_fragment_cancellation_failed, container, false);
        CommonTitle title = view.findViewById(R.id.title);
        title.initView(R.drawable.user_module_title_back, 0, R.string.user_account_cancellation);
        // Only title id 0, the back icon, pops the back stack.
        title.setOnTitleClickListener(viewId -> {
            if (viewId == 0) {
                getFragmentManager().popBackStack();
            }
        });
        // Each section is shown or removed on its own: both flags true shows both, both false
        // shows neither, and a missing key reads as false.
        view.findViewById(R.id.cancellation_failed_devices).setVisibility(getArguments().getBoolean(DEVICE_BINDED) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.cancellation_failed_open_platform).setVisibility(getArguments().getBoolean(OPEN_PLATFORM_USER) ? View.VISIBLE : View.GONE);
        return view;
    }
}
