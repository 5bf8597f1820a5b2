// SKELETON
package com.mm.android.playmodule.api;

import android.content.Context;
import android.view.OrientationEventListener;

public class MediaPlayOrientationEventListener extends OrientationEventListener {
 public MediaPlayOrientationEventListener(Context c, int r){super(c,r);}
 public void onOrientationChanged(int o){}
}
