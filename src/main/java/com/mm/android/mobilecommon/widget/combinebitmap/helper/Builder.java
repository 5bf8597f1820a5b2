package com.mm.android.mobilecommon.widget.combinebitmap.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.mm.android.mobilecommon.widget.combinebitmap.layout.WechatLayoutManager;
import com.mm.android.mobilecommon.widget.combinebitmap.listener.OnProgressListener;

/**
 * Collects what a combined thumbnail is made of; build() combines the pictures, shows the result
 * in the image view (when one is set) and hands it to the progress listener with the group id.
 */
public class Builder {

    private final Context context;
    private WechatLayoutManager layoutManager = new WechatLayoutManager();
    private int size = 100;
    private int gap;
    private int gapColor = Color.WHITE;
    private Bitmap[] bitmaps = new Bitmap[0];
    private int groupId;
    private ImageView imageView;
    private OnProgressListener progressListener;

    public Builder(Context context) {
        this.context = context;
    }

    public Builder setLayoutManager(WechatLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    /**
     * The side of the thumbnail in dp.
     */
    public Builder setSize(int size) {
        this.size = size;
        return this;
    }

    /**
     * The gap between pictures in dp.
     */
    public Builder setGap(int gap) {
        this.gap = gap;
        return this;
    }

    public Builder setGapColor(int gapColor) {
        this.gapColor = gapColor;
        return this;
    }

    public Builder setBitmaps(Bitmap... bitmaps) {
        this.bitmaps = bitmaps;
        return this;
    }

    public Builder setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    public Builder setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public Builder setOnProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public void build() {
        if (progressListener != null) {
            progressListener.onThumbStart();
        }
        Bitmap result = layoutManager.combineBitmap(Utils.dp2px(context, size), Utils.dp2px(context, gap), gapColor, bitmaps);
        if (imageView != null) {
            imageView.setImageBitmap(result);
        }
        if (progressListener != null) {
            progressListener.onThumbComplete(groupId, result);
        }
    }
}
