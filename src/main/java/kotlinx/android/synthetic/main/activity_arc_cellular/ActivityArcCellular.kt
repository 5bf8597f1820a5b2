// What the kotlin-android-extensions compiler plugin generated for layout activity_arc_cellular: one property per
// view id the activities use, finding the view by its id.

package kotlinx.android.synthetic.main.activity_arc_cellular

import android.app.Activity
import com.mm.android.devicemodule.R

val Activity.arc_wired_network_setting_cellular_title: com.mm.android.mobilecommon.widget.CommonTitle
    get() = findViewById<com.mm.android.mobilecommon.widget.CommonTitle>(R.id.arc_wired_network_setting_cellular_title)

val Activity.dbtv_cellular_switch: com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
    get() = findViewById<com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView>(R.id.dbtv_cellular_switch)
