/*
 * Checks the editor's pixel effects on bitmaps a few pixels wide, where each expected colour can
 * be worked out by hand; the effects are called directly, without opening an activity.
 */
package com.draladex.photoframes;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.draladex.photoframes.utils.EdgeDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The editor's effects on small bitmaps with known pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    /**
     * Colours are row-major; the height is the count divided by the width, so 15 colours at width
     * 5 make 3 rows.
     */
    static Bitmap pixels(int width, int... colors) {
        Bitmap bitmap = Bitmap.createBitmap(width, colors.length / width, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colors, 0, width, 0, 0, width, colors.length / width);
        return bitmap;
    }

    @Test
    public void colourEffectsFollowTheirFormulas() {
        Bitmap photo = pixels(3, Color.rgb(100, 150, 200), Color.rgb(128, 40, 160), Color.rgb(100, 80, 60));

        // 140 is what 0.299, 0.587, 0.114 weighting gives for (100, 150, 200), 140.75, with the
        // fraction dropped.
        assertEquals(Color.rgb(140, 140, 140), new FramesAttachActivity().toGrayscale(photo).getPixel(0, 0));

        Bitmap contrast = FramesAttachActivity.adjustContrast(photo, 100);
        // Channels stay within 0 to 255: green 40 drops to 0 and blue 160 rises to 255.
        assertEquals(Color.rgb(129, 0, 255), contrast.getPixel(1, 0));

        Bitmap tinted = FramesAttachActivity.tintChannels(pixels(1, Color.rgb(120, 120, 120)), 10, 10.0, 10.0, 0.0);
        assertEquals(Color.rgb(220, 220, 120), tinted.getPixel(0, 0));

        // Saturated to full, (100, 80, 60) is (100, 50, 0), ORed into the original.
        assertEquals(Color.rgb(100, 80 | 50, 60), FramesAttachActivity.adjustSaturation(photo, 3).getPixel(2, 0));
    }

    @Test
    public void edgeDetectionIsWhiteOnlyWhereBrightnessChanges() {
        int k = Color.BLACK, w = Color.WHITE;
        // Each row is two black then three white pixels. In row 1 the rows above and below match
        // it, so gy is 0; at x 1 and x 2, gx is 4 times 255, clamped to white, and elsewhere both
        // sides agree, giving black.
        Bitmap step = pixels(5, k, k, w, w, w, k, k, w, w, w, k, k, w, w, w);
        Bitmap edges = EdgeDetector.detectEdges(step);
        assertEquals(5, edges.getWidth());
        assertEquals(3, edges.getHeight());
        int[] row = new int[5];
        edges.getPixels(row, 0, 5, 0, 1, 5, 1);
        assertEquals(Color.BLACK, row[0]);
        assertEquals(Color.WHITE, row[1]);
        assertEquals(Color.WHITE, row[2]);
        assertEquals(Color.BLACK, row[3]);
        assertEquals(Color.BLACK, row[4]);
    }
}
