/*
 * Upgrades the signed-in account to another platform after the user re-enters the password. The
 * upgrade button opens a password dialog. Confirming it switches the network type, re-initializes
 * the service, and asks CCTVMainModel to load the user info, with a Handler receiving the outcome.
 * On success it sends the push id, posts login events, starts a device list fetch and finishes
 * with RESULT_OK. On failure it restores the previous network setup and either asks for the
 * password again or shows a toast. upgradeButton and portContainer show the in-progress state from
 * the dialog until the handler runs.
 */
package com.mm.android.phone.kotlin

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cloud.buss.task.DeviceListTask
import com.cloud.buss.task.SendPushIdTask
import com.mm.android.base.devicemain.model.CCTVMainModel
import com.mm.android.base.utils.UIUtility
import com.mm.android.messagemodule.common.PushHelper
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dialog.CommonEnterPasswordDialog
import com.mm.android.mobilecommon.entity.user.UniUserInfo
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.LogUtil
import com.mm.android.mobilecommon.utils.PreferencesHelper
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.utils.TimeUtils
import com.mm.android.unifiedapimodule.ProviderManager
import com.mm.android.usermodule.utils.UserPrefsKey
import com.mm.logic.R
import org.greenrobot.eventbus.EventBus

class UniUpgradePlatformActivity : BaseActivity(), View.OnClickListener {

