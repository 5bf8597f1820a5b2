// SKELETON
package com.mm.android.playmodule.views.wheel;


public class ArrayWheelAdapter<T> {
 public ArrayWheelAdapter(T[] items){}
}
