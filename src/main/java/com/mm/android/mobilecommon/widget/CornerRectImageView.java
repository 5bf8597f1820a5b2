/*
 * An image view that clips the canvas to a rounded rectangle covering the whole view before the
 * base class draws. The path is rebuilt on each draw, so it follows size changes.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that shows its picture with rounded corners.
 */
public class CornerRectImageView extends AppCompatImageView {

    private final Path clipPath = new Path();

    public CornerRectImageView(Context context) {
        super(context);
    }

    public CornerRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // The corner radius is 6 dp converted to pixels, so 18 px at density 3.
        float radius = 6 * getResources().getDisplayMetrics().density;
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // The clip holds only between save and restore, so anything drawn after the image is not
        // clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
