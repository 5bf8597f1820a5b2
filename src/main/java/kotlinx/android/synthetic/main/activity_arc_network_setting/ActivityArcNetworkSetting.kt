// What the kotlin-android-extensions compiler plugin generated for layout activity_arc_network_setting: one property per
// view id the activities use, finding the view by its id.

package kotlinx.android.synthetic.main.activity_arc_network_setting

import android.app.Activity
import com.mm.android.devicemodule.R

val Activity.arc_network_setting_title: com.mm.android.mobilecommon.widget.CommonTitle
    get() = findViewById<com.mm.android.mobilecommon.widget.CommonTitle>(R.id.arc_network_setting_title)

val Activity.dbtv_arc_network_setting_cellular: com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
    get() = findViewById<com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView>(R.id.dbtv_arc_network_setting_cellular)

val Activity.dbtv_arc_network_setting_wifi: com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
    get() = findViewById<com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView>(R.id.dbtv_arc_network_setting_wifi)

val Activity.dbtv_arc_wired_network_setting: com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
    get() = findViewById<com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView>(R.id.dbtv_arc_wired_network_setting)
