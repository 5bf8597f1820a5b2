// SKELETON
package com.mm.android.playmodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ChooseAreaFrameLayout extends FrameLayout {
 public ChooseAreaFrameLayout(Context c, AttributeSet a){super(c,a);}
}
