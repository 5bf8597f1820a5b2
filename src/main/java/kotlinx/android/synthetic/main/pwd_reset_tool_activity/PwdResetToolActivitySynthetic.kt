package kotlinx.android.synthetic.main.pwd_reset_tool_activity

import android.app.Activity
import com.mm.android.mobilecommon.widget.roundview.RoundView
import com.mm.android.direct.gdmssphone.R

/*
 * What the Kotlin Android Extensions plugin generated for layout pwd_reset_tool_activity: each view
 * of the layout as a property of the activity, found by its id.
 */

val Activity.rtv_goto_bind_platform: RoundView.RoundTextView
    get() = findViewById(R.id.rtv_goto_bind_platform)

val Activity.rtv_reset_pwd: RoundView.RoundTextView
    get() = findViewById(R.id.rtv_reset_pwd)

val Activity.rrl_other_reset_method: RoundView.RoundRelativeLayout
    get() = findViewById(R.id.rrl_other_reset_method)
