package com.draladex.photoframes.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Builds the edge-detection effect.
 */
public final class EdgeDetector {

    /**
     * Sobel edge detection on the luminance: a new bitmap of the same size, white where the
     * photo's brightness changes sharply and black where it is flat. Edge pixels reuse their
     * nearest neighbours.
     */
    public static Bitmap detectEdges(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);

        int[] gray = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // The weights sum to 1, so gray stays within 0..255. Example: (100, 150, 200) gives
            // 29.9 + 88.05 + 22.8 = 140.75, which truncates to 140.
            gray[i] = (int) (Color.red(pixels[i]) * 0.299 + Color.green(pixels[i]) * 0.587
                    + Color.blue(pixels[i]) * 0.114);
        }

        int[] edges = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Row offsets are clamped at the top and bottom, so the 3×3 window never leaves the
            // array. The first row reuses itself as "up".
            int up = Math.max(y - 1, 0) * w, row = y * w, down = Math.min(y + 1, h - 1) * w;
            for (int x = 0; x < w; x++) {
                int left = Math.max(x - 1, 0), right = Math.min(x + 1, w - 1);
                int gx = gray[up + right] + 2 * gray[row + right] + gray[down + right]
                        - gray[up + left] - 2 * gray[row + left] - gray[down + left];
                int gy = gray[down + left] + 2 * gray[down + x] + gray[down + right]
                        - gray[up + left] - 2 * gray[up + x] - gray[up + right];
                // gx and gy reach at most ±1020 (4 × 255), so the squares can't overflow an int.
                // Magnitudes above 255 clamp to white. Example: a black-to-white step gives gx =
                // 1020, which becomes 255.
                int magnitude = Math.min(255, (int) Math.sqrt(gx * gx + gy * gy));
                // Color.rgb makes every pixel opaque; the source alpha is dropped.
                edges[row + x] = Color.rgb(magnitude, magnitude, magnitude);
            }
        }
        Bitmap edgeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        edgeBitmap.setPixels(edges, 0, w, 0, 0, w, h);
        return edgeBitmap;
    }
}
