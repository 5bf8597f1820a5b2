/*
 * Drives the app's settings screen. It shows either a logged-in card (name and round avatar) or a
 * login prompt, along with the selected country, an About red dot and entries that open other
 * screens. Setup runs once in onActivityCreated: it reads the flag from the arguments, wires the
 * clicks and fills in the country. refreshUserInfo then runs again on every resume and on logout,
 * so token, OEM and local-mode state are re-evaluated each time. The avatar is loaded on a worker
 * thread, both from a local thumbnail and through LoadImageTask; each result is cropped to a
 * circle and posted to the UI thread. The needShowUpgrade flag is shared by the event handler, the
 * red-dot check and the intent for the About screen.
 */
package com.mm.android.phone.kotlin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.mm.android.base.provider.DahuaServiceProvider
import com.mm.android.base.task.LoadImageTask
import com.mm.android.base.utils.SharedPreferUtility
import com.mm.android.base.utils.UIUtility
import com.mm.android.base.views.CommonWebViewActivity
import com.mm.android.base.views.SplashCountrySelectActivity
import com.mm.android.direct.gdmssphone.R
import com.mm.android.messagemodule.phone.PersonMessageActivity
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent
import com.mm.android.mobilecommon.ext.checkStoragePermission
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.BitmapHelper
import com.mm.android.mobilecommon.utils.CommonHelper
import com.mm.android.mobilecommon.utils.LogHelper
import com.mm.android.mobilecommon.utils.SDCardUtil
import com.mm.android.mobilecommon.utils.StatusBarUtils
import com.mm.android.phone.account.QRCodeActivity
import com.mm.android.phone.account.UserAccountInfoActivity
import com.mm.android.phone.me.checkTool.CheckToolActivity
import com.mm.android.phone.more.PasswordSettingActivity
import com.mm.android.unifiedapimodule.ProviderManager
import com.mm.android.usermodule.utils.UserPrefsKey
import com.nostra13.universalimageloader.core.download.ImageDownloader
import org.xmlpull.v1.XmlPullParser
import java.io.File

/**
 * Implements LoadImageTask.OnLoadImageResultListener so that the remote avatar download started in
 * handleHeadImg reports back through onLoadImageResult.
 */
class UniSettingFragment : BaseFragment(), LoadImageTask.OnLoadImageResultListener {

    /**
     * Controls the About red dot and is forwarded to the About screen. It starts from the
     * "needShowUpgrade" argument, is changed by the upgrade-result event and is cleared on logout.
     */
    private var needShowUpgrade: Boolean = false

