// SKELETON
package com.mm.android.playmodule.views.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalselectedView extends View {
 public HorizontalselectedView(Context c, AttributeSet a){super(c,a);}
}
