/*
 * Exercises the saved-images screen using image files that Device helpers write into the storage
 * folder. It checks the listing order and that a row tap opens the full view, then runs each row's
 * share, set-wallpaper and delete buttons. Dialog confirmations go through clickYes. Native
 * graphics mode gives the written bitmaps real pixels, so setting the wallpaper has an image to
 * store.
 */
package com.draladex.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.trendx.everest.mountain.everestphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SavedCollectionTest {

    /**
     * Taps the positive button of the latest dialog, then idles the main looper so work posted by
     * the click finishes before the caller asserts.
     */
    static void clickYes() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedImagesAreListedNewestFirstAndEachRowSharesSetsTheWallpaperOrDeletes() throws Exception {
        File storage = Device.storage();
        File oldest = Device.savedImage(storage, "1000.jpg", Color.RED);
        Device.savedImage(storage, "2000.jpg", Color.GREEN);
        File newest = Device.savedImage(storage, "3000.png", Color.BLUE);
        // A non-image file; the count of 3 below shows it is left out of the list.
        Device.savedImage(storage, "notes.txt", Color.BLACK);

        SavedImagesActivity saved = Robolectric.buildActivity(SavedImagesActivity.class).setup().get();
        ListView list = saved.findViewById(R.id.listViewArray);
        ListAdapter adapter = list.getAdapter();
        // 3000.png is expected first and 1000.jpg last, so the list runs from the highest name to
        // the lowest.
        assertEquals(3, adapter.getCount());
        assertEquals(newest, adapter.getItem(0));
        assertEquals(oldest, adapter.getItem(2));

        // The clicked position, 1 here, is passed on as the "position" extra of the full-image
        // intent.
        list.performItemClick(null, 1, 1);
        Intent full = shadowOf(saved).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(1, full.getIntExtra("position", -1));

        // Builds the row for position 0, the newest image, so its buttons act on 3000.png.
        View row = adapter.getView(0, null, list);
        row.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        // The send intent is wrapped in a chooser; its stream URI comes from the app's provider
        // authority, and a temp.jpg copy is written to storage.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.trendx.everest.mountain.everestphotoframes.provider", shared.getAuthority());
        assertTrue(new File(storage, "temp.jpg").length() > 0);

        // With storage unwritable, the temp copy cannot be made, so share shows a toast and starts
        // nothing.
        Device.unwritableStorage(storage);
        row.findViewById(R.id.share).performClick();
        assertEquals("Unable to share Image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(saved).getNextStartedActivity());

        row.findViewById(R.id.set_wall).performClick();
        clickYes();
        assertNotNull(shadowOf(WallpaperManager.getInstance(saved)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Delete also asks for confirmation; afterwards the file is gone and the adapter holds 2
        // rows.
        row.findViewById(R.id.delete).performClick();
        clickYes();
        assertFalse(newest.exists());
        assertEquals(2, adapter.getCount());

        saved.onBackPressed();
        assertTrue(saved.isFinishing());
    }
}
