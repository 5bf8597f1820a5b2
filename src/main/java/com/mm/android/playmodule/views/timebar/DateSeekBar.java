// SKELETON
package com.mm.android.playmodule.views.timebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DateSeekBar extends View {
 public DateSeekBar(Context c, AttributeSet a){super(c,a);}
}
