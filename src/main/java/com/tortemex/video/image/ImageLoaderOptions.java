package com.tortemex.video.image;

import android.view.View;

/** What to load (url), where (the ImageView container), with which placeholder and fade. */
public class ImageLoaderOptions {
    private final View viewContainer;
    private final String url;
    private final int placeholder; // 0: none
    private final boolean crossFade;

    private ImageLoaderOptions(Builder builder) {
        viewContainer = builder.viewContainer;
        url = builder.url;
        placeholder = builder.placeholder;
        crossFade = builder.crossFade;
    }

    public View getViewContainer() {
        return viewContainer;
    }

    public String getUrl() {
        return url;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public static class Builder {
        private final View viewContainer;
        private final String url;
        private int placeholder;
        private boolean crossFade;

        public Builder(View viewContainer, String url) {
            this.viewContainer = viewContainer;
            this.url = url;
        }

        public Builder placeholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder isCrossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }
    }
}
