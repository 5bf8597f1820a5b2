/*
 * Draws a horizontal seek bar as a rounded background track, a highlighted segment for each clip
 * range, and a thumb bitmap, and turns a progress value between 0 and max into a pixel position
 * inside the horizontal padding. Progress is set either by setProgress or by touch, and touch
 * gestures are reported to an optional listener. setProgress, onTouchEvent and onSizeChanged all
 * write thumbLeft and thumbRect, and onDraw reads them. Positions only make sense after
 * onSizeChanged has supplied the view size, and anything that places the thumb needs the bitmap
 * that the attribute constructor loads.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;

public class DVRSeekBar extends View {
    //滑动条的高度
    private int barHeight = UIUtils.dip2px(getContext(), 3);
    //滑动条左右边的空隙
    private float padding = 0;
    //滑块的上下偏移
    private float thumbTop = 0;
    /**
     * Top of the track, recomputed in every onDraw so that the track is centred vertically.
     */
    private float barTop = 0;

    private float viewWidth = 0;
    private float viewHeight = 0;

    /**
     * Full-scale value for progress and clip ranges; setMax keeps it above zero.
     */
    private float max = 100;
    /**
     * Pixel x of the thumb's left edge, kept in step with thumbRect.
     */
    private float thumbLeft = 0;
    private float progress = 0;

    private Paint paint;

    private Bitmap thumbBitmap;
    private Rect thumbSrcRect;
    private RectF thumbRect;

    /**
     * When true the thumb's left edge sits at the progress position; when false setProgress
     * centres the thumb on it.
     */
    private boolean isDvr = true;

    /**
     * When false, onTouchEvent consumes every event without moving the thumb or calling the
     * listener.
     */
    private boolean canTouch = true;

    /**
     * Ranges whose start and end are in the same units as progress, drawn over the background
     * track.
     */
    private ArrayList<ClipRect> clipRects;

    /**
     * Only stored and returned through the accessors; the drawing and touch code does not read the
     * start and end times.
     */
    private long startTime;

    private long endTime;

    private OnDVRSeekBarChangeListener seekListener;

    /**
     * In the start and change callbacks, x is the touch position in pixels and height is the view
     * height.
     */
    public interface OnDVRSeekBarChangeListener {
        void onStopTrackingTouch(DVRSeekBar seekBar);

        void onStartTrackingTouch(DVRSeekBar seekBar, float x, float height);

        void onProgressChanged(DVRSeekBar seekBar, float x, float height);
    }

    public DVRSeekBar(Context context) {
        super(context);
    }

    public DVRSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the resource id from the android:thumb attribute, which is 0 when the attribute is
        // absent.
        int thumbID = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "thumb", 0);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), thumbID);

        // Padding is read only when android:padding refers to a dimension resource.
        int paddingResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "padding", 0);
        if (paddingResId != 0) {
            padding = context.getResources().getDimension(paddingResId);
        }

        barHeight = context.getResources().getDimensionPixelOffset(R.dimen.seekbar_height);

        paint = new Paint();
    }

    private void drawBackground(Canvas canvas) {
        // Draws a pill shape: left half circle, middle rectangle, right half circle; with padding
        // 0, barHeight 6 and width 100 these span 0..7, 3..97 and 94..100.
        RectF leftRect =  new RectF(padding, barTop, padding + barHeight + 1, barTop + barHeight);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Both gradient stops use the same colour, so the fill is solid.
        paint.setShader(new LinearGradient(0, 0, 0, barHeight, getResources().getColor(R.color.color_common_progress_bar_default_bg_n),
                getResources().getColor(R.color.color_common_progress_bar_default_bg_n), Shader.TileMode.CLAMP));
        canvas.drawArc(leftRect, 90, 180, true, paint);
        canvas.drawRect((barHeight + padding + padding) / 2, barTop, viewWidth - barHeight / 2 - padding, barTop + barHeight, paint);
        canvas.drawArc(new RectF(viewWidth - barHeight - padding, barTop, viewWidth - padding, barTop + barHeight), 270, 180, true, paint);
    }

    private void drawClipRects(Canvas canvas) {
        if (clipRects != null && clipRects.size() > 0) {
            for (int i = 0; i < clipRects.size(); ++i) {
                // Maps a range from progress units to pixels; with width 200, padding 10 and max
                // 100, a start of 25 gives 180 * 25 / 100 + 10 = 55.
                float startX = getSeekBarWidth() * clipRects.get(i).start / max + padding;
                float endX = getSeekBarWidth() * clipRects.get(i).end / max + padding;
                RectF leftRect = new RectF(startX, barTop + 0.5f, startX + barHeight, barTop + barHeight - 0.5f);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(new LinearGradient(0, 0, 0, barHeight, getResources().getColor(R.color.color_common_default_main_bg),
                        getResources().getColor(R.color.color_common_default_main_bg), Shader.TileMode.CLAMP));
                canvas.drawArc(leftRect, 90, 180, true, paint);
                canvas.drawRect((startX + (barHeight + startX)) / 2 - 1, barTop + 0.5f, endX - barHeight / 2 - padding,
                        barTop + barHeight - 0.5f, paint);
                canvas.drawArc(new RectF(endX - barHeight - padding, barTop, endX - padding, barTop + barHeight), 270, 180, true, paint);
            }
        }
    }

    public void reset() {
        this.clipRects = null;
        setProgress(0);
        invalidate();
    }

    public ArrayList<ClipRect> getClipRects() {
        return clipRects;
    }

    public long getEndTime() {
        return endTime;
    }

    public float getMax() {
        return max;
    }

    public float getProgress() {
        return progress;
    }

    public float getSeekBarWidth() {
        return viewWidth - padding * 2;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing at all is drawn while there is no thumb bitmap.
        if (thumbBitmap != null) {
            // Centres the thumb vertically, and clamps it to 0 when the bitmap is taller than the
            // view.
            thumbTop = (viewHeight - thumbBitmap.getHeight()) / 2 > 0 ? (viewHeight - thumbBitmap.getHeight()) / 2 : 0;
            barTop = (viewHeight - barHeight) / 2 > 0 ? (viewHeight - barHeight) / 2 : 0;
            drawBackground(canvas);
            drawClipRects(canvas);
            // thumbRect is created here only on the first draw; after that setProgress,
            // onTouchEvent and onSizeChanged replace it.
            if (thumbSrcRect == null) {
                thumbSrcRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
                thumbRect = new RectF(thumbLeft, thumbTop, thumbLeft + thumbBitmap.getWidth(), thumbTop + thumbBitmap.getHeight());
            }
            canvas.drawBitmap(thumbBitmap, thumbSrcRect, thumbRect, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        // Scales the thumb position from the old padded width to the new one, so with padding 0,
        // oldw 200 and thumbLeft 50, a new width of 400 gives 100.
        thumbLeft = (int)(thumbLeft / (float)(oldw - padding * 2) * (float)(viewWidth - padding * 2));
        thumbRect = new RectF(thumbLeft, thumbTop, thumbLeft + thumbBitmap.getWidth(), thumbTop + thumbBitmap.getHeight());
        // Recomputes the thumb position from the stored progress and the new width.
        setProgress(progress);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) {
            return true;
        }
        float x = event.getX();
        if (x < 0) {
            x = 0;
        }
        if (x > viewWidth) {
            x = viewWidth;
        }
        // Progress uses the full view width, not the padded width: with width 200, max 100 and x
        // 50 it is 25.
        progress = x / (float)viewWidth * (float)max;
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (seekListener != null) {
                    seekListener.onStartTrackingTouch(this, x, viewHeight);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Keeps the thumb's left edge at or beyond the left padding, and its right edge
                // inside the right padding.
                if (x <= padding) {
                    x = padding;
                } else if (x > viewWidth - padding - (float)thumbBitmap.getWidth()) {
                    x = viewWidth - padding - (float)thumbBitmap.getWidth();
                }
                thumbRect = new RectF(x, thumbTop, x + thumbBitmap.getWidth(), thumbTop + thumbBitmap.getHeight());
                thumbLeft = x;
                invalidate();
                if (seekListener != null) {
                    seekListener.onProgressChanged(this, x, viewHeight);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture ends tracking exactly as a release does.
            case MotionEvent.ACTION_UP:
                if (seekListener != null) {
                    seekListener.onStopTrackingTouch(this);
                }
                setPressed(false);
                break;
            default:
                break;
        }
        // Always returns true, so the view keeps receiving the rest of the gesture, even while
        // touch is disabled.
        return true;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setClipRects(ArrayList<ClipRect> clipRects) {
        this.clipRects = clipRects;
    }

    public void setDVR(boolean DVR) {
        isDvr = DVR;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMax(float max) {
        this.max = max;
        // A non-positive max becomes 1, which keeps the divisions by max in setProgress and
        // drawClipRects finite.
        if (max <= 0) {
            this.max = 1;
        }
    }

    public void setOnSeekBarChangeListener(OnDVRSeekBarChangeListener listener) {
        this.seekListener = listener;
    }

    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        }

        this.progress = progress;
        // Converts progress to pixels across the padded width: with max 100, a padded width of 180
        // and progress 50, this gives 90.
        progress = progress / max * (float)getSeekBarWidth();
        float left = progress;
        // outside DVR mode the thumb is centred on the progress position
        if (!isDvr && !(progress == 0)) {
            // At pixel 90 with a 20px thumb, the left edge becomes 80; at progress 0 the thumb
            // stays flush at the left edge.
            left = progress - (float)(thumbBitmap.getWidth() / 2);
            if (left < 0) {
                left = 0;
            }
        }

        // Clamps the thumb so that its right edge stays within the padded width; with a width of
        // 180 and a 20px thumb, left is at most 160.
        if (left > (float)getSeekBarWidth() - (float) thumbBitmap.getWidth()) {
            left = (float)getSeekBarWidth() - (float)thumbBitmap.getWidth();
        }

        this.thumbRect = new RectF(left, thumbTop, left + thumbBitmap.getWidth(), thumbTop + thumbBitmap.getHeight());
        this.thumbLeft = left;
        invalidate();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
