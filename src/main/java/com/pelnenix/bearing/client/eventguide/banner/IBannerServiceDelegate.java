package com.pelnenix.bearing.client.eventguide.banner;

/**
 * Told by BannerService each time its next banner changes.
 */
public interface IBannerServiceDelegate {

    void bannerTimerFired();
}
