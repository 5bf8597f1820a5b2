/*
 * Shows the cellular settings screen: the title's back button closes it, and tapping the switch's
 * icon only flips that view's selected state, without sending anything. onCreate sets the layout
 * before initView, because the title and switch views used there come from that layout.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.os.Bundle
import android.view.View
import com.mm.android.devicemodule.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.widget.CommonTitle
import kotlinx.android.synthetic.main.activity_arc_cellular.*

class ArcCellularActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_arc_cellular)
        initView()
        bindEvent()
        initData()
    }

    private fun initData() {

    }

    private fun bindEvent() {
        dbtv_cellular_switch.setRightIconClickListener(View.OnClickListener { onSwitchClick(it) })
    }

    private fun onSwitchClick(view: View) {
        view.isSelected = !view.isSelected
    }

    private fun initTitleBar() {
        arc_wired_network_setting_cellular_title.initView(
            R.drawable.mobile_common_title_back,
            0,
            R.string.text_wired_network_setting_cellular
        )
        arc_wired_network_setting_cellular_title.setOnTitleClickListener(CommonTitle.OnTitleClickListener { onTitleBarClick(it) })
    }

    private fun onTitleBarClick(clickPart: Int) {
        // 0：左侧返回
        when (clickPart) {
            0 -> {finish()}
        }

    }

    private fun initView() {
        initTitleBar()
    }

}
