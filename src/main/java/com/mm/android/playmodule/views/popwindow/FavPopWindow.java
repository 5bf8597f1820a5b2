// SKELETON
package com.mm.android.playmodule.views.popwindow;


public class FavPopWindow extends BasePopWindow {}
