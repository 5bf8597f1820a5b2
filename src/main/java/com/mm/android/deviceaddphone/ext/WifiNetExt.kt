/*
 * Chooses and shows the Wi-Fi network pop-up: models containing ARC5402 get OPTION5, all others
 * OPTION1, and a null activity yields OPTION4 without showing anything.
 */
package com.mm.android.deviceaddphone.ext

import android.app.Activity
import com.mm.android.deviceaddbase.model.AddDeviceModel
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory

fun Activity?.showWifiNetPopWindow() {
    if (this == null) {
        return
    }
    PopWindowFactory().showPopWindow(this, this.selectWifiNetPopType())
}

fun Activity?.selectWifiNetPopType(): PopWindowFactory.PopWindowType {
    if (this == null) {
        return PopWindowFactory.PopWindowType.OPTION4
    }
    val deviceModel = AddDeviceModel.getInstance().getDeviceModel() ?: ""
    // A null model is treated as an empty string before the contains test.
    val type = if (deviceModel.contains(AddDeviceModel.ARC5402)) PopWindowFactory.PopWindowType.OPTION5 else PopWindowFactory.PopWindowType.OPTION1
    return type
}
