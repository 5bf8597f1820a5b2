/*
 * Gives text views and a relative layout a rounded background built from plain colours, with an
 * optional pressed look. Each view makes its own Delegate in its constructor and hands it out
 * through getDelegate(). The caller sets colours on that delegate, and every setter rebuilds the
 * whole background at once. Pressed colours that are never set fall back to the normal ones.
 */
package com.mm.android.mobilecommon.widget.roundview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views with a rounded background drawn from colours: text buttons and a relative layout. Each
 * one's colours are set through its Delegate.
 */
public final class RoundView {

    /**
     * Private, so the class cannot be instantiated from outside; it only holds the nested types.
     */
    private RoundView() {
    }

    /**
     * Draws a rounded rectangle behind its view once a colour is set: fill and stroke colours for
     * the normal and the pressed state, redrawn on every change.
     */
    public static class Delegate {
        private final View view;
        /**
         * Transparent until set, so a view given only a stroke colour shows an outline with no
         * fill.
         */
        private int backgroundColor = Color.TRANSPARENT;
        /**
         * Integer.MAX_VALUE marks a pressed colour as unset, and apply() then uses the normal
         * colour instead; a pressed colour of exactly that value is therefore treated as unset.
         */
        private int backgroundColorPressed = Integer.MAX_VALUE;
        private int strokeColor = Color.TRANSPARENT;
        private int strokeColorPressed = Integer.MAX_VALUE;
        private final float cornerRadius;
        private final int strokeWidth;

        /**
         * Sizes are fixed in pixels from the screen density when the delegate is made. At density
         * 2.75 the corner radius is 16.5 px and the stroke is Math.round(2.75) = 3 px; at 0.4 the
         * rounding gives 0 and the max keeps the stroke at 1 px.
         */
        Delegate(View view) {
            this.view = view;
            float density = view.getResources().getDisplayMetrics().density;
            cornerRadius = 6 * density;
            strokeWidth = Math.max(1, Math.round(density));
        }

        public void setBackgroundColor(int color) {
            backgroundColor = color;
            apply();
        }

        public void setBackgroundColorPressed(int color) {
            backgroundColorPressed = color;
            apply();
        }

        public void setStrokeColor(int color) {
            strokeColor = color;
            apply();
        }

        public void setStrokeColorPressed(int color) {
            strokeColorPressed = color;
            apply();
        }

        /**
         * Each call makes a new drawable, so the normal and pressed shapes share no state and
         * differ only in their colours.
         */
        private GradientDrawable shape(int fill, int stroke) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(cornerRadius);
            drawable.setColor(fill);
            drawable.setStroke(strokeWidth, stroke);
            return drawable;
        }

        /**
         * Nothing is drawn until the first setter runs; after that, each setter replaces the
         * view's background with a freshly built one.
         */
        private void apply() {
            StateListDrawable states = new StateListDrawable();
            if (backgroundColorPressed != Integer.MAX_VALUE || strokeColorPressed != Integer.MAX_VALUE) {
                // Each pressed colour falls back on its own: with only backgroundColorPressed set,
                // the pressed shape has that fill with the normal stroke colour.
                int fill = backgroundColorPressed != Integer.MAX_VALUE ? backgroundColorPressed : backgroundColor;
                int stroke = strokeColorPressed != Integer.MAX_VALUE ? strokeColorPressed : strokeColor;
                states.addState(new int[]{android.R.attr.state_pressed}, shape(fill, stroke));
            }
            // The empty state set matches every state and StateListDrawable takes the first match.
            // This entry must therefore come after the pressed one, or the pressed shape would
            // never be used.
            states.addState(new int[]{}, shape(backgroundColor, strokeColor));
            view.setBackground(states);
        }
    }

    public static class RoundTextView extends TextView {
        private final Delegate delegate;

        public RoundTextView(Context context) {
            this(context, null);
        }

        public RoundTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Colours are not read from attrs; they come only through getDelegate(), and until one
            // is set the view keeps the background its style gives it.
            delegate = new Delegate(this);
        }

        public Delegate getDelegate() {
            return delegate;
        }
    }

    public static class RoundRelativeLayout extends RelativeLayout {
        private final Delegate delegate;

        public RoundRelativeLayout(Context context) {
            this(context, null);
        }

        public RoundRelativeLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            delegate = new Delegate(this);
        }

        public Delegate getDelegate() {
            return delegate;
        }
    }

    /**
     * The rounded button of the dialogs; it shows its text like RoundTextView.
     */
    public static class RoundLoadingView extends TextView {
        private final Delegate delegate;

        public RoundLoadingView(Context context) {
            this(context, null);
        }

        public RoundLoadingView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Centres the text both ways, which the RoundTextView constructor does not do.
            setGravity(Gravity.CENTER);
            delegate = new Delegate(this);
        }

        public Delegate getDelegate() {
            return delegate;
        }
    }
}
