// SKELETON
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;

public class PlayPtzChildControlView extends PlayChildControlView {
 public PlayPtzChildControlView(Context c){super(c);}
}
