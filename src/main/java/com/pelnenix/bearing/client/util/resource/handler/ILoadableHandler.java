/*
 * Loads an ILoadable into an ImageView without callers depending on the loader behind it.
 */
package com.pelnenix.bearing.client.util.resource.handler;

import android.widget.ImageView;

import com.pelnenix.bearing.client.util.resource.loadable.ILoadable;

/**
 * Loads images into views.
 */
public interface ILoadableHandler {

    void loadInto(ILoadable loadable, ImageView imageView);
}
