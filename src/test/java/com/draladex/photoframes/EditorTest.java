/*
 * Drives the photo editor in Robolectric with native graphics. Setup writes a 200 by 150 blue
 * JPEG, opens the editor on it with the fifth frame and waits for the decode. The tests then check
 * touch handling on the photo and the text, the frame and effect dialogs, and saving, sharing and
 * setting the wallpaper, using Device's helpers for storage and waiting.
 */
package com.draladex.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.trendx.everest.mountain.everestphotoframes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    File storage;
    FramesAttachActivity editor;

    @Before
    public void openPhotoInFrameFive() throws Exception {
        storage = Device.storage();
        File photo = new File(storage, "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The static outlives a test, so it is cleared here; a bitmap left by an earlier test
        // would otherwise satisfy the wait below at once.
        FramesAttachActivity.sourceBitmap = null;
        // Frame indexes start at 0, so 4 is the fifth frame, the one drawn from photo05.
        Intent intent = new Intent().putExtra("sel_img_path", photo.getAbsolutePath()).putExtra("sel_frame_img", 4);
        editor = Robolectric.buildActivity(FramesAttachActivity.class, intent).setup().get();
        Device.idleUntil(() -> FramesAttachActivity.sourceBitmap != null && editor.photoView.getDrawable() != null, 10000);
    }

    /**
     * Builds a touch event from x, y pairs, one pointer per pair with ids 0, 1 and so on;
     * touch(ACTION_MOVE, 100, 100, 350, 100) gives two fingers 250 pixels apart.
     */
    static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void thePhotoShowsUnderTheFrameAndMovesZoomsWhileTheTextDrags() {
        assertEquals(R.drawable.photo05, shadowOf(editor.frameView.getBackground()).getCreatedFromResId());
        assertEquals(200, FramesAttachActivity.sourceBitmap.getWidth());

        editor.photoView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        editor.photoView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 150));
        assertEquals(30f, editor.photoView.getTranslationX(), 0.01f);
        assertEquals(50f, editor.photoView.getTranslationY(), 0.01f);

        // The pointer index goes into the action's index bits, saying that the finger at index 1
        // is the one going down.
        int pointer1Down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        editor.photoView.dispatchTouchEvent(touch(pointer1Down, 100, 100, 300, 100));
        // The first move, to a span of 250, starts the scale gesture; the second doubles the span
        // to 500, so the scale becomes 2. Two-finger moves don't drag, so the translation stays at
        // 30.
        editor.photoView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 350, 100));
        editor.photoView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 600, 100));
        assertEquals(2f, editor.photoView.getScaleX(), 0.01f);
        assertEquals(30f, editor.photoView.getTranslationX(), 0.01f);

        editor.frameText.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 200));
        // The text is expected to centre horizontally on the touch point.
        assertEquals(150 - editor.frameText.getWidth() / 2f, editor.frameText.getX(), 0.01f);
    }

    @Test
    public void theFramesDialogChangesTheFrameAndAChosenEffectReplacesThePhoto() throws Exception {
        editor.framesButton.performClick();
        Gallery frames = editor.frameDialog.findViewById(R.id.gallerydlg);
        assertEquals(10, frames.getAdapter().getCount());
        // Item 7 is the eighth frame, so photo08 is expected.
        frames.performItemClick(null, 7, 7);
        assertEquals(R.drawable.photo08, shadowOf(editor.frameView.getBackground()).getCreatedFromResId());
        assertFalse(editor.frameDialog.isShowing());

        editor.effectsButton.performClick();
        // A minute, longer than the other waits, for the effects to be ready.
        Device.idleUntil(() -> editor.effectDialog != null && editor.effectDialog.isShowing(), 60000);
        Gallery effects = editor.effectDialog.findViewById(R.id.effectsgallery);
        assertEquals(10, effects.getAdapter().getCount());
        effects.performItemClick(null, 9, 9);
        Bitmap edges = editor.effectBitmaps[9];
        Device.idleUntil(() -> {
            Drawable shown = editor.photoView.getDrawable();
            // Compared by identity: the photo must show the very bitmap held at index 9, not a
            // copy.
            return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == edges;
        }, 10000);
    }

    @Test
    public void saveWritesAJpegSharesACopyAndSetsTheWallpaper() throws Exception {
        editor.saveBtn.performClick();
        File folder = new File(storage, editor.getString(R.string.app_name));
        // Saving finishes asynchronously, so the folder is polled until one file appears.
        Device.idleUntil(() -> folder.list() != null && folder.list().length == 1, 15000);
        assertTrue(folder.list()[0].endsWith(".jpg"));
        assertEquals("Image is Saved in  " + editor.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.backEnabled);

        editor.shareButton.performClick();
        assertTrue(new File(storage, "temp.jpg").length() > 0);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.trendx.everest.mountain.everestphotoframes.provider", shared.getAuthority());

        editor.wallpaperButton.performClick();
        editor.wallpaperDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the button runs before the wallpaper is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(WallpaperManager.getInstance(editor)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Done last, because from here on the storage root is a plain file and nothing can be
        // saved for the rest of the test.
        Device.unwritableStorage(storage);
        editor.saveBtn.performClick();
        Device.idleUntil(() -> !editor.saveProgressDialog.isShowing(), 15000);
        assertEquals("Unable to save Image", ShadowToast.getTextOfLatestToast());
    }
}
