package com.draladex.photoframes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What Robolectric's device lacks or keeps between tests. */
final class Device {

    /** Runs the main looper until background work (Glide, the app's threads) has posted back. */
    static void idleUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Runs the tasks posted to the main thread so far. Background threads keep working
            // during the sleep below.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            // Fails the test once the deadline passes without done turning true.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** A one-colour PNG in the app's folder of saved images. */
    static File savedImage(File storage, String name, int color) throws IOException {
        File folder = new File(storage, "Photo Frames");
        folder.mkdirs();
        // 8×8 is enough for the pixel checks at (0, 0).
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Puts the public folders (Pictures) under the external storage root, as on a device, and
     * drops the roots that FileProvider cached from an earlier test's temporary folders.
     */
    static File storage() throws ReflectiveOperationException {
        // The parent of Pictures becomes the storage root, so Pictures lies under the folder this
        // returns.
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Reflection on FileProvider's private static cache of roots by authority. It depends on
        // that field's name.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        return root;
    }

    /** Points the external storage root at a plain file, so nothing can be written under it. */
    static void unwritableStorage(File storage) throws IOException {
        File blocked = new File(storage, "blocked");
        // The root becomes a regular file, so no folder can be made under it and saves fail.
        blocked.createNewFile();
        ShadowEnvironment.setExternalStorageDirectory(blocked.toPath());
    }
}
