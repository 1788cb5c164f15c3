/*
 * Process-wide singleton that forwards image requests to a replaceable IImageLoaderStrategy. The
 * two static getDefaultOptions helpers build ImageLoaderOptions with cross-fade on. Every show
 * method ends in the strategy's showImage. Until init or setImageLoaderStrategy has run, the
 * strategy is null and every call silently does nothing.
 */
package com.tortemex.video.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * 图片加载管理类
 */

public class ImageLoaderManager implements IImageLoaderStrategy {

    /**
     * Null until init or setImageLoaderStrategy runs; each forwarding method checks it before
     * delegating.
     */
    private IImageLoaderStrategy mLoaderStrategy;

    private static ImageLoaderManager sInstance;

    private ImageLoaderManager() {
    }

    public static ImageLoaderManager getInstance() {
        // Locks on every call, not just the first, so only one instance is ever created.
        synchronized (ImageLoaderManager.class) {
            if (sInstance == null) {
                sInstance = new ImageLoaderManager();
            }
        }
        return sInstance;
    }

    /**
     * 设置图片加载策略
     */
    public void setImageLoaderStrategy(IImageLoaderStrategy loaderStrategy) {
        mLoaderStrategy = loaderStrategy;
    }

    /**
     * 获取ImageLoaderOptions默认属性
     */
    public static ImageLoaderOptions getDefaultOptions(@NonNull View container, @NonNull String url) {
        return new ImageLoaderOptions.Builder(container, url).isCrossFade(true).build();
    }

    /**
     * 获取ImageLoaderOptions带占位图的属性
     */
    public static ImageLoaderOptions getDefaultOptions(@NonNull View container, @NonNull String url, int placeHolderImgRes) {
        return new ImageLoaderOptions.Builder(container, url).placeholder(placeHolderImgRes).isCrossFade(true).build();
    }

    /**
     * 显示图片，使用Option管理各种参数,此为 主要方法
     */
    @Override
    public void showImage(@NonNull ImageLoaderOptions options) {
        if (mLoaderStrategy != null) {
            mLoaderStrategy.showImage(options);
        }
    }

    @Override
    public void showImageDefault(@NonNull View container, String url) {
        if (mLoaderStrategy != null) {
            // Goes through the strategy's showImage with default options rather than its
            // showImageDefault, so cross-fade is always on.
            mLoaderStrategy.showImage(getDefaultOptions(container, url));
        }
    }

    @Override
    public void showImageWithHolder(@NonNull View container, String url, int placeholder) {
        if (mLoaderStrategy != null) {
            mLoaderStrategy.showImage(getDefaultOptions(container, url, placeholder));
        }
    }

    @Override
    public void cleanMemory(Context context) {
        if (mLoaderStrategy != null) {
            mLoaderStrategy.cleanMemory(context);
        }
    }

    /**
     * 初始化图片加载策略，使用Glide实现
     */
    @Override
    public void init(Context context) {
        // Replaces any strategy set earlier and does not use the context; call
        // setImageLoaderStrategy after init to get a different loader.
        mLoaderStrategy = new GlideImageLoader();
    }
}
