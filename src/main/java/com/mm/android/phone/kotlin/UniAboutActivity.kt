/*
 * Builds the About screen in one pass from onCreate, wiring each row to open a local HTML page in
 * WebViewActivity, a provider-driven page or another activity. The launching intent's
 * needShowUpgrade flag has to be read before initView, because initView uses it to decide whether
 * the platform upgrade row appears. onActivityResult decides that row again after the upgrade
 * screen returns with success. A hidden debug area opens after five logo taps and rewrites the
 * version line with environment details, while its switch turns event collection on and off
 * through a provider.
 */
package com.mm.android.phone.kotlin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mm.android.base.utils.SharedPreferUtility
import com.mm.android.base.views.WebViewActivity
import com.mm.android.direct.gdmssphone.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.utils.UIUtils
import com.mm.android.unifiedapimodule.ProviderManager
import com.mm.logic.R as LogicR
import java.util.Locale

/**
 * Keeps per-screen state across callbacks: the logo tap counter, the upgrade flag taken from the
 * launching intent and the selected country code.
 */
class UniAboutActivity : BaseActivity() {
    /** 调试信息展示  */
    private var tapCount = 0
    private var needShowUpgrade = false //是否应该显示升级入口

    /**
     * Filled in initView from SharedPreferUtility; the values "CA" and "US" switch the agreement
     * row's text.
     */
    private var mSelectedCountry: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.AMCREST2.R.layout.about)
        // A missing extra defaults to false, which keeps the upgrade row hidden whatever the
        // provider checks return.
        needShowUpgrade = intent.getBooleanExtra("needShowUpgrade", false)
        initView()
    }

    private fun initView() {
        val tvTitleCenter = findViewById<TextView>(R.id.title_center)
        tvTitleCenter.setText(LogicR.string.help_title_about)
        val ivTitleLeft = findViewById<ImageView>(R.id.title_left_image)
        ivTitleLeft.setOnClickListener { v: View? -> finish() }
        ivTitleLeft.setImageResource(LogicR.drawable.title_btn_back)
        val RL = findViewById<RelativeLayout>(R.id.declare)
        RL.setOnClickListener { view: View? ->
            val intent = Intent(this, WebViewActivity::class.java)
            // Defaults to the English help folder; a device language of zh switches to the Chinese
            // folder, and the same file name is appended either way.
            var url = "file:///android_asset/help/html-en/"
            if ((Locale.getDefault().language == "zh")) {
                url = "file:///android_asset/help/html-zh/"
            }
            intent.putExtra("URL", "$url" + "help_declare.html")
            intent.putExtra("title_center", LogicR.string.help_declare)
            goToActivity(intent)
        }

        val layout = findViewById<RelativeLayout>(R.id.user_experience)
        // The row is hidden here; its click handler opens UniUserExperienceActivity with the
        // slide-in transition used by the other rows.
        layout.visibility = View.GONE
        layout.setOnClickListener { view: View? ->
            startActivity(Intent(this@UniAboutActivity, UniUserExperienceActivity::class.java))
            overridePendingTransition(LogicR.anim.activity_right, LogicR.anim.activity_left)
        }


        val userProtectGuide = findViewById<RelativeLayout>(R.id.user_protect_guide)
        userProtectGuide.setOnClickListener { view: View? ->
            val intent = Intent(this@UniAboutActivity, WebViewActivity::class.java)
            // The folder is fixed, and only the file name changes: the CN page for a zh device
            // language, the plain page otherwise.
            var url: String = "file:///android_asset/declare/"
            url += if ((Locale.getDefault().language == "zh")) "Data_Protection_Guideline_CN.html"
            else  "Data_Protection_Guideline.html"
            intent.putExtra("URL", url)
            intent.putExtra("title_center", LogicR.string.user_protect_guide)
            goToActivity(intent)
        }

        val tvVervion = findViewById<TextView>(R.id.version)
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionString = getString(LogicR.string.help_version_code)
        // For example, versionName 5.1 shows the label followed by 5.1, and with the openLog
        // preference set it shows the label followed by V5.1.
        var version = versionString + packageInfo.versionName
        val sp = getSharedPreferences("dss_config", MODE_PRIVATE)
        val openLog = sp.getBoolean("openLog", false)
        if (openLog) {
            version = versionString + ("V" + packageInfo.versionName)
        }
        tvVervion.text = version

        val logEnter = findViewById<ImageView>(R.id.log_enter)

        var logoImageId = LogicR.drawable.about_icon_base_plus

        // Picks the logo by matching the literal against each variant name in turn; with the
        // literal shown, the last branch is the one that matches.
        if ("DMSS".equals("Lite")) {
            logoImageId = LogicR.drawable.about_icon_base_lite
        } else if ("DMSS".equals("Plus")) {
            logoImageId = LogicR.drawable.about_icon_base_plus
        } else if ("DMSS".equals("Pad")) {
            logoImageId = LogicR.drawable.about_icon_hd
        } else if ("DMSS".equals("EasyViewerLite")) {
            logoImageId = LogicR.drawable.about_icon_oversea_lite
        } else if ("DMSS".equals("EasyViewerPlus")) {
            logoImageId = LogicR.drawable.about_icon_oversea_plus
        } else if ("DMSS".equals("DMSS")) {
            logoImageId = LogicR.drawable.about_icon_base_plus
        }
        logEnter.setImageResource(logoImageId)
        // Logo taps count toward the debug reveal only when the DCloud environment is not online;
        // in the online environment the tap does nothing.
        logEnter.setOnClickListener { v: View? ->
            if (!ProviderManager.getDMSSMainProvider().isDCloudOnline()) {
                revealDebugInfo()
            }
        }

        val rlNewFunIntro = findViewById<RelativeLayout>(R.id.new_fun_introduction)
        rlNewFunIntro.visibility = View.GONE


        // Sets the debug container's visibility before any tap happens, because revealDebugInfo
        // reads that same visibility to decide whether to count taps.
        initDebugModeView()
        val buildDate = findViewById<TextView>(R.id.build_date)
        //构建日期
        val buildDateStr = getString(LogicR.string.about_build_date) + " " +  "2025.04.07"
        buildDate.text = buildDateStr


        val privacyPolicy = findViewById<RelativeLayout>(R.id.privacy_policy)
        privacyPolicy.setOnClickListener { v: View? ->
            if ((ProviderManager.getDMSSLocalDataProvider().isEasyViewerLite() || ProviderManager.getDMSSLocalDataProvider().isEasyViewerPlus())) {
                val intent = Intent(this@UniAboutActivity, WebViewActivity::class.java)
                val permissionPath = if ((Locale.getDefault().language == "zh")) "file:///android_asset/declare_easyview/DMSS_Privacy_Policy_CN.html" else "file:///android_asset/declare_easyview/DMSS_Privacy_Policy.html"
                intent.putExtra("URL", permissionPath)
                intent.putExtra("title_center", LogicR.string.user_register_privacy_policy)
                goToActivity(intent)
            } else {
                ProviderManager.getApiAccountCustomProvider().goPrivacyPolicy(this)
            }
        }

        val agreementLayout = findViewById<RelativeLayout>(R.id.registration_agreement)
        agreementLayout.setOnClickListener { view: View? ->
            val url = "file:///android_asset/help/html-en/"
            val intent1 = Intent()
            intent1.putExtra(
                "URL",
                "$url" + "help_declare.html"
            )
            intent1.putExtra("title_center", LogicR.string.help_declare)
            intent1.setClass(this@UniAboutActivity, WebViewActivity::class.java)
            startActivityForResult(
                intent1,
                1
            )
            overridePendingTransition(LogicR.anim.activity_right, LogicR.anim.activity_left)
        }

        // The view is cast to a nullable type and then asserted with !!, so the listener is
        // attached only when the layout contains this id.
        val ccpaPolicy = findViewById<View>(R.id.ccpa_privacy_notice) as RelativeLayout?
        ccpaPolicy!!.setOnClickListener { v: View? ->
            ProviderManager.getApiAccountCustomProvider().goCCPAPrivacyNotice(this@UniAboutActivity)
        }
        val rlOpenSourceInfo = findViewById<View>(R.id.rl_open_source_info) as RelativeLayout?
        rlOpenSourceInfo!!.setOnClickListener { v: View? -> openOpenSourceInfo(this@UniAboutActivity) }

        mSelectedCountry = SharedPreferUtility.getIsFirstSelectCountry(this)

        // Only the country codes CA and US get the terms-and-conditions wording; any other value,
        // including an empty one, gets the service-policy wording.
        if ((mSelectedCountry == "CA" || mSelectedCountry == "US")) {
            this.findViewById<TextView>(R.id.registration_agreement_text).setText(LogicR.string.terms_Conditions)
        } else {
            this.findViewById<TextView>(R.id.registration_agreement_text).setText(LogicR.string.user_register_service_policy)
        }
        // The agreement row and its divider are forced visible whatever their state in the layout.
        this.findViewById<RelativeLayout>(R.id.registration_agreement).setVisibility(View.VISIBLE)
        this.findViewById<View>(R.id.registration_agreement_line).setVisibility(View.VISIBLE)

        //平台升级
        if (needShowUpgrade && (ProviderManager.getDMSSLocalDataProvider().isUpgradePlatformAvailable() && ProviderManager.getAppProvider().getAppType() == 100 &&
                    !TextUtils.isEmpty(ProviderManager.getUserProvider().getUserAccessToken()) &&
                    !TextUtils.isEmpty(ProviderManager.getUserProvider().accountEmail))
        ) {
            // Reached only when the intent asked for it, the upgrade is available, the app type is
            // 100, and both the access token and the account email are non-empty; otherwise the
            // row keeps the layout's visibility.
            findViewById<RelativeLayout>(R.id.rl_platform_upgrade_info).visibility = View.VISIBLE
            findViewById<View>(R.id.open_source_info_splite).visibility = View.VISIBLE
            val rlPlatformUpgradeInfo = findViewById<RelativeLayout>(R.id.rl_platform_upgrade_info)
            // Started with request code 10001 so that onActivityResult can decide the row's
            // visibility again once the upgrade flow ends.
            rlPlatformUpgradeInfo.setOnClickListener { view: View? ->
                startActivityForResult(
                    Intent(
                        this@UniAboutActivity,
                        UniUpgradePlatformActivity::class.java
                    ), 10001
                )
                overridePendingTransition(LogicR.anim.activity_right, LogicR.anim.activity_left)
            }
        }
    }

    /**
     * The intent is built against the given context, but it is started and animated by this
     * activity.
     */
    fun openOpenSourceInfo(context: Context) {
        val intent = Intent()
        intent.putExtra("title_center", LogicR.string.open_source_info)
        intent.putExtra("URL", "file:///android_asset/declare/opensource.htm")
        intent.setClass(context, WebViewActivity::class.java)
        startActivity(intent)
        overridePendingTransition(LogicR.anim.activity_right, LogicR.anim.activity_left)
    }

    /**
     * Counts logo taps while the debug container is hidden: taps one to four only increment, and
     * the fifth resets the count to 0 and shows the details; any tap while the container is
     * showing resets the count.
     */
    private fun revealDebugInfo() {
        if (findViewById<View>(R.id.debug_container).isShown) {
            tapCount = 0
        } else {
            tapCount++
            if (tapCount >= 5) {
                tapCount = 0
                val tvVervion = findViewById<TextView>(R.id.version)
                val packageInfo = packageManager.getPackageInfo(
                    packageName, 0
                )

                // App type 100 labels the version lechange and any other type DCloud, and the
                // label is appended directly after the version with no separator.
                val appId =if ((ProviderManager.getAppProvider().getAppType() == 100)) "lechange" else "DCloud"

                val versionString = getString(LogicR.string.help_version_code)
                var version = versionString + packageInfo.versionName + appId
                val sp = getSharedPreferences("dss_config", MODE_PRIVATE)
                val openLog = sp.getBoolean("openLog", false)
                if (openLog) {
                    version = versionString + ("V" + packageInfo.versionName) + appId
                }
                tvVervion.text = version
                findViewById<TextView>(R.id.dcloud_environment_value).visibility =
                    View.VISIBLE
                // The first environment flag that holds wins, falling back to DCloudOnline, and
                // the result is joined by && to the P2P state; for example a test environment with
                // P2P online shows DCloudTest&&P2P-Online.
                findViewById<TextView>(R.id.dcloud_environment_value).text =
                    (if (ProviderManager.getDMSSMainProvider().isDCloudOnline()) "DCloudOnline"
                    else if (ProviderManager.getDMSSMainProvider().isDCloudTest()) "DCloudTest"
                    else if (ProviderManager.getDMSSMainProvider().isDCloudDev()) "DCloudDev"
                    else if (ProviderManager.getDMSSMainProvider().isDCloudE2E()) "DCloudE2E"
                    else "DCloudOnline") + "&&" + if (ProviderManager.getDMSSMainProvider().isP2POnline()) "P2P-Online"
                    else "P2P-Test"
                findViewById<LinearLayout>(R.id.debug_container).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Mirrors the provider's collection state on open: the container and the switch image both
     * follow whether collection is already running.
     */
    fun initDebugModeView() {
        val isDebugMode = ProviderManager.getEventCollectionProvider().isCollectionRunning()
        val container = findViewById<LinearLayout>(R.id.debug_container)
        container.visibility = if (isDebugMode) View.VISIBLE else View.GONE
        findViewById<View>(R.id.debug_switch).setBackgroundResource(
            if (isDebugMode) LogicR.drawable.common_body_switchon_n
            else LogicR.drawable.common_body_switchoff_n
        )
        findViewById<View>(R.id.debug_switch).setOnClickListener { v: View? ->
            if ((UIUtils.isFastDoubleClick(500))) {
                return@setOnClickListener
            }
            // The new state is derived from the provider's current state rather than from the
            // switch image, so both stay in step even if the image was stale.
            val isOpen = !ProviderManager.getEventCollectionProvider().isCollectionRunning()
            ProviderManager.getEventCollectionProvider().setCollectionEnabled(isOpen)
            findViewById<View>(R.id.debug_switch).setBackgroundResource(
                if (isOpen) LogicR.drawable.common_body_switchon_n
                else LogicR.drawable.common_body_switchoff_n
            )
            // Turning collection off hides the container; turning it on leaves the container's
            // visibility as it is.
            if (!isOpen) {
                container.visibility = View.GONE
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on the upgrade screen's request code with RESULT_OK. It checks availability,
        // app type and access token again, but unlike initView it does not consult needShowUpgrade
        // or the account email.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            if ((ProviderManager.getDMSSLocalDataProvider()
                    .isUpgradePlatformAvailable() && ProviderManager.getAppProvider()
                    .getAppType() == 100 && !TextUtils.isEmpty(ProviderManager.getUserProvider().getUserAccessToken()))
            ) {
                findViewById<RelativeLayout>(R.id.rl_platform_upgrade_info).visibility = View.VISIBLE
                findViewById<View>(R.id.open_source_info_splite).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.rl_platform_upgrade_info).visibility = View.GONE
                findViewById<View>(R.id.open_source_info_splite).visibility = View.GONE
            }
        }
    }
}
