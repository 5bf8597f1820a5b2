/*
 * Upgrades the signed-in account to another platform after the user re-enters a password. The
 * button click opens a password dialog, and its confirm calls upgradeAccount. That switches the
 * network type to 101, re-initializes the SaaS service and starts CCTVMainModel.loadUserInfo with
 * a Handler. The Handler then either completes login (push registration, login events, RESULT_OK,
 * finish) or restores the button and the type-100 setup; on error code 3 it reopens the password
 * dialog with an error message.
 */
package com.mm.android.phone.main

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.cloud.buss.task.SendPushIdTask
import com.mm.android.base.devicemain.model.CCTVMainModel
import com.mm.android.base.utils.UIUtility
import com.mm.android.direct.gdmssphone.R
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
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import com.mm.android.unifiedapimodule.ProviderManager
import com.mm.android.usermodule.utils.UserPrefsKey
import org.greenrobot.eventbus.EventBus

/**
 * 账号升级页面
 */
class AccountUpgradeActivity : BaseActivity() {

    /**
     * Assigned in initData, last in onCreate; it is only read from upgradeAccount, which a click
     * reaches after onCreate has returned.
     */
    private lateinit var mModel: CCTVMainModel
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    // 按 id 查找 View 并缓存
    private fun findCachedView(id: Int): View? {
        // Kotlin's getOrPut treats a stored null as absent, so a missing view is searched for
        // again on each call.
        return viewCache.getOrPut(id) { findViewById(id) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.AMCREST2.R.layout.activity_account_upgrade)
        initView()
        bindEvent()
        initData()
    }

    private fun initData() {
        mModel = CCTVMainModel()
    }

    private fun bindEvent() {
        (findCachedView(R.id.rtv_create_area) as RoundTextView).setOnClickListener { showUpgradePasswordDialog() }
    }

    private fun initView() {
        initTitle()
    }

    private fun initTitle() {
        (findCachedView(R.id.title_account_upgrade) as CommonTitle)
            .initView(com.mm.logic.R.drawable.mobile_common_title_back, 0, com.mm.logic.R.string.upgrade_system)
        (findCachedView(R.id.title_account_upgrade) as CommonTitle).setVisibleBottom(View.VISIBLE)
        (findCachedView(R.id.title_account_upgrade) as CommonTitle).setOnTitleClickListener { id ->
            if (id == 0) {
                finish()
            }
        }
    }

    private fun showUpgradePasswordDialog() {
        CommonEnterPasswordDialog.Builder(this)
            .setMessage(com.mm.logic.R.string.user_pwd_login_please_input_password)
            .setPositiveButton(com.mm.logic.R.string.mobile_common_confirm, object : CommonEnterPasswordDialog.OnClickListener {
                override fun onEditClick(password: String) {
                    LogUtil.d("UniUpgradePlatformActivity", "password entered")
                    // The label and pressed state mark the button as busy until the Handler
                    // restores it on failure or the screen finishes.
                    findCachedView(R.id.rtv_create_area)?.let { textView ->
                        (textView as RoundTextView).text = getText(com.mm.logic.R.string.upgradeing)
                    }
                    (findCachedView(R.id.rtv_create_area) as RoundTextView?)?.isPressed = true

                    // With no user token, the local data provider's isFirstSelectCountry value is
                    // passed as the country; otherwise the token itself is passed.
                    val country = if (TextUtils.isEmpty(ProviderManager.getAccountProvider().userToken)) {
                        ProviderManager.getDMSSLocalDataProvider().isFirstSelectCountry
                    } else {
                        ProviderManager.getAccountProvider().userToken
                    }
                    upgradeAccount(
                        ProviderManager.getAccountCustomProvider().getAccountEmail(), password, country
                    )
                }

                override fun onClick(dialog: CommonEnterPasswordDialog, which: Int) {}
            })
            .setNegativeButton(com.mm.logic.R.string.mobile_common_cancel)
            .setIsEditMode(true)
            .show()
    }

