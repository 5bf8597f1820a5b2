// SKELETON
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.widget.PopupWindow;

public class AlarmPopWindow extends PopupWindow {
 public AlarmPopWindow(Context c){super(c);}
}
