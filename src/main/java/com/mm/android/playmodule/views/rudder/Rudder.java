// SKELETON
package com.mm.android.playmodule.views.rudder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Rudder extends View {
 public Rudder(Context c, AttributeSet a){super(c,a);}
}
