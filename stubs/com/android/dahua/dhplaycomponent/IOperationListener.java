// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent;

/**
 * What the user does on the play window. Called on the main thread.
 */
public interface IOperationListener {

    /** The refresh button of a window, shown after a stream failed. */
    int CONTROL_REFRESH = 0;
    /** The open button of a window that holds no stream. */
    int CONTROL_OPEN = 1;
    /** The replay button of a window whose playback ended. */
    int CONTROL_REPLAY = 2;

    /** A window was tapped (it is then the selected one). */
    void onWindowClick(int winIndex);

    /** The selection moved from one window to another: the newly selected window comes first. */
    void onSelectWinIndexChange(int newIndex, int oldIndex);

    /** A window was double-tapped: it now fills the play window (splitNumber 1) or is back in the split. */
    void onWindowDBClick(int winIndex, int splitNumber);

    /** A swipe turned the page. */
    void onPageChange(int pageCount, int currentPage);

    /** The number of windows on a page changed. */
    void onSplitChanged(int splitNumber, int pageCount, int currentPage);

    /** One of a window's buttons (CONTROL_REFRESH, CONTROL_OPEN, CONTROL_REPLAY) was tapped. */
    void onControlClick(int winIndex, int control);
}
