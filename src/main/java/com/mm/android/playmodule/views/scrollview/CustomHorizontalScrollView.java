// SKELETON
package com.mm.android.playmodule.views.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {
 public CustomHorizontalScrollView(Context c, AttributeSet a){super(c,a);}
}
