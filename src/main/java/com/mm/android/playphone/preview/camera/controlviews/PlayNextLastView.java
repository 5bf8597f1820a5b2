// SKELETON
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import com.mm.android.playmodule.base.BaseView;

public class PlayNextLastView extends BaseView {
 public PlayNextLastView(Context c, AttributeSet a){super(c,a);}
}
