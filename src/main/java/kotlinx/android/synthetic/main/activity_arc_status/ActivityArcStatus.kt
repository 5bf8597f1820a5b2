// What the kotlin-android-extensions compiler plugin generated for layout activity_arc_status: one property per
// view id the activities use, finding the view by its id.

package kotlinx.android.synthetic.main.activity_arc_status

import android.app.Activity
import com.mm.android.devicemodule.R

/**
 * Looked up in the activity's content view, so a read before setContentView, or with a layout that
 * lacks this id, finds no view; the non-null type then makes the read fail rather than return
 * null.
 */
val Activity.arc_status_title: com.mm.android.mobilecommon.widget.CommonTitle
    get() = findViewById<com.mm.android.mobilecommon.widget.CommonTitle>(R.id.arc_status_title)

/**
 * A fresh lookup on every read with nothing cached, so code that reads a view often should keep it
 * in a local.
 */
val Activity.srh_head: com.mm.android.mobilecommon.widget.SmartRefreshHeader
    get() = findViewById<com.mm.android.mobilecommon.widget.SmartRefreshHeader>(R.id.srh_head)

/**
 * Typed as the module's text view class; a read throws ClassCastException when the view under this
 * id is of another class, and the same holds for each property below.
 */
val Activity.dbtv_arc_battery_percent: com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
    get() = findViewById<com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView>(R.id.dbtv_arc_battery_percent)

val Activity.dbtv_arc_gsm_intensity: com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
    get() = findViewById<com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView>(R.id.dbtv_arc_gsm_intensity)

val Activity.dbtv_arc_tamper_status: com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
    get() = findViewById<com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView>(R.id.dbtv_arc_tamper_status)

val Activity.dbtv_arc_version: com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
    get() = findViewById<com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView>(R.id.dbtv_arc_version)

val Activity.dbtv_arc_wifi_intensity: com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
    get() = findViewById<com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView>(R.id.dbtv_arc_wifi_intensity)

val Activity.dbtv_eth_link_status: com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
    get() = findViewById<com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView>(R.id.dbtv_eth_link_status)

val Activity.dbtv_gsm_link_status: com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
    get() = findViewById<com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView>(R.id.dbtv_gsm_link_status)

val Activity.dbtv_wifi_link_status: com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
    get() = findViewById<com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView>(R.id.dbtv_wifi_link_status)

/**
 * The two main-power images and the two SIM images further down are four separate views, each with
 * its own id, so the layout must hold all four.
 */
val Activity.iv_arc_main_power_status_right1: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.iv_arc_main_power_status_right1)

val Activity.iv_arc_main_power_status_right2: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.iv_arc_main_power_status_right2)

val Activity.iv_sim_right1: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.iv_sim_right1)

val Activity.iv_sim_right2: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.iv_sim_right2)
