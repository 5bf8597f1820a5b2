package com.mm.android.messagemodule.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;

/**
 * Stands in for the cloud messages while no account is signed in: a tap on its button opens the
 * sign-in screen.
 */
public class MessageLoginFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_module_login_fragment, container, false);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").navigation(getActivity());
    }
}
