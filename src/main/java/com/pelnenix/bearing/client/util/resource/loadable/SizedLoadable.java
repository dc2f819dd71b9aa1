package com.pelnenix.bearing.client.util.resource.loadable;

/**
 * An image shown at a size, with the image to show when it cannot be loaded.
 */
public class SizedLoadable implements ILoadable {

    private final ILoadable loadable;
    private final ILoadable fallback;
    private final int width;
    private final int height;

    public SizedLoadable(ILoadable loadable, ILoadable fallback, int width, int height) {
        this.loadable = loadable;
        this.fallback = fallback;
        this.width = width;
        this.height = height;
    }

    @Override
    public String getUrl() {
        return loadable.getUrl();
    }

    @Override
    public boolean isTintable() {
        return loadable.isTintable();
    }

    @Override
    public void setThemedTintColor(int color) {
        loadable.setThemedTintColor(color);
    }

    @Override
    public Integer getThemedTintColor() {
        return loadable.getThemedTintColor();
    }

    /**
     * @return the image to show when this one cannot be loaded, or null
     */
    public ILoadable getFallback() {
        return fallback;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
