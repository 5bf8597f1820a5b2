package com.mm.android.deviceaddbase.constract;

import android.graphics.Bitmap;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AppealcancelConstract {

    interface View extends IBaseView {

        /**
         * @Function 显示正在加载信息
         */
        void showLoading();

        /**
         * @param  bitmap 图片信息
         * @Function 展示背面信息
         */
        void showBackImage(Bitmap bitmap);

        /**
         * @param enable 是否可见
         * @Function 设置是否可取消
         */
        void setCancelEnabled(boolean enable);

        /**
         * @param bitmap
         * @Function 展示前面缩略图片
         */
        void showFrontImage(Bitmap bitmap);

    }

    /**
     * selectReason takes a position in the reason list; this contract gives no range. uploadImage
     * takes the raw bytes together with the decoded Bitmap.
     */
    interface Presenter extends IBasePresenter {

        /**
         * @param position
         */
        void selectReason(int position);

        void takePhoto();

        void submitCancel();

        /**
         * @param imgData 图片数据
         * @param image 图片
         * @Function 上传图片
         */
        void uploadImage(byte[] imgData, Bitmap image);
    }
}
