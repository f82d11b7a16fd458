/*
 * Tests the home screen's promo list against a local HTTP feed server and the shared preferences
 * where the synced feed is cached. sync runs AppsRetriever.syncIfDue and waits for its background
 * thread, so the test can then read the "promo_apps" and "prev_sync_time" keys. The two back-press
 * tests write the cache directly. They then check whether back on home opens a dialog of cached
 * apps or simply leaves.
 */
package com.draladex.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sync.PromoSyncThread;

import com.draladex.photoframes.utils.AppsRetriever;
import com.sun.net.httpserver.HttpServer;
import com.trendx.everest.mountain.everestphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import promo.PromoFeedServer;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    /**
     * Relative path, resolved against the working directory of the test run; it holds promo.json
     * and the files it names.
     */
    static final File FEED = new File("stubs/promo/feed");

    /**
     * The file name must match the one the app reads and writes, or every lookup here would return
     * its default.
     */
    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("nagole_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Fails if the sync thread is still set after a join of up to 10 seconds, so a hung or slow
     * sync shows up as an assertion error.
     */
    static void sync() throws InterruptedException {
        AppsRetriever.syncIfDue(RuntimeEnvironment.getApplication());
        PromoSyncThread thread = AppsRetriever.syncThread;
        // No thread was started when syncIfDue found nothing due, so the join is skipped.
        if (thread != null) thread.join(10000);
        assertNull(AppsRetriever.syncThread);
    }

    @Test
    public void aDueSyncCachesTheFeedAndItsTimeButAMalformedFeedCachesNothing() throws Exception {
        // Stopped in finally so port 8088 is freed even if sync throws, letting the second half
        // bind it again.
        HttpServer server = PromoFeedServer.start(8088, FEED);
        try {
            sync();
        } finally {
            server.stop(0);
        }
        assertTrue(preferences().getString("promo_apps", "").contains("com.example.sketchpad"));
        assertTrue(preferences().getLong("prev_sync_time", 0) > 0);

        File broken = Files.createTempDirectory("feed").toFile();
        // A truncated JSON array, served as promo.json so parsing the feed fails.
        Files.write(new File(broken, "promo.json").toPath(), "{\"apps\": [".getBytes());
        // Clearing drops the first run's cache and sync time, so this sync is due again and the
        // checks below cannot see leftovers.
        preferences().edit().clear().commit();
        server = PromoFeedServer.start(8088, broken);
        try {
            sync();
        } finally {
            server.stop(0);
        }
        assertNull(preferences().getString("promo_apps", null));
        assertEquals(0, preferences().getLong("prev_sync_time", 0));
    }

    /**
     * Depth-first search of the view tree; returns the first RecyclerView found, or null when
     * there is none.
     */
    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void backOnHomeListsTheCachedAppsAndATapOpensItsStorePage() throws Exception {
        String feed = new String(Files.readAllBytes(new File(FEED, "promo.json").toPath()));
        // Stores the feed in the same processed form sync writes, with a current sync time so no
        // sync is due when the activity starts.
        preferences().edit().putString("promo_apps", AppsRetriever.processResponse(feed))
                .putLong("prev_sync_time", System.currentTimeMillis()).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        // Runs pending main-thread work so the list lays out and binds its rows before a view
        // holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = findList(dialog.getWindow().getDecorView());
        assertEquals(2, list.getAdapter().getItemCount());
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Collage Maker", ((TextView) second.findViewById(R.id.promo_label)).getText().toString());

        // The tap must start a market details view whose id is the package of the tapped app.
        second.performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.collagemaker"), store.getData());
    }

    @Test
    public void backOnHomeWithNothingCachedLeaves() {
        // Only the time is stored, with no promo_apps, so there is nothing to list and back
        // finishes the activity.
        preferences().edit().putLong("prev_sync_time", System.currentTimeMillis()).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
