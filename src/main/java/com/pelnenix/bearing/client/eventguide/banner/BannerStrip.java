package com.pelnenix.bearing.client.eventguide.banner;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;

import com.pelnenix.bearing.client.model.Banner;
import com.pelnenix.bearing.client.util.GlideImageLoader;

/**
 * Shows the banners of BannerService in an image view: binds the service and, on each tick, shows
 * the next banner's image, or hides the view when there is none.
 */
public class BannerStrip implements IBannerServiceDelegate, ServiceConnection {

    private final Activity activity;
    private final ImageView imageView;
    private BannerService service;

    public BannerStrip(Activity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    public void bind() {
        activity.bindService(new Intent(activity, BannerService.class), this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Takes the service's ticks back when the screen shows again over another guide screen.
     */
    public void resume() {
        if (service != null) {
            service.setDelegate(this);
        }
    }

    public void unbind() {
        service = null;
        activity.unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((BannerService.BannerServiceBinder) binder).getService();
        service.setDelegate(this);
        service.reloadBanners();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    @Override
    public void bannerTimerFired() {
        // After unbind the service may still tick this strip until another screen takes it.
        if (service == null) {
            return;
        }
        Banner banner = service.getNextBanner();
        if (banner == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            GlideImageLoader.loadImage(imageView, banner.getImageUrl());
        }
    }
}
