/*
 * Draws a translucent base circle and a white knob a third of its radius; the knob sits at the
 * centre unless a finger holds it. A touch is measured from the view's centre, with y flipped so
 * up is positive, and turned into an angle from 0 to 359. That angle is mapped onto SECTORS, eight
 * 45-degree sectors each centred on its direction. While dragging, the listener hears only a
 * change of sector; on release it always hears unknow.
 */
package com.mm.android.playmodule.views.rudder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.playmodule.dipatcher.PTZDispatcher;

/**
 * The PTZ joystick of the landscape preview: dragging the knob away from the centre reports one of
 * eight directions (and the angle, 0 = right, counter-clockwise); letting go reports unknow, which
 * stops the camera.
 */
public class Rudder extends View {

    public interface RudderListener {
        void onDirectionChanged(int angle, PTZDispatcher.PtzOperationType direction);
    }

    /**
     * The order follows counter-clockwise angles from 0: entry n covers angles from 45n-22 to
     * 45n+22, and entry 0 wraps round to cover 338 to 22.
     */
    private static final PTZDispatcher.PtzOperationType[] SECTORS = {
            PTZDispatcher.PtzOperationType.right, PTZDispatcher.PtzOperationType.rightUp,
            PTZDispatcher.PtzOperationType.up, PTZDispatcher.PtzOperationType.leftUp,
            PTZDispatcher.PtzOperationType.left, PTZDispatcher.PtzOperationType.leftDown,
            PTZDispatcher.PtzOperationType.down, PTZDispatcher.PtzOperationType.rightDown};

    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RudderListener rudderListener;
    /**
     * The last reported direction; each move is compared with it so that staying in one sector is
     * not reported again.
     */
    private PTZDispatcher.PtzOperationType current = PTZDispatcher.PtzOperationType.unknow;
    /**
     * -1 on both means no finger is down, and onDraw then draws the knob at the centre.
     */
    private float knobX = -1;
    private float knobY = -1;

    public Rudder(Context context) {
        this(context, null);
    }

    public Rudder(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaint.setColor(0x66FFFFFF);
        knobPaint.setColor(Color.WHITE);
    }

    public void setRudderListener(RudderListener listener) {
        this.rudderListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, basePaint);
        canvas.drawCircle(knobX < 0 ? cx : knobX, knobY < 0 ? cy : knobY, radius / 3, knobPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - cx;
                float dy = cy - event.getY();
                knobX = event.getX();
                knobY = event.getY();
                invalidate();
                // Inside the knob's radius around the centre no direction is chosen and current is
                // left as it was, so the last reported direction stays in force.
                if (Math.hypot(dx, dy) < Math.min(cx, cy) / 3) {
                    return true;
                }
                // atan2 gives -180 to 180 degrees; adding 360 and taking the remainder moves this
                // into 0 up to 360, and the cast truncates. A touch left of centre and slightly
                // below, at -170 degrees, becomes 190.
                int angle = (int) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
                // Adding 22 shifts the sector edges by half a sector: 190 gives 212 / 45 = 4,
                // left; 350 gives 372 mod 360 = 12, and 12 / 45 = 0, right.
                PTZDispatcher.PtzOperationType direction = SECTORS[((angle + 22) % 360) / 45];
                if (direction != current) {
                    current = direction;
                    if (rudderListener != null) {
                        rudderListener.onDirectionChanged(angle, direction);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 redraws the knob at the centre. unknow is sent with angle 0 on
                // every release, even if no direction was reported during the touch.
                knobX = -1;
                knobY = -1;
                invalidate();
                current = PTZDispatcher.PtzOperationType.unknow;
                if (rudderListener != null) {
                    rudderListener.onDirectionChanged(0, current);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
