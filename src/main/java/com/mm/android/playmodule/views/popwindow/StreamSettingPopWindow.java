// SKELETON
package com.mm.android.playmodule.views.popwindow;


public class StreamSettingPopWindow extends BasePopWindow {}
