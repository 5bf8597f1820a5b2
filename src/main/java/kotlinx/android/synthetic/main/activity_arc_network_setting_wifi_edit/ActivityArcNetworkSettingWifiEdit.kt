// What the kotlin-android-extensions compiler plugin generated for layout activity_arc_network_setting_wifi_edit: one property per
// view id the activities use, finding the view by its id.

package kotlinx.android.synthetic.main.activity_arc_network_setting_wifi_edit

import android.app.Activity
import com.mm.android.devicemodule.R

val Activity.arc_ssid: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.arc_ssid)

val Activity.title_center: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.title_center)

val Activity.title_left_image: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.title_left_image)

val Activity.title_right_text: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.title_right_text)

val Activity.wifi_pwd: android.widget.EditText
    get() = findViewById<android.widget.EditText>(R.id.wifi_pwd)
