// SKELETON
package com.mm.android.playmodule.views.popwindow;


public class QuickResponseHorPopWindow extends BasePopWindow {}
