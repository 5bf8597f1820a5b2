// SKELETON
package com.mm.android.playmodule.views.popwindow;


public class StreamPopWindow extends BasePopWindow {}
