/*
 * loadInto first sets or clears the view's colour filter from the loadable's tint, then request
 * builds the Glide request at the loadable's size. For a sized loadable with a fallback, request
 * calls itself on that fallback and passes the result to error.
 */
package com.pelnenix.bearing.client.util.resource.handler;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelnenix.bearing.client.util.resource.loadable.ILoadable;
import com.pelnenix.bearing.client.util.resource.loadable.SizedLoadable;

/**
 * Loads images with Glide: at their size, tinted when they have a tint colour, and a sized image's
 * fallback when it cannot be loaded.
 */
public class GlideLoadableHandler implements ILoadableHandler {

    @Override
    public void loadInto(ILoadable loadable, ImageView imageView) {
        Integer tintColor = loadable.getThemedTintColor();
        // Clearing when there is no tint keeps a filter from an earlier load into the same view
        // from staying on this image.
        if (tintColor != null) {
            imageView.setColorFilter(tintColor);
        } else {
            imageView.clearColorFilter();
        }
        request(loadable, imageView).into(imageView);
    }

    private RequestBuilder<Drawable> request(ILoadable loadable, ImageView imageView) {
        RequestBuilder<Drawable> request = Glide.with(imageView.getContext()).load(loadable.getUrl());
        if (loadable instanceof SizedLoadable) {
            SizedLoadable sized = (SizedLoadable) loadable;
            request = request.override(sized.getWidth(), sized.getHeight());
            if (sized.getFallback() != null) {
                // The fallback gets its own request, so a sized fallback is resized too and can
                // chain further fallbacks, but its tint is never applied because the filter comes
                // from the outer loadable.
                request = request.error(request(sized.getFallback(), imageView));
            }
        }
        return request;
    }
}
