// Stands in for Android-PullToRefresh (com.handmark.pulltorefresh), which no registry serves.
package com.handmark.pulltorefresh.library;

/**
 * The text shown in the header or footer while the list is being pulled.
 */
public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);
}
