/*
 * Loads local image files into ImageViews through the Universal Image Loader singleton, setting it
 * up once on first use.
 */
package com.mm.android.base.devicemain;

import android.widget.ImageView;

import com.mm.android.direct.gdmssphone.MyApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class BaseImageLoader {

	private static ImageLoader imageLoader;

	/**
	 * Configures the loader with the application context, MD5-named disk cache files, a 3 MB
	 * memory cache and first-in, first-out task order.
	 */
	private static void initImageLoader(){
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				MyApplication.getInstance())
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.threadPriority(Thread.NORM_PRIORITY)
				.memoryCacheSize(3 * 1024 * 1024) // 3 Mb
				.tasksProcessingOrder(QueueProcessingType.FIFO).build();
		ImageLoader.getInstance().init(config);
	}

	public static void displayImage(ImageView imageView, String url, DisplayImageOptions options) {
		// Only the first call sets up the loader; later calls reuse the stored instance.
		if (imageLoader == null) {
			initImageLoader();
		}
		imageLoader.displayImage("file://" + url, imageView, options);
	}
}
