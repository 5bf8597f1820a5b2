// What the kotlin-android-extensions compiler plugin generated for layout activity_edit_arc_area: one property per
// view id the activities use, finding the view by its id.

package kotlinx.android.synthetic.main.activity_edit_arc_area

import android.app.Activity
import com.mm.android.devicemodule.R

val Activity.cpt_modify_area_name: com.mm.android.mobilecommon.widget.ClearPasswordEditText
    get() = findViewById<com.mm.android.mobilecommon.widget.ClearPasswordEditText>(R.id.cpt_modify_area_name)

val Activity.edit_care_area_title: com.mm.android.mobilecommon.widget.CommonTitle
    get() = findViewById<com.mm.android.mobilecommon.widget.CommonTitle>(R.id.edit_care_area_title)
