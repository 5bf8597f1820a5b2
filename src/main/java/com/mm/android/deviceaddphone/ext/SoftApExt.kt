/*
 * Picks and shows the pop-up window for the soft AP step, chosen from the device model string held
 * by the AddDeviceModel singleton. showSoftApPopWindow does nothing for a null activity; otherwise
 * it asks selectSoftApPopType for a type and hands it to a new PopWindowFactory.
 */
package com.mm.android.deviceaddphone.ext

import android.app.Activity
import com.mm.android.deviceaddbase.model.AddDeviceModel
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory

fun Activity?.showSoftApPopWindow() {
    if (this == null) {
        return
    }
    PopWindowFactory().showPopWindow(this, this.selectSoftApPopType())
}

fun Activity?.selectSoftApPopType(): PopWindowFactory.PopWindowType {
    // A null activity falls back to OPTION4, the same type the first group of models gets.
    if (this == null) {
        return PopWindowFactory.PopWindowType.OPTION4
    }
    var type = PopWindowFactory.PopWindowType.OPTION3
    // A null model is replaced by an empty string so the contains checks below need no null
    // handling.
    val deviceModel = AddDeviceModel.getInstance().getDeviceModel() ?: ""

    // Branches are tested top to bottom and the first match wins, so a model string containing
    // both an OPTION4 key and an OPTION5 key gets OPTION4; with no match the OPTION3 default
    // stays.
    when {
        deviceModel.contains(AddDeviceModel.L26) -> type = PopWindowFactory.PopWindowType.OPTION4
        deviceModel.contains(AddDeviceModel.C26) -> type = PopWindowFactory.PopWindowType.OPTION4
        deviceModel.contains(AddDeviceModel.DOORBELL) -> type = PopWindowFactory.PopWindowType.OPTION4
        deviceModel.contains(AddDeviceModel.BELLRING) -> type = PopWindowFactory.PopWindowType.OPTION4
        deviceModel.contains(AddDeviceModel.DB) -> type = PopWindowFactory.PopWindowType.OPTION4
        deviceModel.contains(AddDeviceModel.DB6I) -> type = PopWindowFactory.PopWindowType.OPTION4
        deviceModel.contains(AddDeviceModel.DS) -> type = PopWindowFactory.PopWindowType.OPTION4
        deviceModel.contains(AddDeviceModel.CODE_IPC_C26E) -> type = PopWindowFactory.PopWindowType.OPTION4
        deviceModel.contains(AddDeviceModel.CODE_IPC_L26) -> type = PopWindowFactory.PopWindowType.OPTION4
        deviceModel.contains(AddDeviceModel.CODE_ADC2W) -> type = PopWindowFactory.PopWindowType.OPTION4
        deviceModel.contains(AddDeviceModel.ARC3000H) -> type = PopWindowFactory.PopWindowType.OPTION5
        deviceModel.contains(AddDeviceModel.IPC_F46FP) -> type = PopWindowFactory.PopWindowType.OPTION5
        deviceModel.contains(AddDeviceModel.IPC_F26F) -> type = PopWindowFactory.PopWindowType.OPTION5
    }
    return type
}
