/*
 * Contract for image loaders: show an image from options, from a URL, or from a URL with a
 * placeholder resource, and clear memory or initialise with a Context.
 */
package com.tortemex.video.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * 图片加载策略接口
 */
public interface IImageLoaderStrategy {
    void showImage(@NonNull ImageLoaderOptions options);

    void showImageDefault(final View container, final String url);

    void showImageWithHolder(final View container, final String url, int placeholder);

    void cleanMemory(Context context);

    void init(Context context);
}
