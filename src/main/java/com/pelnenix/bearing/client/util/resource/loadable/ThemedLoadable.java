package com.pelnenix.bearing.client.util.resource.loadable;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * An image at a url, or a themed image of the open event.
 */
public class ThemedLoadable implements ILoadable {

    private final String url;
    private final boolean tintable;
    private Integer tintColor;

    public ThemedLoadable(String url) {
        this.url = url;
        this.tintable = false;
    }

    /**
     * @param imageJson a themed image (see ResourceProxy): its downloaded file's path, else its uri
     */
    public ThemedLoadable(JSONObject imageJson) {
        String path = imageJson.optString("path");
        this.url = TextUtils.isEmpty(path) ? imageJson.optString("uri") : path;
        this.tintable = imageJson.optBoolean("tintable");
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean isTintable() {
        return tintable;
    }

    @Override
    public void setThemedTintColor(int color) {
        tintColor = color;
    }

    @Override
    public Integer getThemedTintColor() {
        return tintColor;
    }
}
