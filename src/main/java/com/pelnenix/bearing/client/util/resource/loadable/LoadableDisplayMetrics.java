package com.pelnenix.bearing.client.util.resource.loadable;

import android.util.DisplayMetrics;

/**
 * Sizes of loaded images on screen.
 */
public class LoadableDisplayMetrics {

    private static final int ICON_DP = 48;
    private static final int TABLET_ICON_DP = 72;

    /**
     * @return the edge in pixels of a square icon at the density in dpi, e.g. 48 for a phone at 160
     */
    public static int iconDimension(boolean isTablet, int dpi) {
        return Math.round((isTablet ? TABLET_ICON_DP : ICON_DP) * dpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }
}
