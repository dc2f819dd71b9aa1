/*
 * Exercises BannerService's rotation over the three banners of event e1, one of which is hidden by
 * a group restriction. Every AsyncTask runs at once on the calling thread. The rotation's timed
 * callbacks sit on Robolectric's paused main looper and move only when the test idles it for a
 * given number of seconds. The delegate records each banner the service hands out, so the shown
 * list is the rotation's history.
 */
package com.pelnenix.bearing.client.eventguide.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelnenix.bearing.client.TestDatabases;
import com.pelnenix.bearing.client.util.db.EventContentProvider;
import com.pelnenix.bearing.client.util.db.StorageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BannerServiceTest {

    private final List<String> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabases.reset();
        TestDatabases.openEvent("e1",
                "INSERT INTO banners (oid, interval_seconds, sequence_number) VALUES ('b2', 5, 2), ('b1', 10, 1), ('b3', 5, 3)",
                "INSERT INTO group_restrictions (oid, entity_table_name, entity_record_oid, group_oid) VALUES ('r1', 'banners', 'b3', 'g1')");
    }

    /**
     * Creates the service, records each banner given to the delegate, and reloads. It then runs
     * the due main-looper tasks without moving time forward, so the first banner is recorded at
     * time zero.
     */
    private ServiceController<BannerService> start() {
        ServiceController<BannerService> controller = Robolectric.buildService(BannerService.class).create();
        BannerService service = controller.get();
        service.setDelegate(() -> shown.add(service.getNextBanner().getOid()));
        service.reloadBanners();
        idle(0);
        return controller;
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void bannersRotateInOrderAtTheirIntervalsAndKeepTheirPlaceAcrossARestart() {
        ServiceController<BannerService> controller = start();
        // b1 comes first by sequence number and stays for its 10 s interval, so the first 9 s add
        // nothing. At 10 s, b2 shows for 5 s. At 15 s, b1 shows again, because the restricted b3
        // is skipped.
        idle(9);
        assertEquals(List.of("b1"), shown);
        idle(1);
        idle(5);
        assertEquals(List.of("b1", "b2", "b1"), shown);
        controller.destroy();

        // A new service after destroy continues with b2 rather than starting again at b1, so the
        // rotation position must outlive the service instance.
        start();
        assertEquals(List.of("b1", "b2", "b1", "b2"), shown);
    }

    @Test
    public void onlyTheLastOfTwoReloadsRotatesAndNoLoadOutlivesTheService() {
        // Two reloads in a row must give a single rotation: over 15 s only b1, b2 and b1 appear,
        // not two interleaved sequences.
        ServiceController<BannerService> controller = Robolectric.buildService(BannerService.class).create();
        BannerService service = controller.get();
        service.setDelegate(() -> shown.add(service.getNextBanner().getOid()));
        service.reloadBanners();
        service.reloadBanners();
        idle(15);
        assertEquals(List.of("b1", "b2", "b1"), shown);

        // A reload just before destroy must record nothing, even after 60 s of looper time.
        service.reloadBanners();
        controller.destroy();
        idle(60);
        assertEquals(List.of("b1", "b2", "b1"), shown);
    }

    @Test
    public void bannersReloadWhenTheirTableChanges() {
        start();
        // Removes the restriction and moves b2 after b3, then signals a change on the banners
        // entity URI. The list should reload in the order b1, b3, b2, so the next banner after b1
        // is b3.
        StorageManager.getInstance().getWritableDatabase().execSQL("DELETE FROM group_restrictions");
        StorageManager.getInstance().getWritableDatabase().execSQL("UPDATE banners SET sequence_number = 4 WHERE oid = 'b2'");
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(EventContentProvider.buildEntityUri("e1", "banners").build(), null);
        idle(0);
        assertEquals(List.of("b1", "b3"), shown);
    }
}
