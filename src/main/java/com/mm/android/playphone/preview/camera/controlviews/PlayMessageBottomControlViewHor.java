// SKELETON
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import com.mm.android.playmodule.base.BaseAutoHideView;

public class PlayMessageBottomControlViewHor extends BaseAutoHideView {
 public PlayMessageBottomControlViewHor(Context c, AttributeSet a){super(c,a);}
}
