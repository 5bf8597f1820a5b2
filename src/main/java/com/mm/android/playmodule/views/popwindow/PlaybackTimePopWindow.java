// SKELETON
package com.mm.android.playmodule.views.popwindow;


public class PlaybackTimePopWindow extends BasePopWindow {}
