// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.windowcomponent.entity;

/**
 * How a window's toolbar image flashes: Normal blinks it, Shining keeps it lit.
 */
public enum FlashMode {
    Normal, Shining
}
