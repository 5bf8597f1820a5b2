/*
 * Lists help topics in a RecyclerView and opens WebViewActivity for the topic the user taps. Its
 * title bar has a right-hand button that opens a feedback page. onCreate sets the layout, builds
 * the title, attaches the adapter and click handlers, and then fills the list. The fill step
 * dereferences the adapter with !!, so it has to come after bindEvent. Each HelperBean pairs a
 * fixed topic key with a localized label, and the tap handler sends both to the web screen.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.android.base.views.WebViewActivity
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.entity.helper.HelperBean
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.phone.adapter.HelperAdapter
import com.mm.android.phone.help.FeedbackActivity
import com.mm.android.phone.help.NewHelperSearchActivity
import com.mm.logic.R
import java.util.Locale
import org.jetbrains.anko.onClick

class UniNewHelperActivity : BaseActivity() {
    /**
     * Stays null until bindEvent creates it, and every later use asserts non-null.
     */
    private var adapter: HelperAdapter? = null
    private val helperList = ArrayList<HelperBean>()

    private fun bindEvent() {
        (findViewById<RecyclerView>(R.id.rv_help) as RecyclerView).layoutManager = LinearLayoutManager(this)
        adapter = HelperAdapter(R.layout.adapter_helper_item)
        (findViewById<RecyclerView>(R.id.rv_help) as RecyclerView).adapter = adapter
        adapter!!.setOnItemClickListener { view, position ->
            val intent = Intent(this@UniNewHelperActivity, WebViewActivity::class.java)
            // Both extras are read from the adapter's data at the tapped position, so they follow
            // whatever refreshDatas last received.
            intent.putExtra("webHelpDocumentTitle", adapter!!.getData(position).helpText)
            intent.putExtra("webHelpDocumentType", adapter!!.getData(position).helpType)
            goToActivity(intent)
        }
        // Tapping the search header opens the search screen by class, with no extras.
        findViewById<LinearLayout>(R.id.ll_search_head).onClick {
           goToActivity(NewHelperSearchActivity::class.java)
        }
    }

    private fun openFeedback() {
        val intent = Intent(this, FeedbackActivity::class.java)
        var url: String? = null
        // Only a default-locale language of "zh" adds the lang=cn query. For example, "en" or "fr"
        // gets the plain URL.
        url = if (Locale.getDefault().language == "zh") {
            "https://mobile.cloud-vendor.example/feedback/feedback.jsp?lang=cn"
        } else {
            "https://mobile.cloud-vendor.example/feedback/feedback.jsp"
        }
        intent.putExtra("URL", url)
        // Passed as a resource id, matching how the title_center extra is used for
        // WebViewActivity.
        intent.putExtra("title_center", R.string.setting_feedback)
        goToActivity(intent)
    }

    private fun initTitle() {
        (findViewById<CommonTitle>(R.id.ct_uni_new_helper_title) as CommonTitle).initView(R.drawable.mobile_common_title_back, R.string.setting_feedback, R.string.fun_help)
        (findViewById<CommonTitle>(R.id.ct_uni_new_helper_title) as CommonTitle).setVisibleBottom(View.VISIBLE)
        (findViewById<CommonTitle>(R.id.ct_uni_new_helper_title) as CommonTitle).setTextColorRight(R.drawable.selector_mobile_common_title_right)
        // Called with true, so the right-hand item is enabled and shown as selected from the
        // start.
        setTitleState(true)
        (findViewById<CommonTitle>(R.id.ct_uni_new_helper_title) as CommonTitle).setOnTitleClickListener { id ->
            // 0 is the back button, 2 the feedback button
            when (id) {
                0 -> finish()
                2 -> openFeedback()
                else -> {
                }
            }
        }
    }

    /**
     * Applies the same flag to both the enabled and the selected state of title item 2. Nothing in
     * this class calls it with false.
     */
    private fun setTitleState(right: Boolean) {

        (findViewById<CommonTitle>(R.id.ct_uni_new_helper_title) as CommonTitle).setTitleEnabled(right, 2)
        (findViewById<CommonTitle>(R.id.ct_uni_new_helper_title) as CommonTitle).setTitleSelected(right, 2)
    }

    /**
     * Appends twelve topics in display order. helperList is never cleared, so calling this twice
     * would list each topic twice.
     */
    private fun initData() {
        helperList.add(HelperBean("help_Home", getString(R.string.bottom_bar_index)))
        helperList.add(HelperBean("help_AccountManagement", getString(R.string.user_account_manager)))
        helperList.add(HelperBean("help_Preview", getString(R.string.fun_preview)))
        helperList.add(HelperBean("help_Playback", getString(R.string.fun_playback)))
        helperList.add(HelperBean("help_Device", getString(R.string.fun_dev_manage)))
        helperList.add(HelperBean("help_Message", getString(R.string.bottom_bar_message)))
        helperList.add(HelperBean("help_Alarm", getString(R.string.fun_alarm_box)))
        helperList.add(HelperBean("help_Door", getString(R.string.fun_help_door)))
        helperList.add(HelperBean("help_Access", getString(R.string.default_page_tip_access)))
        helperList.add(HelperBean("help_Favorites", getString(R.string.fun_favorite)))
        helperList.add(HelperBean("help_Files", getString(R.string.fun_local_files)))
        helperList.add(HelperBean("help_FAQ", getString(R.string.faq_text)))
        // Hands the whole list to the adapter, so bindEvent must have run first.
        adapter!!.refreshDatas(helperList)
    }

    private fun initView() {
        initTitle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uni_new_helper)
        initView()
        bindEvent()
        initData()
    }

    companion object
}
