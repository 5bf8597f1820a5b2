// What the kotlin-android-extensions compiler plugin generated for layout activity_arc_area_list: one property per
// view id the activities use, finding the view by its id.

package kotlinx.android.synthetic.main.activity_arc_area_list

import android.app.Activity
import com.mm.android.devicemodule.R

val Activity.are_area_list_title: com.mm.android.mobilecommon.widget.CommonTitle
    get() = findViewById<com.mm.android.mobilecommon.widget.CommonTitle>(R.id.are_area_list_title)

val Activity.ll_no_area: android.view.View
    get() = findViewById<android.view.View>(R.id.ll_no_area)

val Activity.rtv_create_area: com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
    get() = findViewById<com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView>(R.id.rtv_create_area)
