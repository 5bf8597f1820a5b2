package com.mm.android.phone.listener;

import android.view.KeyEvent;

/**
 * A page that handles the key its host activity received. For the back key, true means the page
 * has nothing left to close.
 */
public interface OnKeyDownListener {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
