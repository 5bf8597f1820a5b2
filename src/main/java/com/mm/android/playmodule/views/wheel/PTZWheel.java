// SKELETON
package com.mm.android.playmodule.views.wheel;


public class PTZWheel {}