    private var upgradeButton: TextView? = null
    private var portContainer: LinearLayout? = null
    /**
     * Assigned last in onCreate. It is only read in upgradeWithPassword, which runs from a dialog
     * click after onCreate has returned.
     */
    private lateinit var model: CCTVMainModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.upgrade_platform_layout)
        initView()
        initData()
        initTitleBar()
        model = CCTVMainModel()
    }

    private fun initData() {

    }

    private fun initView() {
        portContainer = findViewById<LinearLayout>(R.id.bottom_container_port)
        upgradeButton = findViewById<TextView>(R.id.start_upgrade_btn)
        findViewById<TextView>(R.id.start_upgrade_btn).setOnClickListener(this)

    }

    private fun initTitleBar() {
        val back = findViewById<ImageView>(R.id.title_left_image)
        back?.run {
            setBackgroundResource(R.drawable.title_btn_back)
            visibility = View.VISIBLE
            // Shares onClick with the upgrade button; the view id tells the two apart.
            setOnClickListener(this@UniUpgradePlatformActivity)
        }
        val title = findViewById<TextView>(R.id.title_center)
        title?.run {
            setText(R.string.upgrade_system)
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_left_image -> {
                exitWithAnimation()
            }
            R.id.start_upgrade_btn -> {
                // 校验密码弹框
                showPasswordDialog()
            }
        }
    }


    private fun exitWithAnimation() {
        finish()
        // Called right after finish so the exit uses these animations instead of the default ones.
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back)
    }


    private fun showPasswordDialog() {
        CommonEnterPasswordDialog.Builder(this)
                .setMessage(R.string.user_pwd_login_please_input_password)
                .setPositiveButton(R.string.mobile_common_confirm, object : CommonEnterPasswordDialog.OnClickListener {
                    override fun onEditClick(pwd: String) {
                        upgradeButton?.text = getText(R.string.upgradeing)
                        portContainer?.isPressed = true
                        // The country argument starts from the stored local value and is replaced
                        // by the account's user token whenever that token is non-empty.
                        var country = ProviderManager.getDMSSLocalDataProvider().isFirstSelectCountry
                        if (!TextUtils.isEmpty(ProviderManager.getAccountProvider().userToken)) {
                            country = ProviderManager.getAccountProvider().userToken
                        }
                        upgradeWithPassword(ProviderManager.getAccountCustomProvider().accountEmail, pwd, country)
                    }

                    override fun onClick(dialog: CommonEnterPasswordDialog, which: Int) {

                    }

                }).setNegativeButton(R.string.mobile_common_cancel).setIsEditMode(true).show()

    }

    /**
     * Used after a failed attempt. It shows the same dialog plus an error line and reuses the
     * country from that attempt instead of computing it again.
     */
    private fun showPasswordDialogWithError(userName: String, country: String, error: String) {
        CommonEnterPasswordDialog.Builder(this)
                .setMessage(R.string.user_pwd_login_please_input_password)
                .setPositiveButton(R.string.mobile_common_confirm, object : CommonEnterPasswordDialog.OnClickListener {
                    override fun onEditClick(pwd: String) {
                        upgradeButton?.text = getText(R.string.upgradeing)
                        portContainer?.isPressed = true
                        upgradeWithPassword(ProviderManager.getAccountCustomProvider().accountEmail, pwd, country)
                    }

                    override fun onClick(dialog: CommonEnterPasswordDialog, which: Int) {

                    }

                }).setNegativeButton(R.string.mobile_common_cancel).setIsEditMode(true).setErrorMessage(error).show()

    }

    /**
     * 升级流程
     */
    private fun upgradeWithPassword(userName: String, password: String, country: String) {
        // The signature and the transformed password are both derived from the raw password here,
        // so the raw password is not passed to the model.
        val signature = StringUtils.hmacSHA256Encrypt(userName, password)
        val passwordMd5 = StringUtils.getAccountPasswd(password)
        LogUtil.d("updatePlatformToDcloud", "user:$userName")
        //配置站内服务
        ProviderManager.getAppProvider().setNetworkType(101)
        ProviderManager.getSaasService().init(ProviderManager.getAppProvider().getPushToken(), "phone", "", "", "", UIUtility.getVersionName(
                applicationContext), 1)
        ProviderManager.getAppProvider().saveCredentials(UserPrefsKey.USER_NAME, UserPrefsKey.PASSWORD)
        // The Handler's first step hides this dialog, on success and on failure alike.
        showProgressDialogFragment(this, resources.getString(R.string.upgrade_progress_tip))
        // Handler() with no looper binds to the calling thread. This code runs inside a dialog
        // click on the main thread, so handleMessage can update views.
        model.loadUserInfo(userName, signature, passwordMd5, country, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                hideProgressDialogFragment()
                // A what of 1 means success with a UniUserInfo in obj. Any other value is treated
                // as failure with a BusinessException in obj, and an obj of another type would
                // throw on the cast.
                if (msg.what==1){
                    PushHelper.getInstance().getPushToken(this@UniUpgradePlatformActivity).run {
                        // Inside run, this is the push token returned by PushHelper. It is given
                        // to SendPushIdTask together with the sender id, client id and time
                        // offset.
                        SendPushIdTask(OEMMoudle.instance().senderID, this, ProviderManager.getAppProvider().getClientId(), TimeUtils.getTimeOffset(), null).execute("")
                    }

                    postLoginEvents(msg.obj as UniUserInfo)
                    showToast(R.string.upgrade_success)
                    // Set before finish so the caller receives RESULT_OK.
                    setResult(Activity.RESULT_OK)
                    // 拉取设备列表
                    DeviceListTask(applicationContext, ProviderManager.getAccountCustomProvider().getUsername(3), ProviderManager.getAccountProvider().getUserPhone(), null).execute("")
                    finish()
                } else {
                    portContainer?.isPressed = false
                    upgradeButton?.text = getText(R.string.upgrade_start)
                    val exception = (msg.obj as BusinessException)
                    // 恢复原有站内服务
                    ProviderManager.getAppProvider().setNetworkType(100)
                    ProviderManager.getSaasService().init(ProviderManager.getAppProvider().getPushToken(), "phone", "", "", "", UIUtility.getVersionName(
                            applicationContext), 1)
                    ProviderManager.getAppProvider().saveCredentials(ProviderManager.getAccountProvider().getUserAvatarUrl(), ProviderManager.getAccountProvider().getUserPhone())
                    // Error code 3 reopens the password dialog with the password-error text,
                    // keeping the same user name and country. Every other code just shows the
                    // failure toast.
                    if (exception.errorCode==3) {
                        showPasswordDialogWithError(userName, country, resources.getString(R.string.login_psw_error))
                    } else {
                        showToast(R.string.upgrade_fail)
                    }
                }

            }

        })
    }

    /**
     * The first_login flag makes isFirstLogin true only on the first call for this preferences
     * store. A missing or false flag yields true and is then stored as true, so a later upgrade
     * yields false.
     */
    private fun postLoginEvents(userInfo: UniUserInfo) {
        var isFirstLogin = false
        if (!PreferencesHelper.getInstance(this).getBoolean("first_login")) {
            isFirstLogin = true
            PreferencesHelper.getInstance(this).set("first_login", true)
        }
        val data = Bundle()
        data.putBoolean("isFirstLogin", isFirstLogin)
        data.putString("serviceAddressInfo", userInfo.entryUrl)
        // LoginSuccessEvent carries no data. The bundle with isFirstLogin and the entry URL goes
        // in GoLoginSuccessEvent, which is posted second.
        EventBus.getDefault().post(LoginSuccessEvent(null))
        EventBus.getDefault().post(GoLoginSuccessEvent(data))
    }

}
