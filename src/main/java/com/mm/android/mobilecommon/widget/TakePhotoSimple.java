/*
 * Starts the camera or the gallery picker for a result and turns the answer into a Bitmap sent to
 * the handler. goCamera and goPictures both go through start, which prefers the fragment over the
 * activity; the owning screen must then forward its onActivityResult here. There the request code
 * decides whether the picture is read from the extras or decoded from the picked content, and
 * gallery pictures are scaled down by powers of two.
 */
package com.mm.android.mobilecommon.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.InputStream;

/**
 * Gets a picture from the camera or from the gallery. The screen hands its onActivityResult on;
 * the picture then reaches the handler as message what 1 with the Bitmap in obj. Requests start
 * from the fragment when one is set, so that its onActivityResult receives the answer.
 */
public class TakePhotoSimple {

    /**
     * Request codes that tell the two answers apart in onActivityResult; any other code is ignored
     * there.
     */
    private static final int REQUEST_CAMERA = 0x3101;
    private static final int REQUEST_PICTURES = 0x3102;
    /** Longest side of a picture from the gallery, in pixels. */
    private static final int MAX_SIDE = 1280;

    private final Activity activity;
    private final Handler handler;
    private Fragment fragment;

    public TakePhotoSimple(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void goCamera() {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void goPictures() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        start(intent, REQUEST_PICTURES);
    }

    private void start(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or an answer without data sends nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA) {
            Bundle extras = data.getExtras();
            bitmap = extras == null ? null : (Bitmap) extras.get("data");
        } else if (requestCode == REQUEST_PICTURES && data.getData() != null) {
            bitmap = decode(data.getData());
        } else {
            return;
        }
        // Sent even when bitmap is null, e.g. when the camera answer has no extras or the decode
        // failed.
        handler.obtainMessage(1, bitmap).sendToTarget();
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the picture's size, so no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            InputStream bounds = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(bounds, null, options);
            if (bounds != null) {
                bounds.close();
            }
            int sample = 1;
            // Doubles the sample until the longest side fits: 4000x3000 gives 4000, 2000, then
            // 1000, so sample 4 and about 1000x750 pixels.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            // Fresh options so the second pass decodes pixels; a new stream is opened because the
            // first one was consumed.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                in.close();
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
