// SKELETON
package com.mm.android.playmodule.views.popwindow;


public class CalendarTitleWindow extends BasePopWindow {}
