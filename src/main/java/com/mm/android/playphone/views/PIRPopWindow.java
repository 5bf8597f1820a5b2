// SKELETON
package com.mm.android.playphone.views;

import android.view.View;
import android.widget.PopupWindow;

public class PIRPopWindow extends PopupWindow {
 public PIRPopWindow(View v, int w, int h){super(v,w,h);}
}
