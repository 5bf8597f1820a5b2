// SKELETON
package com.mm.android.playmodule.views.popwindow;


public class PopWindowFactory {
 public enum PopWindowType {delete}
}
