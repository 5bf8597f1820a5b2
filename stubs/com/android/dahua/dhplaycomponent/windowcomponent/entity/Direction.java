// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.windowcomponent.entity;

/**
 * A pan/tilt direction, as dragged on a window or shown on it.
 */
public enum Direction {
    Left, Right, Up, Down, Left_up, Left_down, Right_up, Right_down
}
