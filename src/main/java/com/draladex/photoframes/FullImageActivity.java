/*
 * Shows one saved image full screen and lets the user set it as the wallpaper or share it.
 * onCreate rebuilds the list of .jpg and .png files in the app-named folder on external storage,
 * sorts it by name and reverses it, then shows the entry at the "position" extra. onClick acts on
 * that same entry. The list order must match the order used by the screen that sent the position,
 * or a different file is shown.
 */
package com.draladex.photoframes;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.gallery.BaseActivity;

import com.trendx.everest.mountain.everestphotoframes.R;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class FullImageActivity extends BaseActivity implements View.OnClickListener {

    public ImageView wallpaperButton;
    public File imageDir;
    public ImageView shareButton,frameImageView;
    public Bitmap bitmap;
    public ArrayList<File> imageFiles;
    /**
     * This is an index into imageFiles, read from the "position" extra. It only points at the
     * intended file while the folder holds the same files as when the index was chosen.
     */
    public int position;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setwallpaper:
                        // The file is decoded again instead of reusing the view's image. It is
                        // then stretched to exactly the screen's pixel width and height, so the
                        // aspect ratio is not kept. For example, a 1000×1000 image on a 1080×2340
                        // display becomes 1080×2340.
                        bitmap = BitmapFactory.decodeFile(imageFiles.get(position).getAbsolutePath());
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int scale_height = displayMetrics.heightPixels;
                        int scale_width = displayMetrics.widthPixels;
                        Bitmap scale_Photo = Bitmap.createScaledBitmap(bitmap, scale_width, scale_height, true);
                        WallpaperManager wallpaperManager1 = WallpaperManager.getInstance(this);
                        wallpaperManager1.setWallpaperOffsetSteps(1, 1);
                        // Asks for a wallpaper the same size as the screen, so the scaled bitmap
                        // fits it without further resizing.
                        wallpaperManager1.suggestDesiredDimensions(scale_width, scale_height);
                        // The bitmap is set through this second manager, which is obtained from
                        // the application context.
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(FullImageActivity.this.getApplicationContext());
                        try {
                            wallpaperManager.setBitmap(scale_Photo);
                            wallpaperManager.suggestDesiredDimensions(scale_width, scale_height);
                            Toast.makeText(getApplicationContext(), "Wallpaper Successfully Changed", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Unable to set Wallpaper", Toast.LENGTH_SHORT).show();
                        }
                break;
            case R.id.share:
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // The authority must match a FileProvider declared for the app. getUriForFile
                    // throws IllegalArgumentException for a file outside that provider's
                    // configured paths, and the catch below turns that into the toast.
                    Uri screenshotUri = FileProvider.getUriForFile(this, "com.trendx.everest.mountain.everestphotoframes.provider",
                            imageFiles.get(position));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                    // When the task is reset, the activity chosen to share with is cleared from
                    // it.
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    startActivity(Intent.createChooser(shareIntent, "Share using"));
                } catch (Exception e) {
                    Toast.makeText(FullImageActivity.this, "Something went wrong,try again", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fullimage);
        setupRootLayout(R.id.rootViewGroup);

        shareButton=findViewById(R.id.share);
        wallpaperButton=findViewById(R.id.setwallpaper);
        frameImageView=findViewById(R.id.frameImageView);
        imageFiles = new ArrayList<File>();

        shareButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);

        imageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                getResources().getString(R.string.app_name));

        // A missing folder is created here and the list stays empty.
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        } else {
            File[] files = imageDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    // The suffix check is case-sensitive, so names ending in ".JPG" or ".PNG" are
                    // not listed.
                    return filename.endsWith(".jpg") || filename.endsWith(".png");
                }
            });
            for (File file : files) {
                imageFiles.add(file);
            }
            // Saved files are named by their save time, so name order is save order; the
            // directory listing itself is in no set order.
            Collections.sort(imageFiles);
            // File ordering compares pathnames. For example, a.jpg, c.jpg, b.jpg sorts to a, b, c
            // and reverses to c, b, a, so position 0 is c.jpg.
            Collections.reverse(imageFiles);
        }

        Bundle extras = getIntent().getExtras();
        // getInt returns 0 when the key is absent, so a missing extra shows the first file.
        position = extras.getInt("position");
        frameImageView.setImageURI(Uri.fromFile(imageFiles.get(position)));
    }
}
