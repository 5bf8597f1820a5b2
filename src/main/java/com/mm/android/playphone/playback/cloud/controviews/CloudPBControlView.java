// SKELETON
package com.mm.android.playphone.playback.cloud.controviews;

import android.content.Context;
import android.util.AttributeSet;
import com.mm.android.playmodule.base.BaseView;

public class CloudPBControlView extends BaseView {
 public CloudPBControlView(Context c, AttributeSet a){super(c,a);}
}
