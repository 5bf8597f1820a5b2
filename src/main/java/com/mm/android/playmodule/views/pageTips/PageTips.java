// SKELETON
package com.mm.android.playmodule.views.pageTips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PageTips extends LinearLayout {
 public PageTips(Context c, AttributeSet a){super(c,a);}
}
