// SKELETON
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import com.mm.android.playmodule.base.BaseView;

public class PlayTopMessageControlView extends BaseView {
 public PlayTopMessageControlView(Context c, AttributeSet a){super(c,a);}
}
