/*
 * Plays one snapshot animation at a time, held in the static current, so starting a new one
 * cancels the one before it. The thumbnail starts over the centre of the play window at the
 * window's size. It then moves and scales back to its own layout place in FLY_MS, waits STAY_MS
 * and fades to half opacity.
 */
package com.mm.android.mobilecommon.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

/**
 * The animation that shows where a snapshot went: the picture flies from the play window it was
 * taken in to the thumbnail, stays a moment and fades to half.
 */
public class AnimatorUtil {

    private static final long FLY_MS = 400;
    private static final long STAY_MS = 3000;
    private static AnimatorSet current;

    /** Shows the picture saved at path in thumbnail, coming from the window at left/top/width/height. */
    public static void saveFileAnimator(Activity activity, String path, final ImageView thumbnail,
                                        int left, int top, int width, int height) {
        // The previous animation is cancelled even when this call then returns early.
        stopSaveFileAnimator();
        if (activity == null || activity.isFinishing() || thumbnail == null) {
            return;
        }
        Bitmap picture = BitmapFactory.decodeFile(path);
        // When the file cannot be decoded, the thumbnail keeps its old image but is still
        // animated.
        if (picture != null) {
            thumbnail.setImageBitmap(picture);
        }
        thumbnail.setVisibility(View.VISIBLE);
        thumbnail.setAlpha(1f);
        // The start scale makes the thumbnail match the window: a 1080-wide window and a 270-wide
        // thumbnail give 4.0. A thumbnail not laid out yet, with width 0, uses 1 instead of
        // dividing by zero.
        float scaleX = thumbnail.getWidth() > 0 ? (float) width / thumbnail.getWidth() : 1f;
        float scaleY = thumbnail.getHeight() > 0 ? (float) height / thumbnail.getHeight() : 1f;
        // This is the offset between the two centres. A window at left 0 and 1080 wide has its
        // centre at 540; a thumbnail at left 800 and 270 wide has its centre at 935, so dx is
        // -395.
        float dx = left + width / 2f - (thumbnail.getLeft() + thumbnail.getWidth() / 2f);
        float dy = top + height / 2f - (thumbnail.getTop() + thumbnail.getHeight() / 2f);

        AnimatorSet fly = new AnimatorSet();
        fly.playTogether(
                ObjectAnimator.ofFloat(thumbnail, View.TRANSLATION_X, dx, 0f),
                ObjectAnimator.ofFloat(thumbnail, View.TRANSLATION_Y, dy, 0f),
                ObjectAnimator.ofFloat(thumbnail, View.SCALE_X, scaleX, 1f),
                ObjectAnimator.ofFloat(thumbnail, View.SCALE_Y, scaleY, 1f));
        fly.setDuration(FLY_MS);
        ObjectAnimator fade = ObjectAnimator.ofFloat(thumbnail, View.ALPHA, 1f, 0.5f);
        // Because the set plays its parts in sequence, the delay counts from the end of the
        // flight.
        fade.setStartDelay(STAY_MS);
        AnimatorSet all = new AnimatorSet();
        all.playSequentially(fly, fade);
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel puts translation and scale back to their rest values; alpha stays
                // wherever the fade had reached.
                thumbnail.setTranslationX(0f);
                thumbnail.setTranslationY(0f);
                thumbnail.setScaleX(1f);
                thumbnail.setScaleY(1f);
            }
        });
        current = all;
        all.start();
    }

    /** Stops a running snapshot animation; the thumbnail stays where it is. */
    public static void stopSaveFileAnimator() {
        AnimatorSet running = current;
        current = null;
        // Only a set still running is cancelled, which fires the reset above; a finished set is
        // just dropped.
        if (running != null && running.isRunning()) {
            running.cancel();
        }
    }
}