    private fun upgradeAccount(user: String, password: String, country: String) {
        // Two forms of the password go to loadUserInfo: pwd from StringUtils.hmacSHA256Encrypt
        // with the user, and uniPwd from StringUtils.getAccountPasswd.
        val pwd = StringUtils.hmacSHA256Encrypt(user, password)
        val uniPwd = StringUtils.getAccountPasswd(password)

        LogUtil.d("updatePlatformToDcloud", "user:$user")

        // Network type 101 and the service init below are set before the request; the failure
        // branch puts type 100 back and re-initializes.
        ProviderManager.getAppProvider().setNetworkType(101)

        val token = ProviderManager.getAppProvider().getPushToken()
        val versionName = UIUtility.getVersionName(applicationContext)
        ProviderManager.getSaasService().init(token, "phone", "", "", "", versionName, 1)
        ProviderManager.getAppProvider().saveCredentials(UserPrefsKey.ACCESS_KEY, UserPrefsKey.SECRET_KEY)

        showProgressDialogFragment(this, resources.getString(com.mm.logic.R.string.upgrade_progress_tip))

        // The no-argument Handler binds to the current thread's Looper; this runs from a dialog
        // click on the main thread, so handleMessage can touch views.
        val handler: Handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                hideProgressDialogFragment()
                // A what of 1 is treated as success with a UniUserInfo in msg.obj. Any other what
                // is treated as failure with a BusinessException there, and a different obj type
                // would throw ClassCastException on the cast.
                if (msg.what == 1) {
                    val regId = PushHelper.getInstance().getPushToken(this@AccountUpgradeActivity)
                    SendPushIdTask(
                        OEMMoudle.instance().getSenderID(),
                        regId,
                        ProviderManager.getAppProvider().getUserName(),
                        TimeUtils.getTimeOffset(), null
                    ).execute("")
                    postLoginEvents(msg.obj as UniUserInfo)
                    showToast(com.mm.logic.R.string.upgrade_success)
                    setResult(RESULT_OK)
                    finish()
                } else {
                    (findCachedView(R.id.rtv_create_area) as RoundTextView?)?.isPressed = false
                    findCachedView(R.id.rtv_create_area)?.let { textView ->
                        (textView as RoundTextView).text = getText(com.mm.logic.R.string.upgrade_start)
                    }
                    val businessException = msg.obj as BusinessException
                    // Reverts to network type 100 and re-initializes the service as before the
                    // attempt, then saves the avatar URL and phone through saveCredentials.
                    ProviderManager.getAppProvider().setNetworkType(100)
                    ProviderManager.getSaasService().init(
                        ProviderManager.getAppProvider().getPushToken(),
                        "phone", "", "", "",
                        UIUtility.getVersionName(applicationContext), 1
                    )
                    ProviderManager.getAppProvider().saveCredentials(
                        ProviderManager.getAccountProvider().getUserAvatarUrl(),
                        ProviderManager.getAccountProvider().getUserPhone()
                    )
                    // Error code 3 reopens the dialog with the wrong-password message so the user
                    // can retry; any other code only shows a failure toast.
                    if (businessException.errorCode == 3) {
                        showPasswordDialogWithError(user, country,
                            this@AccountUpgradeActivity.resources.getString(com.mm.logic.R.string.login_psw_error))
                    } else {
                        showToast(com.mm.logic.R.string.upgrade_fail)
                    }
                }
            }
        }
        // The result arrives later through the Handler; the progress dialog stays up until
        // handleMessage hides it.
        mModel.loadUserInfo(user, pwd, uniPwd, country, handler)
    }

    private fun showPasswordDialogWithError(user: String, country: String, errorMessage: String?) {
        CommonEnterPasswordDialog.Builder(this)
            .setMessage(com.mm.logic.R.string.user_pwd_login_please_input_password)
            .setPositiveButton(com.mm.logic.R.string.mobile_common_confirm, object : CommonEnterPasswordDialog.OnClickListener {
                override fun onEditClick(password: String) {
                    findCachedView(R.id.rtv_create_area)?.let { textView ->
                        (textView as RoundTextView).text = getText(com.mm.logic.R.string.upgradeing)
                    }
                    (findCachedView(R.id.rtv_create_area) as RoundTextView?)?.isPressed = true
                    // Retries with the account email fetched again, while the country from the
                    // first attempt is reused.
                    upgradeAccount(ProviderManager.getAccountCustomProvider().getAccountEmail(), password, country)
                }

                override fun onClick(dialog: CommonEnterPasswordDialog, which: Int) {}
            })
            .setNegativeButton(com.mm.logic.R.string.mobile_common_cancel)
            .setIsEditMode(true)
            .setErrorMessage(errorMessage)
            .show()
    }

    private fun postLoginEvents(userInfo: UniUserInfo) {
        // The stored flag is read and, if false, set to true. Example: the first call reads false,
        // so firstLogin is true and the flag becomes true; a later call reads true, giving false.
        val firstLogin = !PreferencesHelper.getInstance(this).getBoolean("first_login").also {
            if (!it) {
                PreferencesHelper.getInstance(this).set("first_login", true)
            }
        }
        val bundle = Bundle().apply {
            putBoolean("isFirstLogin", firstLogin)
            putString("serviceAddressInfo", userInfo.getEntryUrl())
        }
        // LoginSuccessEvent is posted before GoLoginSuccessEvent, which carries the first-login
        // flag and the entry URL.
        EventBus.getDefault().post(LoginSuccessEvent(null))
        EventBus.getDefault().post(GoLoginSuccessEvent(bundle))
    }
}
