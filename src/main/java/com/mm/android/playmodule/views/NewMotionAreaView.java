// SKELETON
package com.mm.android.playmodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NewMotionAreaView extends View {
 public NewMotionAreaView(Context c, AttributeSet a){super(c,a);}
}
