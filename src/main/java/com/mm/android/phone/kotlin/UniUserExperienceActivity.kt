/*
 * Shows a single toggle for the user experience option, plus a back button. The starting state
 * comes from SharedPreferUtility in onCreate, and the checkbox ImageView shows it through its
 * selected state. Each click goes through onClick, which asks for confirmation only when switching
 * on. setExperienceEnabled then keeps the provider value, the checkbox and userExperienceEnabled
 * in step.
 */
package com.mm.android.phone.kotlin

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mm.android.base.utils.SharedPreferUtility
import com.mm.android.direct.gdmssphone.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.unifiedapimodule.ProviderManager

/**
 * 用户体验 Activity。
 */
class UniUserExperienceActivity : BaseActivity(), View.OnClickListener {

    private var userExperienceEnabled: Boolean = false
    /**
     * Kotlin's getOrPut treats a stored null as absent, so an id whose view is not found is looked
     * up again on each call rather than cached.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    // 按 id 查找 View 并缓存
    private fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById(id) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.AMCREST2.R.layout.user_experience_layout)
        initData()
        initTitleBar()
        // initData must run before initCheckbox so the checkbox starts with the stored state
        // rather than the field's default false.
        initCheckbox()
    }

    private fun initData() {
        userExperienceEnabled = SharedPreferUtility.isUserExperienceEnabled(this)
    }

    private fun initTitleBar() {
        (findCachedView(R.id.title_left_image) as ImageView?)?.let { btnBack ->
            btnBack.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back)
            btnBack.visibility = View.VISIBLE
            btnBack.setOnClickListener(this)
        }
        (findCachedView(R.id.title_center) as TextView?)?.let { title ->
            title.setText(com.mm.logic.R.string.user_experience)
        }
    }

    private fun initCheckbox() {
        (findCachedView(R.id.user_experience_checkbox) as ImageView?)?.let { checkbox ->
            checkbox.setOnClickListener(this)
            checkbox.setSelected(userExperienceEnabled)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.mm.android.AMCREST2.R.id.title_left_image -> finishWithAnimation()
            com.mm.android.AMCREST2.R.id.user_experience_checkbox -> {
                // Example: with the option off, a tap opens the alert and only its confirm button
                // flips it to on; with it on, a tap turns it off at once without a dialog.
                if (!userExperienceEnabled) {
                    CommonAlertDialog.Builder(this)
                        .setMessage(com.mm.logic.R.string.user_experience_alert)
                        .setNegativeButton(com.mm.logic.R.string.common_cancel, null)
                        .setPositiveButton(com.mm.logic.R.string.common_confirm) { dialog, which ->
                            setExperienceEnabled(!userExperienceEnabled)
                        }
                        .show()
                } else {
                    setExperienceEnabled(!userExperienceEnabled)
                }
            }
        }
    }

    private fun setExperienceEnabled(enabled: Boolean) {
        ProviderManager.getDMSSLocalDataProvider().setAutoLogin(enabled)
        (findCachedView(R.id.user_experience_checkbox) as ImageView?)?.setSelected(enabled)
        // The field is updated last, so the next toggle negates the value just written here.
        userExperienceEnabled = enabled
    }

    private fun finishWithAnimation() {
        finish()
        // Called after finish so the given pair of animations plays as this screen closes.
        overridePendingTransition(com.mm.logic.R.anim.activity_right_back, com.mm.logic.R.anim.activity_left_back)
    }
}
