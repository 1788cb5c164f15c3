package com.tortemex.framework.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The older screens' image loader: Universal Image Loader, set up once by the application with
 * the screen size as the largest bitmap kept in memory.
 */
public class ImageLoader4nostra13 {
	private static final ImageLoader4nostra13 instance = new ImageLoader4nostra13();

	public static ImageLoader4nostra13 getInstance() {
		return instance;
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public static void initImageLoaderConfig(Context context, int width, int height) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
		getImageLoader().init(new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(width, height)
				.defaultDisplayImageOptions(options).build());
	}

	public void displayImage(String url, ImageView imageView) {
		getImageLoader().displayImage(url, imageView);
	}

	public void stop() {
		getImageLoader().stop();
	}
}
