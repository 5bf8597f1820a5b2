// SKELETON
package com.mm.android.playmodule.views.timebar;


public class ClipRect {}
