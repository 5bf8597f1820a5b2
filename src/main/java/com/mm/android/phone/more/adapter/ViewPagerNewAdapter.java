/*
 * Pager adapter over drawable resource ids. Each page gets a new ImageView built from the id at
 * its position; that view is also the page's key and is removed from the container when the pager
 * drops it.
 */
package com.mm.android.phone.more.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages of the guide given as pictures.
 */
public class ViewPagerNewAdapter extends PagerAdapter {
    private final int[] imageIds;
    private final Context context;

    public ViewPagerNewAdapter(int[] imageIds, Context context) {
        this.imageIds = imageIds;
        this.context = context;
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new ImageView is made on every instantiation, so nothing is kept between visits; the
        // page count always equals the length of the id array.
        ImageView image = new ImageView(context);
        image.setImageResource(imageIds[position]);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
