/*
 * Opens the full-size viewer on the second of two saved images and checks what it shows, what it
 * shares and that it sets the wallpaper, using native graphics so the pixels can be read.
 */
package com.draladex.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.trendx.everest.mountain.everestphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class FullImageTest {

    @Test
    public void showsTheImageAtItsPositionAndSharesOrSetsItAsWallpaper() throws Exception {
        File storage = Device.storage();
        // Two one-colour images, so the shown pixel tells which file the position chose.
        File older = Device.savedImage(storage, "1000.png", Color.RED);
        Device.savedImage(storage, "2000.png", Color.GREEN);

        Intent intent = new Intent().putExtra("position", 1);
        FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class, intent).setup().get();
        ImageView image = full.findViewById(R.id.frameImageView);
        // Position 1 is expected to show the red 1000.png, not the green 2000.png.
        assertEquals(Color.RED, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));

        full.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(full).getNextStartedActivity();
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI must be the provider URI of that same file, so sharing follows the shown
        // position.
        assertEquals(FileProvider.getUriForFile(full, "com.trendx.everest.mountain.everestphotoframes.provider", older), shared);

        full.findViewById(R.id.setwallpaper).performClick();
        assertNotNull(shadowOf(WallpaperManager.getInstance(full)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
