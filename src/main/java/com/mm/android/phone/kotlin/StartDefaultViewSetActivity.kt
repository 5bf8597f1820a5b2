/*
 * Sets up the title bar for the start default view screen, with a back image and a visible save
 * text. Both title buttons are registered with this activity as click listener and both leave the
 * screen through onBackPressed. onCreate sets the layout before initView, because the title
 * lookups need the inflated views.
 */
package com.mm.android.phone.kotlin

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mm.android.AMCREST2.R
import com.mm.android.mobilecommon.base.BaseActivity

class StartDefaultViewSetActivity : BaseActivity(),View.OnClickListener {

    private fun selectDefaultView() {
    }

    /**
     * Assumes the layout holds all three title ids; the non-null lookups would throw otherwise.
     */
    private fun initTitleBar() {
        val leftBtn = findViewById<ImageView>(R.id.title_left_image)
        leftBtn.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back)
        leftBtn.setOnClickListener(this)

        val textTitle = findViewById<TextView>(R.id.title_center)
        textTitle.setText(com.mm.logic.R.string.start_default_view)

        val rightBtn = findViewById<View>(R.id.title_right_text) as TextView
        rightBtn.setText(com.mm.logic.R.string.common_save)
        rightBtn.visibility=View.VISIBLE
        rightBtn.setOnClickListener(this)
    }

    private fun initData() {
    }

    private fun initView() {
        initTitleBar()
    }

    override fun onClick(v: View?) {
        // Dispatches on the clicked view's id; a null view matches no branch.
        when (v?.id ?: null) {
            R.id.title_left_image -> onBackPressed()
            R.id.title_right_text -> onBackPressed()
            R.id.defaultview_set_preview_iv -> selectDefaultView()
            R.id.defaultview_set_alarm_iv -> selectDefaultView()
            R.id.defaultview_set_home_iv -> selectDefaultView()
            R.id.defaultview_set_door_iv -> selectDefaultView()
            R.id.defaultview_set_door_access_iv -> selectDefaultView()
        }
    }

    /**
     * Order matters: setContentView must precede initView, since initTitleBar finds views in that
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_defaultview_set)
        initView()
        initData()
    }
}
