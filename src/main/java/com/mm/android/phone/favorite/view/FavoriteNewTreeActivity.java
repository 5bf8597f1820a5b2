package com.mm.android.phone.favorite.view;

/**
 * The channel tree of a new favorite group (started with "type" "add"): the next button names the
 * group once channels are chosen.
 */
public class FavoriteNewTreeActivity extends FavoriteTreeActivity {
}
