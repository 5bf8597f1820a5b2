/*
 * Starts device relating by scanning a QR code. The button first checks camera permission. When it
 * is missing, the app name from manifest meta-data goes into an explanatory dialog whose confirm
 * button asks for the permission through HiPermission. Once the permission is held,
 * CaptureActivity starts with request code 124. onActivityResult handles that same code: it passes
 * the scanned string through Base64Utils.decrypt, parses it as JSON into DeviceRelateEncryptInfo
 * and hands it to RelateDeviceActivity in a bundle.
 */
package com.mm.android.phone.me.checkTool

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo
import com.mm.android.mobilecommon.utils.Base64Utils
import com.mm.android.mobilecommon.utils.JsonUtil
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import com.mm.logic.R
import java.util.LinkedHashMap
import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback
import com.mm.android.AMCREST2.R as AppR
import com.mm.android.direct.gdmssphone.R as PhoneR

class UnRelateDeviceActivity : BaseActivity() {

    private var commonTitle: CommonTitle? = null
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppR.layout.activity_unrelate_device)

        initView()
        initTitleBar()
        bindEvent()
    }

    private fun bindEvent() {
        findViewCached<RoundTextView>(PhoneR.id.rtv_relate_platform).setOnClickListener {
            // The type string travels to CaptureActivity as its "type" extra.
            checkCameraPermission("relateDevice")
        }
    }

    private fun checkCameraPermission(type: String) {
        if (!HiPermission.checkPermission(this@UnRelateDeviceActivity, Manifest.permission.CAMERA)) {
            try {
                // The "app_name" meta-data value is put into the tips format string. If the
                // package lookup throws, the stack trace is printed and no dialog or scan follows.
                val info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                val name = info.metaData.getString("app_name")
                var message = getString(R.string.permission_camera_tips)
                message = String.format(message, name)
                showPermissionTip(message, type)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        } else {
            // When the permission is already granted, the dialog is skipped and the scanner opens
            // at once.
            val intent = Intent(this@UnRelateDeviceActivity, CaptureActivity::class.java)
            intent.putExtra("type", type)
            startActivityForResult(intent, 124)
        }
    }

    private fun initTitleBar() {
        commonTitle!!.setVisibleBottom(0)
        commonTitle!!.initView(R.drawable.mobile_common_title_back, 0, 0)
        commonTitle!!.setTitleTextCenter(getString(R.string.dev_device_card_title))
        commonTitle!!.setOnTitleClickListener { id ->
            if (id == 0) {
                finish()
            }
        }
    }

    private fun initView() {
        commonTitle = findViewById(R.id.title)
    }

    private fun showPermissionTip(message: String, type: String) {
        // The dialog has only a positive button; the system permission request happens only after
        // the user presses it.
        CommonAlertDialog.Builder(this@UnRelateDeviceActivity)
            .setMessage(message)
            .setPositiveButton(R.string.smartconfig_next) { dialog, _ -> onPermissionTipConfirmed(type, dialog) }
            .show()
    }

    private fun onPermissionTipConfirmed(type: String, dialog: CommonAlertDialog) {
        HiPermission.create(this@UnRelateDeviceActivity).checkSinglePermission(
                Manifest.permission.CAMERA,
                object : PermissionCallback {
                    override fun onClose() {}
                    // On denial only a toast is shown and the screen stays; onClose and onFinish
                    // do nothing.
                    override fun onDeny(permission: String, position: Int) {
                        Toast.makeText(this@UnRelateDeviceActivity, R.string.permission_refused_tips, Toast.LENGTH_LONG).show()
                    }

                    override fun onFinish() {}
                    // This repeats the already-granted path with the same request code 124, so
                    // both routes end in the same onActivityResult branch.
                    override fun onGuarantee(permission: String, position: Int) {
                        val intent = Intent(this@UnRelateDeviceActivity, CaptureActivity::class.java)
                        intent.putExtra("type", type)
                        startActivityForResult(intent, 124)
                    }

                })
    }

    /**
     * Other request codes get only the super call. A null intent for code 124 produces no toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 124) {
            if (intent != null) {
                val result = intent.getStringExtra("result")!!
                // An empty result shows the decode error without trying to decrypt it.
                if (StringUtils.notNullNorEmpty(result)) {
                    try {
                        // Any exception from decryption or JSON parsing is caught and gives the
                        // same decode-error toast; the screen stays open for another scan.
                        var decryptStr = Base64Utils.decrypt(result)
                        val relateInfo = JsonUtil.parseJSON(decryptStr, DeviceRelateEncryptInfo::class.java)
                        val bundle = Bundle()
                        // The key must match the one RelateDeviceActivity.initData looks for;
                        // otherwise that screen keeps relateInfo null.
                        bundle.putSerializable("DeviceRelateEncryptInfo", relateInfo)
                        goToActivity(RelateDeviceActivity::class.java, bundle)
                        // Finishing here means Back from the relate screen skips this one.
                        finish()
                    } catch (e: Exception) {
                        showDecodeError()
                    }
                } else {
                    showDecodeError()
                }
            }
        }
    }

    private fun showDecodeError(){
        showToast(R.string.decode_qr_error)
    }

    /** Finds a view by id and remembers it for later lookups. */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> findViewCached(id: Int): V {
        // Only non-null lookups are stored; the unchecked cast defers any type mismatch to the
        // caller.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as V
    }
}
