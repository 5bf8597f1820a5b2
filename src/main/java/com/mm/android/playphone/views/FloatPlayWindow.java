// SKELETON
package com.mm.android.playphone.views;

import android.content.Context;
import android.widget.FrameLayout;

public class FloatPlayWindow extends FrameLayout {
 public FloatPlayWindow(Context c){super(c);}
}
