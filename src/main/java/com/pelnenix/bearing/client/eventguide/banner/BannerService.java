/*
 * Runs a bound service that rotates through the opened event's banners and tells a delegate each
 * time a new banner is due. reloadBanners loads the list on a background thread and, on a
 * non-empty result, starts setupNextBanner. That method picks a banner, calls the delegate and
 * reposts itself on the handler after the banner's interval. Content changes to the event's
 * banners or group restrictions, and a local "userUpdated" broadcast, each trigger a reload. The
 * rotation position is read from preferences in onCreate and written back in onDestroy when the
 * event has an oid.
 */
package com.pelnenix.bearing.client.eventguide.banner;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.pelnenix.bearing.client.global.helper.PreferencesHelper;
import com.pelnenix.bearing.client.model.Banner;
import com.pelnenix.bearing.client.model.OpenedEvent;
import com.pelnenix.bearing.client.util.db.EventContentProvider;
import com.pelnenix.util.CCLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class BannerService extends Service
{
    private static final String TAG = BannerService.class.getSimpleName();

    /**
     * This binder is returned to every client that binds; calling getService on it returns this
     * instance.
     */
    private IBinder binder = new BannerServiceBinder();
    private BannerContentObserver contentObserver;
    private BroadcastReceiver receiver;
    /**
     * The handler runs the banner ticks and the content-observer callbacks on the looper of the
     * thread that creates the service.
     */
    private Handler handler = new Handler();
    private IBannerServiceDelegate bannerServiceDelegate;
    /**
     * The TimerTask is used only as a Runnable posted to the handler; no Timer schedules it.
     */
    private BannerTimerTask task;
    private AsyncTask<Void, Void, List<Banner>> loadTask;
    /**
     * This is the index of the banner to show next; it can run past the list size and is wrapped
     * on use.
     */
    private int currentBannerIndex;
    private Banner nextBanner;
    List<Banner> banners = new ArrayList<Banner>();
    private OpenedEvent openedEvent = new OpenedEvent();

    @Override
    public void onCreate()
    {
        super.onCreate();

        if (openedEvent.getOid() != null)
            currentBannerIndex = PreferencesHelper.getCurrentBannerIndexForEvent(openedEvent.getOid());

        registerDataUpdateEvent();

        task = new BannerTimerTask();
        // Rotation begins only after the first reloadBanners completes.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy()
    {
        if (openedEvent.getOid() != null)
            PreferencesHelper.setCurrentBannerIndexForEvent(openedEvent.getOid(), currentBannerIndex);

        unregisterDataUpdateEvent();
        handler.removeCallbacksAndMessages(null);
        // A load still under way must not start the rotation again after this.
        if (loadTask != null)
            loadTask.cancel(false);

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    public class BannerServiceBinder extends Binder
    {
        BannerService getService()
        {
            return BannerService.this;
        }
    }

    public void setDelegate(IBannerServiceDelegate delegate)
    {
        bannerServiceDelegate = delegate;
    }

    public void reloadBanners()
    {
        // Drops the pending tick and the earlier load, so a reload never leaves two timer chains
        // running.
        handler.removeCallbacksAndMessages(null);
        if (loadTask != null)
            loadTask.cancel(false);
        loadTask = new AsyncTask<Void, Void, List<Banner>>() {

            @Override
            protected List<Banner> doInBackground( Void... voids )
            {
                return Banner.getArrayList();
            }

            @Override
            protected void onPostExecute( List<Banner> retrievedBanners)
            {
                // A null or empty result keeps the previous list, but the pending tick has already
                // been removed, so no rotation restarts until a later load succeeds.
                if ( retrievedBanners != null && !retrievedBanners.isEmpty() )
                {
                    banners = retrievedBanners;
                    setupNextBanner();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    public Banner getNextBanner()
    {
        return nextBanner;
    }

    private void registerDataUpdateEvent()
    {

        try
        {
            contentObserver = new BannerContentObserver(handler);

            Uri url = EventContentProvider.buildEntityUri(this.openedEvent.getOid(),"banners").build();
            if (url != null && !TextUtils.isEmpty(url.toString()))
                this.getContentResolver().registerContentObserver(url, true, contentObserver);

            url = EventContentProvider.buildEntityUri(this.openedEvent.getOid(),"group-restrictions").build();
            if (url != null && !TextUtils.isEmpty(url.toString()))
                this.getContentResolver().registerContentObserver(url, true, contentObserver);
        }
        catch(IllegalArgumentException e)
        {
            CCLogger.warn(TAG, "registerDataUpdateEvent", "The url for observer is empty or invalid - " + e.getMessage());
        }

        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                BannerService.this.reloadBanners();
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.pelnenix.userUpdated"));
    }

    private void unregisterDataUpdateEvent()
    {
        if(contentObserver != null)
        {
            getContentResolver().unregisterContentObserver(contentObserver);
        }
        if (receiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    void setupNextBanner()
    {
        if(!banners.isEmpty())
        {
            // A stale index is wrapped: with 3 banners an index of 4 becomes 1, banners[1] is
            // chosen and the index moves to 2.
            currentBannerIndex %= banners.size();
            nextBanner = banners.get(currentBannerIndex++);
        }
        else
        {
            currentBannerIndex = 0;
            nextBanner = null;
        }

        // The delegate is called on every tick, including when no banner is left, in which case
        // getNextBanner returns null.
        if (bannerServiceDelegate != null)
            bannerServiceDelegate.bannerTimerFired();

        // The next tick comes after the chosen banner's interval in seconds (15 gives 15000 ms),
        // or after 60000 ms when there is no banner.
        long delay = nextBanner != null  ? nextBanner.getBannerIntervalSeconds() * 1000 : 60 * 1000;
        handler.postDelayed(task, delay);
    }


    private class BannerContentObserver extends ContentObserver
    {
        public BannerContentObserver(Handler handler)
        {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange)
        {
            // Forwarding to the two-argument form means both callback forms trigger a reload.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri)
        {
            BannerService.this.reloadBanners();
        }
    }

    private class BannerTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            setupNextBanner();
        }
    }
}
