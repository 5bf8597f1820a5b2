// SKELETON
package com.mm.android.playmodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomHScrollView extends HorizontalScrollView {
 public CustomHScrollView(Context c, AttributeSet a){super(c,a);}
}
