/*
 * Starts a Glide load of a url into an image view, using the view's own context.
 */
package com.pelnenix.bearing.client.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images into views with Glide.
 */
public class GlideImageLoader {

    public static void loadImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
