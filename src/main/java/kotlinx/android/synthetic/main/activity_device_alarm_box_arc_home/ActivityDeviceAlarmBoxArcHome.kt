// What the kotlin-android-extensions compiler plugin generated for layout activity_device_alarm_box_arc_home: one property per
// view id the activities use, finding the view by its id.

package kotlinx.android.synthetic.main.activity_device_alarm_box_arc_home

import android.app.Activity
import com.mm.android.devicemodule.R

/**
 * Each property repeats findViewById on every read, so code that touches a view often should keep
 * the result in a local.
 */
val Activity.auth_left_time: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.auth_left_time)

/**
 * Typed only as View, as are auth_cancel and the head below, so callers get just View members
 * without a cast.
 */
val Activity.auth_tips: android.view.View
    get() = findViewById<android.view.View>(R.id.auth_tips)

val Activity.auth_cancel: android.view.View
    get() = findViewById<android.view.View>(R.id.auth_cancel)

val Activity.cl_device_alarm_box_arc_head: android.view.View
    get() = findViewById<android.view.View>(R.id.cl_device_alarm_box_arc_head)

val Activity.ct_device_bar_title: com.mm.android.mobilecommon.widget.CommonTitle
    get() = findViewById<com.mm.android.mobilecommon.widget.CommonTitle>(R.id.ct_device_bar_title)

/**
 * Declared with the module's own SwitchTabView type; if the view under this id is of another
 * class, a read throws ClassCastException.
 */
val Activity.stv_switch: com.mm.android.devicemodule.devicemanager_phone.widget.SwitchTabView
    get() = findViewById<com.mm.android.devicemodule.devicemanager_phone.widget.SwitchTabView>(R.id.stv_switch)

val Activity.ll_add_operation: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(R.id.ll_add_operation)

/**
 * The three RoundTextView properties are separate views, one for each id, so each must exist in
 * the layout for its own read to work.
 */
val Activity.rtv_home_all: com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
    get() = findViewById<com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView>(R.id.rtv_home_all)

val Activity.rtv_away_all: com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
    get() = findViewById<com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView>(R.id.rtv_away_all)

val Activity.rtv_disarm_all: com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
    get() = findViewById<com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView>(R.id.rtv_disarm_all)
