package com.mm.android.phone.favorite.view;

import android.content.Intent;

/**
 * The channel tree of a new favorite group (started with "type" "add"): the next button names the
 * group once channels are chosen; a named group (the name page's RESULT_OK, request 110) closes the tree
 * with RESULT_OK, so the group list reloads.
 */
public class FavoriteNewTreeActivity extends FavoriteTreeActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            onExit();
            finish();
        }
    }
}
