/*
 * Lists the saved .jpg and .png images in the app-named folder on external storage, newest name
 * first. Tapping a row opens FullImageActivity with that row's position. All setup runs inside one
 * try, so an exception is printed and leaves the screen partly set up. Back shows an interstitial
 * ad before leaving.
 */
package com.draladex.photoframes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.gallery.BaseActivity;
import app.gallery.ImageListAdapter;

import com.trendx.everest.mountain.everestphotoframes.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

public class SavedImagesActivity extends BaseActivity {

    public ListView listView;
    public ImageListAdapter imageAdapter ;
    public File imageDir;
    public ArrayList<File> imageFiles;
    @Override
    public void onBackPressed() {
        // The ad call comes first, then the normal back handling runs straight away.
        showInterstitialAd();
        super.onBackPressed();
    }
    @SuppressLint("ShowToast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview_images);

        try {
            setupRootLayout(R.id.rootViewGroup);
            listView = findViewById(R.id.listViewArray);
            imageFiles = new ArrayList<File>();
            enableBackButton(true);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;

            imageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + getResources().getString(R.string.app_name));

            // When the folder is missing it is created and the list stays empty, so the adapter
            // shows no rows.
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            } else {
                // This filter, the sort and the reverse below must stay identical to
                // FullImageActivity. That screen rebuilds the list itself and trusts the passed
                // position.
                File[] files = imageDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.endsWith(".jpg") || filename.endsWith(".png");
                    }
                });
                // listFiles returns null if the path is not a readable directory; the loop then
                // throws, and the outer catch prints the error.
                for (File file : files) {
                    imageFiles.add(file);
                }
                // Saved files are named by their save time, so name order is save order; the
                // directory listing itself is in no set order.
                Collections.sort(imageFiles);
                Collections.reverse(imageFiles);
            }

            // The adapter gets the list only after it has been filled and ordered, so row
            // positions match the sorted order.
            imageAdapter = new ImageListAdapter(SavedImagesActivity.this,
                    R.layout.list_item, imageFiles);
            listView.setAdapter(imageAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getApplicationContext(), FullImageActivity.class);
                    // For example, with rows 3.jpg, 2.jpg, 1.jpg, tapping the second row sends 1,
                    // and the full view loads 2.jpg as long as the folder has not changed.
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
