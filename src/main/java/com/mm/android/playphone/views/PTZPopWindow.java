// SKELETON
package com.mm.android.playphone.views;

import android.view.View;
import android.widget.PopupWindow;

public class PTZPopWindow extends PopupWindow {
 public PTZPopWindow(View v, int w, int h){super(v,w,h);}
}
