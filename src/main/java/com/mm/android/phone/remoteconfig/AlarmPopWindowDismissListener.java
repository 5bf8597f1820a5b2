/*
 * Passes the popup's dismissal on to the panel's page callback when one is still set.
 */
package com.mm.android.phone.remoteconfig;

import android.widget.PopupWindow;

class AlarmPopWindowDismissListener  implements PopupWindow.OnDismissListener{
    AlarmPopWindow popWindow;
    @Override
    public void onDismiss() {
        if (popWindow.callBack != null) {
            popWindow.callBack.onDismiss();
        }
    }
}
