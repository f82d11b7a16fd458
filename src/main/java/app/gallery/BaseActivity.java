package app.gallery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draladex.photoframes.custom.ResponseModel;
import com.draladex.photoframes.utils.AppsRetriever;
import com.google.android.gms.ads.MobileAds;
import com.trendx.everest.mountain.everestphotoframes.R;

/**
 * Base of every screen after the splash: the banner and interstitial ads, the Back switch that an
 * interstitial holds while it shows, and the cross-promotion dialog.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null until setupRootLayout runs, and loadBannerAd needs it set.
     */
    public ViewGroup rootLayout;
    /**
     * Back is ignored while this is false. It starts true, so Back works unless something turns it
     * off.
     */
    public boolean backEnabled = true;

    /** Keeps the screen's root view group; the banner is added to it. */
    public void setupRootLayout(int id) {
        rootLayout = findViewById(id);
    }

    /**
     * Appends the banner as the last child of rootLayout, so setupRootLayout must run first.
     */
    public void loadBannerAd() {
        rootLayout.addView(MobileAds.bannerView(this));
    }

    /** Back is held while the interstitial shows; onAdDismissed runs when it closes. */
    public void showInterstitialAd() {
        // Back goes off before the ad call. If the ad closes within that call, onAdDismissed then
        // turns Back on again; in the reverse order Back would stay off.
        enableBackButton(false);
        MobileAds.showInterstitial(this, new Runnable() {
            @Override
            public void run() {
                onAdDismissed();
            }
        });
    }

    /**
     * An override must call this or run enableBackButton(true), or Back stays off after the ad.
     */
    public void onAdDismissed() {
        enableBackButton(true);
    }

    public void enableBackButton(boolean enabled) {
        backEnabled = enabled;
    }

    @Override
    public void onBackPressed() {
        // While disabled, Back is swallowed and the activity does not finish.
        if (backEnabled) super.onBackPressed();
    }

    /** Opens the store's details page of the given package. */
    public void openAppPackage(String packageName) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /**
     * Lists the cached promoted apps; a tap goes to the hosting activity, which must implement
     * CrossAppsAdapter.OnItemClickListener. Exit leaves the app, Cancel stays.
     */
    public void showPromoDialog() {
        ResponseModel responseModel = AppsRetriever.cachedPromo(this);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CrossAppsAdapter(R.layout.promo_item, responseModel.getApps(), this));
        new AlertDialog.Builder(this)
                .setTitle(R.string.promo_title)
                .setView(recyclerView)
                .setPositiveButton(R.string.promo_exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit finishes only this activity. Cancel has a null listener and just
                        // dismisses the dialog.
                        finish();
                    }
                })
                .setNegativeButton(R.string.promo_cancel, null)
                .show();
    }
}
