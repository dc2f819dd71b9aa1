package com.pelnenix.bearing.client.util.resource.loadable;

/**
 * An image an ILoadableHandler loads.
 */
public interface ILoadable {

    /**
     * @return where the image is: a file path, a file:///android_asset/ url or a remote uri
     */
    String getUrl();

    boolean isTintable();

    void setThemedTintColor(int color);

    /**
     * @return the colour to tint the image with, or null to show it as it is
     */
    Integer getThemedTintColor();
}
