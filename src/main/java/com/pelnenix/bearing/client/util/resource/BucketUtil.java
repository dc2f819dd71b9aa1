package com.pelnenix.bearing.client.util.resource;

import android.util.DisplayMetrics;

/**
 * Screen density buckets.
 */
public class BucketUtil {

    public enum DisplayBucket {
        LDPI(DisplayMetrics.DENSITY_LOW), MDPI(DisplayMetrics.DENSITY_MEDIUM), HDPI(DisplayMetrics.DENSITY_HIGH),
        XHDPI(DisplayMetrics.DENSITY_XHIGH), XXHDPI(DisplayMetrics.DENSITY_XXHIGH), XXXHDPI(DisplayMetrics.DENSITY_XXXHIGH);

        private final int dpi;

        DisplayBucket(int dpi) {
            this.dpi = dpi;
        }

        /**
         * @return the bucket of a screen density: the smallest one at least as dense, else the densest
         */
        public static DisplayBucket valueOf(int dpi) {
            for (DisplayBucket bucket : values()) {
                if (dpi <= bucket.dpi) {
                    return bucket;
                }
            }
            return XXXHDPI;
        }

        /**
         * @return the bucket's density in dpi
         */
        public int value() {
            return dpi;
        }
    }
}
