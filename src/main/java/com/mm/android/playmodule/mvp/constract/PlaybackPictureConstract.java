/*
 * Picture playback contract. Its View shows pictures by url or as a Bitmap, picture time and
 * count, selection and enabled state, errors by index, and time ranges as NET_TIME pairs between a
 * begin and end time. The Presenter adds nothing to IBasePresenter.
 */
package com.mm.android.playmodule.mvp.constract;

import android.graphics.Bitmap;
import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public class PlaybackPictureConstract {
    public interface View extends IBaseView {

        void showPictureUrl(String url);

        void setPictureTime(NET_TIME time);

        void setPictureSelected(boolean selected, int index);

        void setPictureVisible(boolean visible);

        void setPictureCount(int count);

        void showPictureRanges(NET_TIME begin, NET_TIME end, ArrayList<Pair<NET_TIME, NET_TIME>> ranges);

        void setPictureEnabled(boolean enabled);

        void showPicture(Bitmap bitmap);

        void setPictureBitmap(Bitmap bitmap, boolean visible);

        void onPictureError(int index, int width, String message);
    }

    public interface Presenter extends IBasePresenter {

    }
}
