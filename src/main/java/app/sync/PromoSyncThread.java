/*
 * Fetches promo data on a background thread, turns it into a string with
 * AppsRetriever.processResponse, and saves it as "promo_apps" in the private "nagole_preferences"
 * store, followed by the current time as "prev_sync_time". When run ends, after success or
 * failure, it sets AppsRetriever.syncThread back to null.
 */
package app.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.draladex.photoframes.utils.AppsRetriever;

public final class PromoSyncThread extends Thread {
    public final Context context;

    @Override
    public void run() {
        try {
            String response = AppsRetriever.stringFromURL();
            String promo = AppsRetriever.processResponse(response);

            SharedPreferences preferences =
                    context.getSharedPreferences("nagole_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("promo_apps", promo);
            editor.apply();

            // The time is only recorded if fetching and processing both finished without throwing,
            // because any exception jumps straight to the catch.
            long current = System.currentTimeMillis();
            preferences =
                    context.getSharedPreferences("nagole_preferences", Context.MODE_PRIVATE);
            editor = preferences.edit();
            editor.putLong("prev_sync_time", current);
            editor.apply();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        AppsRetriever.syncThread = null;
    }

    public PromoSyncThread(Context context) {
        this.context = context;
    }
}
