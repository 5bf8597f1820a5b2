// SKELETON
package com.mm.android.playmodule.views.popwindow;

import android.widget.PopupWindow;

public class BasePopWindow extends PopupWindow {}
