/*
 * Base activity that gives every subclass shared lifecycle wiring and UI helpers. onCreate
 * registers the instance with EventBus and AppManager and, unless initImmerse returns false,
 * applies an ImmersionBar style; onDestroy undoes both registrations and closes the keyboard and
 * any progress dialog. One cached ProgressDialogFragment backs every progress-dialog helper, and
 * the toast helpers post to the UI thread so they can be called from any thread. The navigation
 * helpers and finish pair forward and back slide animations, and bundles travel under
 * AppConstant.BUNDLE_KEY so getBundle can read them back.
 */
package com.mm.android.mobilecommon.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    /**
     * Cached across show calls; null means no dialog is held, and the next show builds a new one.
     */
    ProgressDialogFragment progressDialogFragment;
    private CommonAlertDialog.Builder mDialog;
    /**
     * Holds the most recent toast; each toast helper call replaces it.
     */
    private Toast mToast;

    /**
     * Portrait default: the page-list background color, with true passed to fitsSystemWindows.
     */
    private void initImmersionBar(boolean showLightFont) {
        initImmersionBar(R.color.color_common_all_page_list_bg, showLightFont);
    }

    protected void dismissProgressDialog() {
        hideProgressDialogFragment();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    /**
     * Reads the bundle stored by goToActivity(Class, Bundle) or goToActivityForResult(Class,
     * Bundle, int); it returns null if the activity was started without one.
     */
    public Bundle getBundle() {
        return getIntent().getBundleExtra(AppConstant.BUNDLE_KEY);
    }

    public void goToActivity(Class<?> mClass) {
        Intent intent = new Intent(this, mClass);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    public void goToActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * dismissAllowingStateLoss lets this run after state is saved, for example from onDestroy, and
     * nulling the field makes repeat calls do nothing.
     */
    protected void hideProgressDialogFragment() {
        if (progressDialogFragment != null) {
            progressDialogFragment.dismissAllowingStateLoss();
            progressDialogFragment = null;
        }
    }

    public void hindProgressDialog() {
        hideProgressDialogFragment();
    }

    protected void hindSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard when the input method is active or a view has focus, using the
        // content view's window token so no focused view is needed.
        if (imm.isActive() || getCurrentFocus() != null) {
            View view = findViewById(android.R.id.content);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape switches to the horizontal background color with fitsSystemWindows off; any
        // other orientation restores the portrait style.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initImmersionBar(R.color.color_common_horizontal_bg, false);
        } else {
            initImmersionBar(true);
        }
        LogUtil.d(TAG, "onConfigurationChanged newConfig:" + newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is balanced by unregister in onDestroy. The empty onMessageEvent
        // handler stops EventBus registration from failing for subclasses that declare no
        // subscriber of their own.
        EventBus.getDefault().register(this);
        AppManager.getAppManager().addActivity(this);
        // Subclasses return false from initImmerse to keep their own status bar styling.
        if (initImmerse()) {
            initImmersionBar(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These helpers run after super.onDestroy. hindProgressDialog and dismissProgressDialog
        // both end in hideProgressDialogFragment, so the second call finds the field null and does
        // nothing.
        hindSoftKeyboard();
        hindProgressDialog();
        dismissProgressDialog();
        EventBus.getDefault().unregister(this);
        AppManager.getAppManager().removeActivity(this);
    }

    protected boolean initImmerse() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        hindSoftKeyboard();
    }

    /**
     * Keeps the dialog fully opaque and dims what lies behind it to 70 %; FLAG_DIM_BEHIND is what
     * makes dimAmount take effect.
     */
    protected void setDialogAttribute(BaseCenterDialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        lp.dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Builds a new dialog that cannot be cancelled on each call; the positive button's listener
     * has no action of its own.
     */
    protected void showAlertDialog(String msg, String buttonText) {
        mDialog = new CommonAlertDialog.Builder(this);
        mDialog.setCancelable(false);
        mDialog.setMessage(msg);
        mDialog.setPositiveButton(buttonText, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
            }
        }).show();
    }

    protected void showAlertDialog(int msgID, int buttonTextID) {
        showAlertDialog(getString(msgID), getString(buttonTextID));
    }

    protected void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        // Requests the keyboard for the focused view when the input method is inactive or a view
        // has focus.
        if (!imm.isActive() || getCurrentFocus() != null) {
            imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * EventBus delivers BaseEvent posts here on the main thread; subclasses override this handler
     * to react to them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    /**
     * Shows msg in the shared progress dialog, or the dialog's default tip when msg is empty.
     */
    public void showProgressDialog(String msg, boolean cancelable) {
        showProgressDialogFragment(this, msg);
    }

    protected void showProgressDialogFragment(FragmentActivity activity, String msg) {
        // The tip is set only when the fragment is created, so calling again while one is cached
        // keeps the first message.
        if (progressDialogFragment == null) {
            progressDialogFragment = new ProgressDialogFragment();
            if (!TextUtils.isEmpty(msg)) {
                progressDialogFragment.setProgressTip(msg);
            }
        }

        // Guards against adding the same fragment twice when show is called repeatedly, which
        // FragmentManager would reject.
        if (!progressDialogFragment.isAdded() && !progressDialogFragment.isVisible() && !progressDialogFragment.isRemoving()) {
            progressDialogFragment.show(activity.getSupportFragmentManager(), "");
        }
    }

    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void showToast(int msgID, int errorCode) {
        showToast(getString(msgID), errorCode);
    }

    protected void initImmersionBar(int barColorId, boolean showLightFont) {
        ImmersionBar
                .with(this)
                .barColor(barColorId)
                .autoDarkModeEnable(true)
                .fitsSystemWindows(showLightFont)
                .init();
    }

    public void showProgressDialog(int msgId, boolean cancelable) {
        showProgressDialog(getString(msgId), cancelable);
    }

    /**
     * Runs on the UI thread so callers may be on any thread. With the error style, errorCode 20000
     * switches the icon to the success image; any other code keeps the layout's default icon.
     */
    protected void showToast(String msg, int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The common provider chooses between the layout with an icon and the plain text
                // layout.
                if (ProviderManager.getCommonProvider().isErrorToastStyle()) {
                    mToast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT);
                    @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.toast_layout_with_error, null);
                    TextView text = view.findViewById(R.id.toast_text);
                    text.setText(msg);
                    ImageView image = view.findViewById(R.id.toast_img);
                    if (errorCode == 20000) {
                        image.setBackgroundResource(R.drawable.common_body_prompt_successful_n);
                    }
                    mToast.setView(view);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                } else {
                    mToast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT);
                    @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.toast_layout, null);
                    TextView text = view.findViewById(R.id.toast_text);
                    text.setText(msg);
                    mToast.setView(view);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }

            }
        });
    }

    /**
     * The bundle is stored under AppConstant.BUNDLE_KEY so the started activity can read it with
     * getBundle.
     */
    public void goToActivityForResult(Class<?> c, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, c);
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Always uses the plain text layout, whatever the error toast style is.
     */
    public void showToast(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT);
                @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView text = view.findViewById(R.id.toast_text);
                text.setText(msg);
                mToast.setView(view);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });
    }

    public void goToActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Shows the shared progress dialog with the common loading text from resources.
     */
    protected void showProgressDialog(int msgId) {
        showProgressDialogFragment(this, getResources().getString(R.string.play_module_common_tip_loading));
    }

    public void showToast(int msgID) {
        showToast(getString(msgID));
    }

    public void goToActivity(Class<?> c, Bundle bundle) {
        Intent intent = new Intent(this, c);
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }
}
