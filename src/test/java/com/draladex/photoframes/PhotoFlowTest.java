/*
 * Follows a photo from the home screen to the editor: a picked gallery image or a camera shot
 * reaches the frame picker as a file path, and the frame picker passes that path and the chosen
 * frame index on. Robolectric's activity shadow hands back the results the camera and gallery apps
 * would return.
 */
package com.draladex.photoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Gallery;

import androidx.core.content.FileProvider;

import com.trendx.everest.mountain.everestphotoframes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Pick or take a photo, then choose its frame. The camera and gallery apps are the test. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFlowTest {

    MainActivity home;
    ShadowActivity shadow;

    @Before
    public void openHome() throws Exception {
        // Storage first, then every permission granted, so the buttons start their intents without
        // asking.
        Device.storage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(HomeTest.PERMISSIONS);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(home);
    }

    @Test
    public void aPickedPhotoOpensTheFramePickerWithItsPath() {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A real MediaStore row, so the picked URI has a file path in its DATA column that the app
        // is expected to pass on.
        Uri picked = home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        String path;
        try (Cursor cursor = home.getContentResolver().query(picked, null, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }
        // The stored path contains the display name.
        assertTrue(path.contains("beach"));

        home.findViewById(R.id.btnGall).performClick();
        // The gallery's answer: RESULT_OK with the picked URI as data, delivered to the request
        // the click started.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(GalleryImagesActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(path, picker.getStringExtra("sel_img_path"));
    }

    @Test
    public void theCameraWritesToTheProviderUriOfTheTempFileWhichThenOpensTheFramePicker() {
        home.findViewById(R.id.btnCamera).performClick();
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        Uri expected = FileProvider.getUriForFile(home,
                "com.trendx.everest.mountain.everestphotoframes.provider", home.getTempImageFile());
        // The camera is told to write into the temporary file through its provider URI rather than
        // a file path.
        assertEquals(expected, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // No data intent: the camera wrote to the URI it was given, so the app is expected to open
        // the temporary file's path.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(GalleryImagesActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(home.getTempImageFile().getAbsolutePath(), picker.getStringExtra("sel_img_path"));
    }

    @Test
    public void theFramePickerOffersTenFramesAndOpensTheEditorWithTheChosenOne() {
        Intent intent = new Intent(home, GalleryImagesActivity.class).putExtra("sel_img_path", "/sdcard/a.jpg");
        GalleryImagesActivity picker = Robolectric.buildActivity(GalleryImagesActivity.class, intent).setup().get();
        Gallery gallery = picker.findViewById(R.id.listGallery);
        assertEquals(10, gallery.getAdapter().getCount());

        // Selects the fourth frame; idling lets work posted by the selection change run before the
        // Select button reads it.
        gallery.setSelection(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        picker.findViewById(R.id.btnSelect).performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(FramesAttachActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/a.jpg", editor.getStringExtra("sel_img_path"));
        assertEquals(3, editor.getIntExtra("sel_frame_img", -1));
        // The picker finishes, so Back from the editor doesn't return to it.
        assertTrue(picker.isFinishing());
    }
}