    /**
     * The view already exists here, so the requireView() calls in the three steps below are valid.
     * initData runs first so the flag is set before any refresh reads it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        setupClickListeners()
        refreshCountry()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 125 is the one used by the country-change click. The country text is
        // reloaded only when that screen returns RESULT_OK. Code 124 needs a non-null intent
        // because handleQrResult reads its "result" extra.
        when {
            requestCode == 124 && data != null -> handleQrResult(data)
            requestCode == 125 && resultCode == Activity.RESULT_OK -> refreshCountry()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(activity, resources.getColor(R.color.color_me_top_bg_n))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.uni_setting_layout, null)
    }

    /**
     * The status bar colour follows visibility: the header colour while shown, and the
     * list-background colour while hidden behind another tab.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            StatusBarUtils.setStatusBarColor(activity, resources.getColor(R.color.color_common_all_page_list_bg))
        } else {
            StatusBarUtils.setStatusBarColor(activity, resources.getColor(R.color.color_me_top_bg_n))
        }
    }

    /**
     * Events refresh individual parts of the screen. An avatar-update event reloads the head
     * image, and a platform-update event re-checks the red dot.
     */
    override fun onMessageEvent(event: BaseEvent?) {
        super.onMessageEvent(event)
        when (event) {
            is DMSSCommonEvent -> when {
                DMSSCommonEvent.USER_HEAD_IMG_UPDATE == event.code -> loadHeadImage.invoke(this)
                DMSSCommonEvent.UPDATE_PLATFORM_ACTION == event.code -> updateAboutRedDot.invoke(this)
                DMSSCommonEvent.CHECKUPGRADERESULT_ACTION == event.code -> {
                    // If the event carries no bundle, the previous flag value is kept; the dot is
                    // still re-evaluated.
                    if (event.bundle != null) {
                        needShowUpgrade = event.bundle.getBoolean("bool_param")
                    }
                    updateAboutRedDot.invoke(this)
                }
            }
            is LogoutSuccessEvent -> {
                refreshUserInfo()
                needShowUpgrade = false
                requireView().findViewById<ImageView>(R.id.about_red_img).visibility = View.GONE
            }
            is DeviceManagerCommonEvent -> {
                val info = ProviderManager.getUserProvider().getUserInfo()
                var nickName = info.nickName
                // The email stands in when the nickname is empty. The same fallback is used in
                // refreshUserInfo.
                if (TextUtils.isEmpty(nickName)) {
                    nickName = info.email
                }
                requireView().findViewById<TextView>(R.id.logined_name).text = nickName
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refreshUserInfo()
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    /**
     * A null bitmap is ignored and nothing is drawn.
     */
    override fun onLoadImageResult(bitmap: Bitmap?) {
        bitmap?.let {
            val resultBp = createCircleBitmap(it)
            activity?.runOnUiThread { setHeadIconBitmap.invoke(this, resultBp) }
        }
    }

    /**
     * Uses the nullable view, so a result that arrives after the view is destroyed is silently
     * dropped.
     */
    private val setHeadIconBitmap: UniSettingFragment.(bmp: Bitmap) -> Unit = { bmp ->
        view?.findViewById<ImageView>(R.id.logined_icon)?.setImageBitmap(bmp)
    }

    // Scales the bitmap to 400x400 and crops it into a circle
    fun createCircleBitmap(bitmap: Bitmap): Bitmap {
        // Any source size is stretched to 400x400, so a non-square photo is distorted rather than
        // cropped to a square first.
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true)
        val circleBp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(circleBp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val radius = (400 / 2).toFloat()
        // The first draw paints an opaque disc centred at (200,200) with radius 200. This disc
        // becomes the mask.
        canvas.drawCircle(radius, radius, radius, paint)

        paint.reset()
        // With SRC_IN, the photo is kept only where the disc left alpha. For example, corner pixel
        // (0,0) lies about 283 from the centre, beyond the radius of 200, so it stays transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(scaledBitmap, 0f, 0f, paint)

        return circleBp
    }

    /**
     * Runs only with a non-empty token. It first shows the default account drawable, then builds
     * the real avatar on a new thread so file and bitmap work stay off the UI thread.
     */
    private val loadHeadImage: UniSettingFragment.() -> Unit = {
        if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getToken())) {
            view?.findViewById<ImageView>(R.id.logined_icon)?.setImageResource(R.drawable.me_body_account)
            Thread { handleHeadImg(this) }.start()
        }
    }


    /**
     * The progress dialog stays open until handleResult runs from the reset callback.
     */
    private fun handleQrResult(data: Intent) {
        showProgressDialog(R.layout.common_progressdialog_layout)
        DahuaServiceProvider.requestPasswordReset(
            { resultCode, resultMsg -> handleResult(this, resultCode, resultMsg) },
            data.getStringExtra("result"),
            "DMSS"
        )
    }

    private fun handleResult(fragment: UniSettingFragment, resultCode: Int, resultMsg: String?) {
        fragment.dismissProgressDialog()
        // A result code of 1 counts as success; any other code shows the failure text followed by
        // the message in brackets. A null message appears as "(null)" because of the string
        // template.
        if (resultCode == 1) {
            fragment.toast(R.string.more_reset_request_success, 20000)
        } else {
            fragment.toast(
                "${fragment.getString(R.string.more_reset_request_failed)}($resultMsg)",
                0
            )
        }
    }

    /**
     * Recomputes the whole header from current provider state. The maintenance row comes first,
     * then login visibility and name, then layout mode, and finally the avatar and red dot.
     */
    private fun refreshUserInfo() {
        updateMaintainServiceVisibility.invoke(this)

        // An empty token means logged out. In that case the login prompt is shown, the account
        // card is hidden and the name is blanked.
        val isShowLoginning = TextUtils.isEmpty(ProviderManager.getUserProvider().getToken())
        requireView().findViewById<RelativeLayout>(R.id.logined_layout).visibility = if (isShowLoginning) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.logining_layout).visibility = if (isShowLoginning) View.VISIBLE else View.GONE

        val info = ProviderManager.getUserProvider().getUserInfo()
        var name = info.nickName
        if (TextUtils.isEmpty(name)) {
            name = info.email
        }
        requireView().findViewById<TextView>(R.id.logined_name).text = if (isShowLoginning) "" else name

        // When the OEM build has no cloud account, both account layouts are hidden, whatever the
        // token state set above.
        if (!OEMMoudle.instance().isNeedCloudAccount) {
            requireView().findViewById<RelativeLayout>(R.id.logined_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.logining_layout).visibility = View.GONE
        }

        val needLocalSetting = ("DMSS" == "EasyViewerLite"
                || "DMSS" == "Lite"
                || ProviderManager.getDMSSLocalDataProvider().isLocalMode())
        // In local mode, a title bar replaces the login area and the local entry takes the plain
        // list background. Otherwise the login area is shown and the local entry uses the
        // top-rounded background beneath it.
        if (needLocalSetting) {
            requireView().findViewById<View>(R.id.title).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.title_left_image).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.title_center).apply {
                text = getString(R.string.common_setting)
            }
            requireView().findViewById<RelativeLayout>(R.id.login_area).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.local_config).apply {
                setBackgroundResource(R.drawable.cameralist_list_bg_selector)
            }
            if (OEMMoudle.instance().isCustomVersion) {
                requireView().findViewById<TextView>(R.id.help_des).text = getString(R.string.fun_help)
            }
        } else {
            requireView().findViewById<View>(R.id.title).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.login_area).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.local_config).apply {
                setBackgroundResource(R.drawable.cameralist_list_bg_top_radius_selector)
            }
            if (OEMMoudle.instance().isCustomVersion) {
                requireView().findViewById<TextView>(R.id.help_des).text = getString(R.string.fun_help)
            }
        }

        loadHeadImage.invoke(this)
        updateAboutRedDot.invoke(this)
    }

    /**
     * Only invoked from setupClickListeners after a null check on arguments, which is what makes
     * the double-bang safe to reach.
     */
    private val checkPushMessage: UniSettingFragment.() -> Unit = {
        if (arguments!!.getBoolean("sys_push")) {
            goToActivity(Intent(context, PersonMessageActivity::class.java))
        }
    }

    /**
     * The dot is shown only when all five conditions hold: the flag is set, easy-viewer mode is
     * on, app type is 100, and both token and account email are non-empty. Any failing condition
     * hides it.
     */
    private val updateAboutRedDot: UniSettingFragment.() -> Unit = {
        if (needShowUpgrade
            && ProviderManager.getDMSSLocalDataProvider().isEasyViewerMode()
            && ProviderManager.getAppProvider().getAppType() == 100
            && !TextUtils.isEmpty(ProviderManager.getUserProvider().getToken())
            && !TextUtils.isEmpty(ProviderManager.getUserProvider().getAccountEmail())
        ) {
            requireView().findViewById<ImageView>(R.id.about_red_img).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.about_red_img).visibility = View.GONE
        }
    }

    /**
     * The maintenance entry and its divider are toggled together. They are visible only when the
     * service is supported and app type is 101.
     */
    private val updateMaintainServiceVisibility: UniSettingFragment.() -> Unit = {
        val provider = ProviderManager.getAppProvider()
        if (provider.isMaintainServiceSupported() && provider.getAppType() == 101) {
            requireView().findViewById<LinearLayout>(R.id.ll_maintain_service).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.line).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_maintain_service).visibility = View.GONE
            requireView().findViewById<View>(R.id.line).visibility = View.GONE
        }
    }

    /**
     * Scans the countries XML from the start for the first "item" whose text equals the code. It
     * returns "" when nothing matches or when parsing or resource lookup throws.
     */
    private fun getCountryName(countryCode: String): String {
        var result = ""

        val xmlParser = mContext.resources.getXml(R.xml.countries)
        try {
            while (xmlParser.eventType != XmlPullParser.END_DOCUMENT) {
                if (xmlParser.eventType == XmlPullParser.START_TAG && xmlParser.name == "item") {
                    val attributeName = xmlParser.getAttributeValue(null, "name")
                    // nextText leaves the parser on the item's end tag, and next() below then
                    // moves past it. The element text is compared exactly, case included.
                    val nextText = xmlParser.nextText()
                    if (nextText == countryCode) {
                        result = resolveCountryName(attributeName, nextText)
                        break
                    }
                }
                xmlParser.next()
            }
        } catch (e: Exception) {
            e.printStackTrace()

        } finally {
            xmlParser?.close()
        }

        return result
    }

    /**
     * Receives the item's name attribute as nextText and the matched element text as countryCode.
     * If the code ends with "title" (ignoring case), the attribute is returned as-is. Otherwise
     * the attribute is treated as a string resource name.
     */
    private fun resolveCountryName(nextText: String, countryCode: String): String {
        if (countryCode.endsWith("title", true)) {
            return nextText
        }

        // getIdentifier returns 0 for an unknown name, and getString(0) then throws. That
        // exception is caught in getCountryName, which returns "".
        val identifier = mContext.resources.getIdentifier(nextText, "string", mContext.packageName)
        return mContext.getString(identifier)
    }

    private fun initData() {
        if (arguments != null) {
            // getBoolean returns false when the key is absent.
            needShowUpgrade = arguments!!.getBoolean("needShowUpgrade")
        }
    }

    private fun refreshCountry() {
        val areaCode = SharedPreferUtility.getCountryCode(context)
        requireView().findViewById<TextView>(R.id.select_country_name_tv).text = getCountryName(areaCode)
    }

    private fun setupClickListeners() {
        // Before opening the login route, sets network type 101 in easy-viewer mode and 100
        // otherwise, and re-initialises the SaaS service with the stored user name and app
        // version. It also clears the SMS-code and fingerprint-login preferences.
        requireView().findViewById<Button>(R.id.logining_btn).setOnClickListener {
            if (ProviderManager.getDMSSLocalDataProvider().isEasyViewerMode()) {
                ProviderManager.getAppProvider().setNetworkType(101)
            } else {
                ProviderManager.getAppProvider().setNetworkType(100)
            }
            var name = ProviderManager.getAppProvider().getUserName()
            var version = UIUtility.getVersionName(activity)
            ProviderManager.getSaasService().init(
                name, "phone",  "", "", "", version, 1
            )
            ProviderManager.getAppProvider().removePreferences(
                UserPrefsKey.TYPE_SMS_CODE,
                UserPrefsKey.TYPE_FINGER_LOGIN
            )
            ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withTransition(R.anim.activity_right, R.anim.activity_left).withInt("from", 0).greenChannel().navigation(activity)

        }

        // The avatar and the name open the same account screen with "from" set to "0".
        requireView().findViewById<ImageView>(R.id.logined_icon).setOnClickListener {
            goToActivity(
                Intent(context, UserAccountInfoActivity::class.java).putExtra(
                    "from",
                    "0"
                )
            )
        }

        requireView().findViewById<TextView>(R.id.logined_name).setOnClickListener {
            goToActivity(
                Intent(context, UserAccountInfoActivity::class.java).putExtra(
                    "from",
                    "0"
                )
            )
        }

        requireView().findViewById<ImageView>(R.id.user_card).setOnClickListener {
            goToActivity(Intent(context, QRCodeActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.local_config).setOnClickListener {
            goToActivity(Intent(context, UniLocalSettingActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.general_setting).setOnClickListener {
            goToActivity(Intent(context, UniGeneralSettingActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.sys_msg).setOnClickListener {
            goToActivity(Intent(context, PersonMessageActivity::class.java))
        }

        // Request code 125 links this screen's result back to the country refresh in
        // onActivityResult.
        requireView().findViewById<LinearLayout>(R.id.country_select_change).setOnClickListener {
            goToActivityForResult(
                Intent(
                    context,
                    SplashCountrySelectActivity::class.java
                ).putExtra("type", "Change"), 125
            )
        }

        requireView().findViewById<LinearLayout>(R.id.pwd_protect).setOnClickListener {
            // Request code 1 has no branch in onActivityResult, so this result is ignored there.
            goToActivityForResult(Intent(context, PasswordSettingActivity::class.java), 1)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_maintain_service).setOnClickListener {
            goToActivity(MaintainServiceActivity::class.java)
        }

        requireView().findViewById<LinearLayout>(R.id.help).setOnClickListener {
            Intent().apply {
                // The title is passed as a string resource id, not as resolved text.
                putExtra("title_center", R.string.setting_help_feedback)
                putExtra("URL", "https://vendor.example/support/")
                setClass(requireContext(), CommonWebViewActivity::class.java)
                startActivity(this)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.about).setOnClickListener {
            goToActivity(
                Intent(
                    context,
                    UniAboutActivity::class.java
                ).putExtra("needShowUpgrade", isNeedShowUpgrade())
            )
        }

        requireView().findViewById<LinearLayout>(R.id.more_func).setOnClickListener {
            goToActivity(Intent(context, UniMoreFuncActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.check_tool).setOnClickListener {
            goToActivity(Intent(context, CheckToolActivity::class.java))
        }

        // Arguments can also drive navigation. A "general_goto" value of 1 opens general settings
        // at once, while the push-message check is posted 300 ms later.
        if (arguments != null) {
            if (arguments!!.getInt("general_goto", -1) == 1) {
                goToActivity(Intent(context, UniGeneralSettingActivity::class.java))
            }
            Handler().postDelayed({ checkPushMessage.invoke(this) }, 300)
        }
    }

    /**
     * Runs on the worker thread started by loadHeadImage. requireActivity throws if the fragment
     * is already detached when the thread runs.
     */
    private val handleHeadImg: UniSettingFragment.() -> Unit = {
        if (requireActivity().checkStoragePermission()) {
            val path = SDCardUtil.getThumbPath()
            val fileName =
                ProviderManager.getUserProvider().getUserId().toString().toLowerCase()
            // The thumbnail name is the lower-cased user id plus ".0" inside the thumb path. For
            // example, a user id of 42 gives "42.0".
            val photoFile = File(path, fileName + ".0")
            if (photoFile.exists()) {
                LogHelper.d("blue", "mPhotoFile exist", null)
                val photoUrl = ImageDownloader.Scheme.FILE.wrap(photoFile.path)
                if (!TextUtils.isEmpty(photoUrl)) {
                    val photoBp = BitmapHelper.getImage(photoFile.path)
                    if (photoBp != null) {
                        val cirBitmap = createCircleBitmap(photoBp)
                        // Only the view update goes to the UI thread; decoding and cropping stay
                        // on the worker thread.
                        activity?.runOnUiThread { setHeadIconBitmap.invoke(this, cirBitmap) }
                    }
                }
            } else {
                ProviderManager.getUserProvider().unbindAccount("")
                LogHelper.d("blue", "mPhotoFile not exist", null)
            }
        }
        val photoUrl = ProviderManager.getUserProvider().getUserInfo().headIconUrl
        LogHelper.d("blue", "handleHeadImg = $photoUrl", null)
        if (CommonHelper.isLoadPhoto()) {
            // Only URLs starting with "http" are fetched. That prefix also covers "https", and the
            // result arrives through onLoadImageResult.
            if (photoUrl.startsWith("http")) {
                LogHelper.d("blue", "handleHeadImg reload", null)
                LoadImageTask.loadImage(this@UniSettingFragment, photoUrl)
            }
        }
    }

    /**
     * Read by the About click handler when it builds the intent.
     */
    fun isNeedShowUpgrade(): Boolean {
        return needShowUpgrade
    }
}
