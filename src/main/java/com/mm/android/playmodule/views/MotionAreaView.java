// SKELETON
package com.mm.android.playmodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MotionAreaView extends View {
 public MotionAreaView(Context c, AttributeSet a){super(c,a);}
}
