package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the outside ads SDK, which can't be had here: it is initialised with the app id,
 * its banner is a plain labelled view and its interstitial reports closed without showing
 * anything.
 */
public class MobileAds {
    public static String appId;

    /** Initialises the ads with the app id. */
    public static void initialize(Context context, String appId) {
        // Just stores the id; the real SDK initialises itself.
        MobileAds.appId = appId;
    }

    public static View bannerView(Context context) {
        TextView banner = new TextView(context);
        banner.setText("Ad · " + appId);
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.DKGRAY);
        banner.setPadding(0, 16, 0, 16);
        return banner;
    }

    public static void showInterstitial(Context context, Runnable onClosed) {
        onClosed.run();
    }
}
