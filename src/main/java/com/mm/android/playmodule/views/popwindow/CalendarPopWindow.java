// SKELETON
package com.mm.android.playmodule.views.popwindow;


public class CalendarPopWindow extends BasePopWindow {}
