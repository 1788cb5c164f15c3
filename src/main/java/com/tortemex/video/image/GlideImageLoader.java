package com.tortemex.video.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/** Loads images into ImageViews with Glide. */
public class GlideImageLoader implements IImageLoaderStrategy {

    @Override
    public void showImage(@NonNull ImageLoaderOptions options) {
        View container = options.getViewContainer();
        DrawableRequestBuilder<String> request = Glide.with(container.getContext())
                .load(options.getUrl()).placeholder(options.getPlaceholder());
        if (options.isCrossFade()) {
            request = request.crossFade();
        }
        request.into((ImageView) container);
    }

    @Override
    public void showImageDefault(View container, String url) {
        showImage(ImageLoaderManager.getDefaultOptions(container, url));
    }

    @Override
    public void showImageWithHolder(View container, String url, int placeholder) {
        showImage(ImageLoaderManager.getDefaultOptions(container, url, placeholder));
    }

    @Override
    public void cleanMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    @Override
    public void init(Context context) {
        // Glide sets itself up on first use.
    }
}
