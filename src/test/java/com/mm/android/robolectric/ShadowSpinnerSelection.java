package com.mm.android.robolectric;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAbsSpinner;

/**
 * A phone's Spinner tells its listener of a selection at its next layout, and only when the
 * selection changed; Robolectric's default shadow tells it at once on every setSelection, so a
 * listener that selects its own item again (the e-mail page's provider spinner) never returns.
 * This keeps the phone's way: the real setSelection alone.
 */
@Implements(AbsSpinner.class)
public class ShadowSpinnerSelection extends ShadowAbsSpinner {

    @Override
    @Filter(order = Filter.Order.AFTER)
    protected void setSelection(int position) {
    }
}
