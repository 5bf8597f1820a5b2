/*
 * Stacks three children in one FrameLayout: the image at the back, with a spinner and a reload
 * text centred over it. It switches between three states by toggling their visibility through one
 * helper, and each public state method turns exactly one of the three on. It starts in the loading
 * state. The caller then calls setLoading, setReload or setShowImg as its fetch progresses, and
 * supplies the picture through the image setters.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

/**
 * A picture that is fetched first: it shows a spinner while loading (setLoading), a tap-to-reload
 * text when the fetch failed (setReload; a tap goes to the ReloadClickListener) and the picture
 * once it is there (setShowImg).
 */
public class LoadImageView extends FrameLayout {

    public interface ReloadClickListener {
        void onReloadClick();
    }

    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final TextView reloadView;
    private ReloadClickListener reloadClickListener;

    public LoadImageView(Context context) {
        this(context, null);
    }

    public LoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // Added first so it is drawn underneath; FrameLayout draws later children on top.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        reloadView = new TextView(context);
        reloadView.setText(R.string.mcui_load_image_reload);
        reloadView.setGravity(Gravity.CENTER);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set or replaced after
                // construction; with none set, a tap does nothing.
                if (reloadClickListener != null) {
                    reloadClickListener.onReloadClick();
                }
            }
        });
        addView(reloadView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setLoading();
    }

    public void setReloadClick(ReloadClickListener listener) {
        reloadClickListener = listener;
    }

    public void setLoading() {
        show(false, true, false);
    }

    public void setReload() {
        show(false, false, true);
    }

    public void setShowImg() {
        show(true, false, false);
    }

    private void show(boolean image, boolean loading, boolean reload) {
        // The image becomes INVISIBLE rather than GONE, so it keeps its layout space while the
        // spinner or the reload text is shown.
        imageView.setVisibility(image ? VISIBLE : INVISIBLE);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        reloadView.setVisibility(reload ? VISIBLE : GONE);
    }

    public void setImageURI(Uri uri) {
        imageView.setImageURI(uri);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setImageViewScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }
}
