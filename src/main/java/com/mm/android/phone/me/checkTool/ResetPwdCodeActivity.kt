/*
 * Shows the reset code passed in the launch bundle under "DeviceRelateCode", with a back title bar
 * and a button that both close the screen. onCreate runs the setup in a fixed order, with initView
 * before initTitleBar so that commonTitle is set before it is dereferenced.
 */
package com.mm.android.phone.me.checkTool

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import com.mm.logic.R
import java.util.LinkedHashMap
import com.mm.android.AMCREST2.R as AppR
import com.mm.android.direct.gdmssphone.R as PhoneR

class ResetPwdCodeActivity : BaseActivity() {

    private var commonTitle: CommonTitle? = null
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppR.layout.activity_reset_pwd_code)
        // initView must run before initTitleBar; if the order is reversed, the !! calls on
        // commonTitle throw.
        initView()
        initTitleBar()
        bindEvent()
        initData()
    }

    private fun bindEvent() {
        findViewCached<RoundTextView>(PhoneR.id.rtv_know).setOnClickListener {
            finish()
        }
    }

    private fun initTitleBar() {
        commonTitle!!.setVisibleBottom(0)
        commonTitle!!.initView(R.drawable.mobile_common_title_back, 0, 0)
        commonTitle!!.setTitleTextCenter(getString(R.string.text_pwd_reset))
        commonTitle!!.setOnTitleClickListener { id ->
            if (id == 0) {
                finish()
            }
        }
    }

    private fun initData() {
        // Without the key, tv_reset_code keeps its layout text.
        if (bundle != null && bundle.containsKey("DeviceRelateCode")) {
            findViewCached<TextView>(PhoneR.id.tv_reset_code).text = bundle.getString("DeviceRelateCode")
        }
    }

    private fun initView() {
        commonTitle = findViewById(R.id.title)
    }

    /** Finds a view by id and remembers it for later lookups. */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> findViewCached(id: Int): V {
        // Same caching as in the other screens: a hit comes from the map, and a miss calls
        // findViewById and stores the result only when it is non-null.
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
