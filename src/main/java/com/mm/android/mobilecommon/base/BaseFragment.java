package com.mm.android.mobilecommon.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.AppConstant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Common base fragment: the host activity as mActivity/mContext once attached, navigation with the
 * same slide transitions as BaseActivity, toasts through the host and one reusable progress
 * dialog. Like BaseActivity, it is an EventBus subscriber from onCreate to onDestroy.
 */
public class BaseFragment extends Fragment {

    protected Activity mActivity;
    protected Context mContext;
    private ProgressDialogFragment progressDialogFragment;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Empty subscriber required for EventBus registration. Subclasses override it to receive
     * the events they care about.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    /**
     * Dims what lies behind the dialog, as BaseActivity does.
     */
    protected void setDialogAttribute(BaseCenterDialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        lp.dimAmount = 0.7f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    /**
     * True while the fragment is attached and its view exists, so results may touch views.
     */
    protected boolean isViewReady() {
        return isAdded() && getActivity() != null && getView() != null;
    }

    public void goToActivity(Class<?> c) {
        goToActivity(new Intent(getActivity(), c));
    }

    public void goToActivity(Class<?> c, Bundle bundle) {
        Intent intent = new Intent(getActivity(), c);
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        goToActivity(intent);
    }

    public void goToActivity(Intent intent) {
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    public void goToActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    protected void hideSoftKeyBoard() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            view = getActivity().findViewById(android.R.id.content);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Gives the view the focus and opens the keyboard for it.
     */
    protected void showSoftKeyBoardWidthViewFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Opens the keyboard for the view that has the focus.
     */
    protected void showSoftKeyBoard() {
        if (getActivity() == null || getActivity().getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
    }

    protected void toast(int msgId) {
        toast(msgId, 0);
    }

    protected void toast(int msgId, int errorCode) {
        if (getActivity() != null) {
            toast(getString(msgId), errorCode);
        }
    }

    protected void toast(String msg) {
        toast(msg, 0);
    }

    /**
     * Uses the host's toast style when the host is a BaseActivity; errorCode 20000 shows success.
     */
    protected void toast(String msg, int errorCode) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(msg, errorCode);
        } else if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the common loading dialog; the id argument (a layout or a string) is not read, the tip
     * is always the loading text, as in BaseActivity.showProgressDialog(int).
     */
    protected void showProgressDialog(int resId) {
        showProgressDialogFragment(getString(R.string.play_module_common_tip_loading));
    }

    protected void showProgressDialogFragment(String msg) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // Shown once until hidden: a shown dialog counts as added only once its transaction runs,
        // and it cannot be cancelled, so only hideProgressDialogFragment ends it.
        if (progressDialogFragment == null) {
            progressDialogFragment = new ProgressDialogFragment();
            if (!TextUtils.isEmpty(msg)) {
                progressDialogFragment.setProgressTip(msg);
            }
            progressDialogFragment.show(getParentFragmentManager(), "");
        }
    }

    protected void hideProgressDialogFragment() {
        if (progressDialogFragment != null) {
            progressDialogFragment.dismissAllowingStateLoss();
            progressDialogFragment = null;
        }
    }

    protected void dismissProgressDialog() {
        hideProgressDialogFragment();
    }

    protected void cancleProgressDialog() {
        hideProgressDialogFragment();
    }

    @Override
    public void onDestroyView() {
        hideProgressDialogFragment();
        super.onDestroyView();
    }
}
