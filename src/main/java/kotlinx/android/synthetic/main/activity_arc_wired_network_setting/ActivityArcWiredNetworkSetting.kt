// What the kotlin-android-extensions compiler plugin generated for layout activity_arc_wired_network_setting: one property per
// view id the activities use, finding the view by its id.

package kotlinx.android.synthetic.main.activity_arc_wired_network_setting

import android.app.Activity
import com.mm.android.devicemodule.R

/**
 * Looked up in the activity's content view on every read, with nothing cached, so it works only
 * once a layout holding this id is set.
 */
val Activity.arc_wired_network_setting_title: com.mm.android.mobilecommon.widget.CommonTitle
    get() = findViewById<com.mm.android.mobilecommon.widget.CommonTitle>(R.id.arc_wired_network_setting_title)

val Activity.dhcp_item: com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
    get() = findViewById<com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView>(R.id.dhcp_item)

/**
 * Each address field has two ids: this EditText for its text, and a separate View under the
 * matching _item id further down.
 */
val Activity.ip_edit: android.widget.EditText
    get() = findViewById<android.widget.EditText>(R.id.ip_edit)

val Activity.subnet_edit: android.widget.EditText
    get() = findViewById<android.widget.EditText>(R.id.subnet_edit)

val Activity.gateway_edit: android.widget.EditText
    get() = findViewById<android.widget.EditText>(R.id.gateway_edit)

val Activity.dns1_edit: android.widget.EditText
    get() = findViewById<android.widget.EditText>(R.id.dns1_edit)

val Activity.dns2_edit: android.widget.EditText
    get() = findViewById<android.widget.EditText>(R.id.dns2_edit)

/**
 * Declared only as View, so callers reach just View members such as visibility and clicks without
 * a cast.
 */
val Activity.ip_item: android.view.View
    get() = findViewById<android.view.View>(R.id.ip_item)

val Activity.subnet_item: android.view.View
    get() = findViewById<android.view.View>(R.id.subnet_item)

val Activity.gateway_item: android.view.View
    get() = findViewById<android.view.View>(R.id.gateway_item)

val Activity.dns1_item: android.view.View
    get() = findViewById<android.view.View>(R.id.dns1_item)

val Activity.dns2_item: android.view.View
    get() = findViewById<android.view.View>(R.id.dns2_item)
