// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.audiotalk.param;

/**
 * The parameters of a talk, which the talk component receives as JSON.
 */
public abstract class AudioBaseTalk {
    public abstract String toJsonString();
}
