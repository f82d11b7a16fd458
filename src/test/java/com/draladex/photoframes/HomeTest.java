/*
 * Covers the home screen: the permission request each of its three buttons makes and how a refusal
 * leads to the app's settings page, what each button starts once permissions are granted, the
 * banner added to the root layout, and Back being held and released around an interstitial.
 */
package com.draladex.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.trendx.everest.mountain.everestphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The permissions the home buttons ask for; PhotoFlowTest grants the same set.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void refusedPermissionsAreAskedWithEachButtonsCodeAndLeadToTheAppSettings() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        // Each button paired with the request code its permission request is expected to use.
        int[][] buttonsAndCodes = {{R.id.btnCamera, 456}, {R.id.btnGall, 123}, {R.id.btnColl, 789}};
        for (int[] buttonAndCode : buttonsAndCodes) {
            home.findViewById(buttonAndCode[0]).performClick();
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            assertEquals(buttonAndCode[1], request.requestCode);
            // Drops whatever the click started, so the next started activity read below is the one
            // the dialog's button opens.
            shadow.getNextStartedActivity();

            home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets work posted by the button run before the started activity is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent settings = shadow.getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals(Uri.parse("package:" + home.getPackageName()), settings.getData());
        }
    }

    @Test
    public void grantedButtonsStartCameraGalleryAndCollectionUnderTheBanner() throws Exception {
        Device.storage();
        // Granted before the activity is built, so the buttons skip their requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);

        ViewGroup root = home.findViewById(R.id.rootViewGroup);
        // The banner is expected to be the last child added to the root layout.
        TextView banner = (TextView) root.getChildAt(root.getChildCount() - 1);
        assertEquals("Ad · " + home.getString(R.string.ad_app_id), banner.getText().toString());

        home.findViewById(R.id.btnCamera).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadow.getNextStartedActivity().getAction());
        home.findViewById(R.id.btnGall).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery pick is expected to use request code 1.
        assertEquals(1, pick.requestCode);
        home.findViewById(R.id.btnColl).performClick();
        assertEquals(SavedImagesActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInterstitialHoldsBackUntilItClosesIntoOnAdDismissed() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.enableBackButton(false);
        home.onBackPressed();
        assertFalse(home.isFinishing());

        home.showInterstitialAd();
        home.onBackPressed();
        // Finishing here means Back was enabled again by the time showInterstitialAd returned, so
        // the dismissal callback had already run.
        assertTrue(home.isFinishing());
    }
}
