package com.draladex.photoframes.utils;

import android.content.Context;
import android.text.format.DateUtils;

import app.sync.PromoSyncThread;

import com.draladex.photoframes.custom.ResponseModel;
import com.google.gson.Gson;
import com.trendx.everest.mountain.everestphotoframes.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the cross-promotion feed and decides whether the cached feed is worth showing.
 */
public final class AppsRetriever {
    /**
     * One day is 86,400,000 ms.
     */
    public static final long SYNC_INTERVAL = DateUtils.DAY_IN_MILLIS;
    /** The running sync, if any; PromoSyncThread clears it when it ends. */
    public static PromoSyncThread syncThread;
    /**
     * Only syncIfDue sets this, and stringFromURL reads it.
     */
    public static String feedUrl;

    /** Starts a sync when none runs and the last one is over a day old. */
    public static synchronized void syncIfDue(Context context) {
        feedUrl = context.getString(R.string.promo_feed_url);
        // With no stored time the default is 0, so the first call always finds the sync due.
        long prevSyncTime = context.getSharedPreferences("nagole_preferences", Context.MODE_PRIVATE)
                .getLong("prev_sync_time", 0);
        // The synchronized method and the null check keep at most one sync thread. The check is
        // strictly greater, so exactly one day old is not yet due.
        if (syncThread == null && System.currentTimeMillis() - prevSyncTime > SYNC_INTERVAL) {
            // The application context keeps the thread from holding the calling activity.
            syncThread = new PromoSyncThread(context.getApplicationContext());
            syncThread.start();
        }
    }

    public static String stringFromURL() throws IOException {
        // try-with-resources closes the stream even when a read throws.
        try (InputStream in = new URL(feedUrl).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoding happens once all bytes are in, so a multi-byte character split across two
            // reads stays whole.
            return out.toString("UTF-8");
        }
    }

    /** Parses the feed; what it returns is what the Back dialog reads. A malformed feed throws. */
    public static String processResponse(String response) {
        Gson gson = new Gson();
        // The round trip through ResponseModel keeps only the fields it declares and drops other
        // keys.
        return gson.toJson(gson.fromJson(response, ResponseModel.class));
    }

    /** The string cached under the key in the "nagole_preferences" file, or null. */
    public static String readPreference(Context context, String key) {
        return context.getSharedPreferences("nagole_preferences", Context.MODE_PRIVATE).getString(key, null);
    }

    /** The feed cached by the last sync, or null. */
    public static ResponseModel cachedPromo(Context context) {
        // With nothing cached, Gson receives null and returns null.
        return new Gson().fromJson(readPreference(context, "promo_apps"), ResponseModel.class);
    }

    /** Whether the cached feed holds an app. */
    public static boolean shouldShowPromo(Context context) {
        ResponseModel responseModel = cachedPromo(context);
        // A null model, a null list and an empty list all give false.
        return responseModel != null && responseModel.getApps() != null && !responseModel.getApps().isEmpty();
    }
}
