/*
 * Lets the user pick one of ten frame drawables for an image chosen earlier. The incoming
 * "sel_img_path" extra and the gallery's current selection are kept in static fields. The select
 * button sends both to FramesAttachActivity and closes this screen.
 */
package com.draladex.photoframes;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import app.gallery.BaseActivity;
import app.gallery.Styleables;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import com.trendx.everest.mountain.everestphotoframes.R;

public class GalleryImagesActivity extends BaseActivity {

    public ImageView selectButton;
    /**
     * Static, so the value outlives this activity instance; each onCreate overwrites it from the
     * intent, storing null when the extra is absent.
     */
    public static String selectedImagePath;
    /**
     * Static, so it keeps the index from an earlier visit until the gallery reports a selection in
     * this one.
     */
    public static int selectedFrame;
    /**
     * selectedFrame is a position in this array, so reordering it changes which drawable each
     * index names.
     */
    public static Integer[] frameIds = {
            R.drawable.photo01, R.drawable.photo02, R.drawable.photo03, R.drawable.photo04,
            R.drawable.photo05, R.drawable.photo06, R.drawable.photo07, R.drawable.photo08,
            R.drawable.photo09, R.drawable.photo10
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_images_gallery);
        setupRootLayout(R.id.rootViewGroup);

        Intent intent = getIntent();
        selectedImagePath = intent.getStringExtra("sel_img_path");

        selectButton = findViewById(R.id.btnSelect);
        Gallery gallery = findViewById(R.id.listGallery);
        gallery.setAdapter(new ImageAdapter(this));

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                selectedFrame = index;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchFrames(GalleryImagesActivity.this);
            }
        });

    }

    public static void launchFrames(GalleryImagesActivity galleryImagesActivity) {
        galleryImagesActivity.openFramesAttach();
    }

    public final void openFramesAttach() {
        // finish() runs right after the launch, so going back from the frames screen skips this
        // one.
        Intent intent = new Intent(this, FramesAttachActivity.class).putExtra("sel_img_path", selectedImagePath)
                .putExtra("sel_frame_img", selectedFrame);
        startActivity(intent);
        finish();
    }

    public class ImageAdapter extends BaseAdapter {

        public Context context;

        public ImageAdapter(Context c) {
            context = c;

            TypedArray taArray = obtainStyledAttributes(Styleables.MyGallery);
            taArray.getResourceId(0, 0);
            taArray.recycle();
        }

        public int getCount() {
            return frameIds.length;
        }

        /**
         * Returns the position itself, boxed, rather than a drawable id.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on every call and convertView is never reused.
            ImageView imageView = new ImageView(context);
            // The signature is tied to the app version, so disk-cache entries from another version
            // of the app are not reused. Skipping the memory cache means each bind is served from
            // the disk cache or decoded again.
            Glide.with(context)
                    .load(frameIds[position])
                    .apply(RequestOptions.signatureOf(ApplicationVersionSignature.obtain(context)))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                    .into(imageView);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Padding is left 10, top 30, right 30, bottom 10, in raw pixels rather than dp.
            imageView.setPadding(10, 30, 30, 10);
            return imageView;
        }

    }
}
