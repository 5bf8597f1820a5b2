// SKELETON
package com.mm.android.playmodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
 public CustomScrollView(Context c, AttributeSet a){super(c,a);}
}
