/*
 * Shows a screen with a back button and two rows. Each row opens WebViewActivity on a fixed guide
 * page and passes the URL and a title string resource id as extras. setContentView must run before
 * setUp, because setUp looks up its views in that layout.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.android.base.views.WebViewActivity
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.logic.R
import java.util.Locale
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textResource

class UniMoreFuncActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.more_func_layout)
        setUp()
    }

    private fun setUp() {
        findViewById<TextView>(R.id.title_center).textResource = com.mm.logic.R.string.me_more_func
        findViewById<ImageView>(R.id.title_left_image).apply {
            imageResource = R.drawable.title_back_btn_s
            // The back image only closes this screen and returns nothing to the caller.
            onClick {
                finish()
            }
        }
        findViewById<LinearLayout>(R.id.alexa).apply {
            setOnClickListener {
                goToActivity(Intent(this@UniMoreFuncActivity,WebViewActivity::class.java).apply {
                    val isEn=Locale.getDefault().language.equals("zh")
                    putExtra("URL", "https://app.cloud-vendor.example/Base_dmssbaseapp_viewWeb/guide_alexa.html")
                    // The title is sent as an Int resource id, not as text, so the receiving
                    // screen has to resolve it.
                    putExtra("title_center", com.mm.logic.R.string.me_more_func_alexa)
                })
            }

        }
        // This row is built the same way as the first one; only the page and the title id differ.
        findViewById<LinearLayout>(R.id.google_home).apply {
            setOnClickListener {
                goToActivity(Intent(this@UniMoreFuncActivity,WebViewActivity::class.java).apply {
                    val isEn=Locale.getDefault().language.equals("zh")
                    putExtra("URL", "https://app.cloud-vendor.example/Base_dmssbaseapp_viewWeb/guide_google.html")
                    putExtra("title_center", com.mm.logic.R.string.me_more_func_google_home)
                })
            }

        }


    }

}
