/*
 * Chooses and shows the wired-connection pop-up from the current device model, defaulting to
 * OPTION2 and returning OPTION4 for a null activity.
 */
package com.mm.android.deviceaddphone.ext

import android.app.Activity
import com.mm.android.deviceaddbase.model.AddDeviceModel
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory

fun Activity?.showWiredPopWindow() {
    if (this == null) {
        return
    }
    PopWindowFactory().showPopWindow(this, this.selectWiredPopType())
}

fun Activity?.selectWiredPopType(): PopWindowFactory.PopWindowType {
    if (this == null) {
        return PopWindowFactory.PopWindowType.OPTION4
    }

    var type = PopWindowFactory.PopWindowType.OPTION2
    val deviceModel = AddDeviceModel.getInstance().getDeviceModel() ?: ""

    // The first matching branch wins, so a model string containing both ARC3000H and ARC5402 gets
    // OPTION6, not OPTION11; a model matching none keeps OPTION2.
    when {
        deviceModel.contains(AddDeviceModel.ARC3000H) -> type = PopWindowFactory.PopWindowType.OPTION6
        deviceModel.contains(AddDeviceModel.IPC_F26F) -> type = PopWindowFactory.PopWindowType.OPTION6
        deviceModel.contains(AddDeviceModel.IPC_F46FP) -> type = PopWindowFactory.PopWindowType.OPTION6
        deviceModel.contains(AddDeviceModel.ARC5402) -> type = PopWindowFactory.PopWindowType.OPTION11
    }
    return type
}
