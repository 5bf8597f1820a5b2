// SKELETON
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import com.mm.android.playmodule.base.BaseView;

public class ExpandView extends BaseView {
 public ExpandView(Context c, AttributeSet a){super(c,a);}
}
