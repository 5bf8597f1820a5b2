// SKELETON
package com.mm.android.playmodule.views.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WheelView extends View {
 public WheelView(Context c, AttributeSet a){super(c,a);}
}
