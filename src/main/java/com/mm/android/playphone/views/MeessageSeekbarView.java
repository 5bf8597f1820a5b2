// SKELETON
package com.mm.android.playphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MeessageSeekbarView extends FrameLayout {
 public MeessageSeekbarView(Context c, AttributeSet a){super(c,a);}
}
