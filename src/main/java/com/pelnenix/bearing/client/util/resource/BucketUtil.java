package com.pelnenix.bearing.client.util.resource;

/**
 * Screen density buckets.
 */
public class BucketUtil {

    public enum DisplayBucket {
        LDPI(120), MDPI(160), HDPI(240), XHDPI(320), XXHDPI(480), XXXHDPI(640);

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
