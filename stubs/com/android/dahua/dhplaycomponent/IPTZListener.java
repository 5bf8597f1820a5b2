// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;

/**
 * Pan/tilt drags on a window whose PTZ control is on. Called on the main thread.
 */
public interface IPTZListener {

    /** The user drags in a direction (isStop false) or lets go (isStop true). */
    void onPTZControl(int winIndex, Direction direction, boolean isStop);
}
