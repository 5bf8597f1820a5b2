/*
 * Offers three QR-scan actions on one screen, with each button calling
 * checkCameraPermissionAndScan with its own type string. Without camera permission, the user sees
 * a dialog before the permission is requested; with it, CaptureActivity starts with that type and
 * a request code from requestCodeFor. onActivityResult then branches on the code. For 100 it
 * parses the scan as JSON and opens RelateDeviceActivity, for 101 it hands the text to the
 * presenter, and for 124 it calls DahuaServiceProvider.requestPasswordReset. The presenter answers
 * through the View callbacks at the end, which open the next screen or show a toast.
 */
package com.mm.android.phone.me.checkTool

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import com.mm.android.base.provider.DahuaServiceProvider
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.JsonUtil
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.phone.me.checkTool.constract.PwdResetToolConstract
import com.mm.android.phone.me.checkTool.presenter.PwdResetToolPresenter
import com.mm.android.phone.more.RelateDeviceListActivity
import com.mm.logic.R
import kotlinx.android.synthetic.main.pwd_reset_tool_activity.*
import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback
import org.jetbrains.anko.onClick

/**
 * 密码重置工具Activity
 */
 class PwdResetToolActivity<T : PwdResetToolConstract.Presenter>: BaseMvpActivity<T>(), PwdResetToolConstract.View {
    /**
     * Assigned in initView just before initTitleBar runs; initTitleBar dereferences it with !!, so
     * that order must hold.
     */
    private var titleBar: CommonTitle? = null

    // Maps a scan type to the request code used for the capture activity
    private fun requestCodeFor(type: String) = when (type) {
        "relateDevice" -> 100
        "newResetPwd" -> 101
        else -> 124
    }

    /**
     * For example, "resetPwd" matches no branch in requestCodeFor, so it gets 124 and its result
     * ends up in handleScanResult.
     */
    private fun checkCameraPermissionAndScan(type: String) {
        if (!HiPermission.checkPermission(this, "android.permission.CAMERA")) {
            try {
                // The app name is read from the manifest meta-data key "app_name" and formatted
                // into the camera tips text; if the package lookup throws, no dialog shows and no
                // scan starts.
                val applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                val appName = applicationInfo.metaData.getString("app_name")
                val permissionsTipsText = getString(R.string.permission_camera_tips)
                val message = String.format(permissionsTipsText, appName)
                showPermissionDialog(message, type)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

        } else {
            val intent = Intent(this, CaptureActivity::class.java)
            intent.putExtra("type", type)
            // onActivityResult tells the three flows apart only by this request code.
            startActivityForResult(intent, requestCodeFor(type))
        }
    }

    private fun initTitleBar() {
        this.titleBar!!.let {
            it.setVisibleBottom(0)
            it.initView(R.drawable.mobile_common_title_back, R.drawable.common_nav_more_selector, 0)
            it.setTitleTextCenter(getString(R.string.dev_device_card_title))
            // Only ids 0 and 2 are handled; any other id from the title bar is ignored.
            it.setOnTitleClickListener { id ->
                when (id) {
                    0 -> finish()
                    2 -> goToActivity(RelateDeviceListActivity::class.java)
                }
            }
        }
    }

    private fun handleScanResult(intent: Intent) {
        // The dialog is not cancelable and is hidden at the start of the callback, so it closes on
        // both success and failure.
        showProgressDialog(R.string.common_msg_wait, false)
        val result = intent.getStringExtra("result")
        DahuaServiceProvider.requestPasswordReset({ resultCode, errCode ->
            hideProgressDialog()
            // A resultCode of 1 counts as success; any other value builds the failure text,
            // appending the error code in parentheses only when it is non-empty, e.g. errCode "12"
            // gives failed text followed by "(12)".
            if (resultCode == 1) {
                showToastInfo(R.string.more_reset_request_success, 20000)
            } else {
                var errCodeExplanation: String = ""
                if (StringUtils.notNullNorEmpty(errCode)) {
                    errCodeExplanation = "($errCode)"
                }
                showToastInfo(getString(R.string.more_reset_request_failed) + errCodeExplanation, 0)
            }
        }, result, "DMSS")
    }

    private fun showPermissionDialog(message: String, type: String) {
        CommonAlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.smartconfig_next) { _, _ ->
                    HiPermission.create(this@PwdResetToolActivity).checkSinglePermission("android.permission.CAMERA", object : PermissionCallback {
                        override fun onClose() {

                        }

                        override fun onFinish() {

                        }

                        // A denied permission leaves the user on this screen, with only a long
                        // toast shown.
                        override fun onDeny(permission: String, requestCode: Int) {
                            Toast.makeText(this@PwdResetToolActivity, R.string.permission_refused_tips, Toast.LENGTH_LONG).show()
                        }

                        // Starts the same capture launch as the already-granted branch of
                        // checkCameraPermissionAndScan, with the same type and request code.
                        override fun onGuarantee(permission: String, requestCode: Int) {
                            val intent = Intent(this@PwdResetToolActivity, CaptureActivity::class.java)
                            intent.putExtra("type", type)
                            startActivityForResult(intent, requestCodeFor(type))
                        }

                    })
                }
                .show()

    }


    override fun initLayout() {
        setContentView(com.mm.android.AMCREST2.R.layout.pwd_reset_tool_activity)
    }

    override fun initPresenter() {
        // Unchecked cast: the presenter is created as PwdResetToolPresenter and cast to the type
        // parameter T.
        mPresenter = PwdResetToolPresenter(this, this) as T
    }

    override fun initView() {
        this.titleBar = findViewById<CommonTitle>(R.id.title)
        initTitleBar()
    }

    override fun initData() {

    }

    override fun bindEvent() {
        rtv_goto_bind_platform.onClick { checkCameraPermissionAndScan("relateDevice") }
        rtv_reset_pwd.onClick { checkCameraPermissionAndScan("newResetPwd") }
        rrl_other_reset_method.onClick { checkCameraPermissionAndScan("resetPwd") }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data intent matches none of the branches, so nothing happens.
        if (requestCode == 100 && data != null) {
            val result = data.getStringExtra("result")!!
            // Both an empty result and a JSON parse exception lead to the same decode-error toast.
            if (StringUtils.notNullNorEmpty(result))
                try {
                    val encryptInfo = JsonUtil.parseJSON(result, DeviceRelateEncryptInfo::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("DeviceRelateEncryptInfo", encryptInfo)
                    goToActivity(RelateDeviceActivity::class.java, bundle)
                } catch (ex: Exception) {
                    showDecodeError()
                }
            else
                showDecodeError()
        } else if (requestCode == 101 && data != null) {
            val result = data.getStringExtra("result")!!
            // The reply comes back through onRelateCodeReceived, onDecodeFailed, onBindFailed or
            // onPlatformUnbound.
            mPresenter.requestRelateCode(result)
        } else if (requestCode == 124 && data != null) {
            handleScanResult(data)
        }
    }

    override fun onRelateCodeReceived(code: String) {
        val bundle = Bundle()
        bundle.putString("DeviceRelateCode", code)
        // The relate code is passed on under the key "DeviceRelateCode".
        goToActivity(ResetPwdCodeActivity::class.java, bundle)
    }

    private fun showDecodeError() {
        showToast(R.string.decode_qr_error)
    }

    override fun onDecodeFailed() {
        showDecodeError()
    }

    override fun onBindFailed() {
        showToast(R.string.mobile_common_bec_common_failed_tip)
    }

    override fun onPlatformUnbound() {
        showToast(R.string.text_unbind_platform)
        // The toast is shown first, then UnRelateDeviceActivity opens without any extras.
        goToActivity(UnRelateDeviceActivity::class.java)
    }
}
