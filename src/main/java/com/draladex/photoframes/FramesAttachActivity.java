/*
 * Puts a chosen photo behind a decorative frame, lets the user drag a text label over it, swap in
 * one of ten pixel-effect previews, and then save, share or set the framed result as wallpaper.
 * onCreate reads the image path and frame index from the intent, loads the image twice through
 * Glide (a bitmap kept in static sourceBitmap for effects, and a display copy in photoView), and
 * sends every button to FrameClickListener. The first effect request downsizes sourceBitmap on a
 * worker thread and builds effectBitmaps, which a Gallery dialog then offers. Save, share and
 * wallpaper all capture mainFrame's drawing.
 */
package com.draladex.photoframes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.draladex.photoframes.utils.EdgeDetector;
import com.trendx.everest.mountain.everestphotoframes.R;

import app.gallery.BaseActivity;
import app.gallery.Styleables;
import base.app.gallery.listener.PhotoTouchListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Random;

/**
 * Most fields are public and are read by the inner adapters, the click listener and the worker
 * threads, so these objects all share one set of state.
 */
public class FramesAttachActivity extends BaseActivity {
    /**
     * Written by EffectAdapter.getView with the position of the most recently built preview view,
     * which follows the Gallery's layout order rather than the user's choice.
     */
    public static int lastEffectIndex;
    /**
     * Stays null until showEffectChooser's worker finishes without an exception. Its order gives
     * each gallery position its meaning: 0 grayscale, 1 inverted, 2 blue, 3 tinted, 4 brightened,
     * 5 contrast, 6 noise, 7 white speckle, 8 saturation, 9 edges.
     */
    public Bitmap[] effectBitmaps;
    public TextView frameText;
    /**
     * Save, share and wallpaper all capture this view, so whatever it draws at that moment (photo
     * or effect, frame and label) is what leaves the app.
     */
    public FrameLayout mainFrame;
    public ImageView frameView;
    public ImageView shareButton;
    public Dialog effectDialog;

    public ProgressDialog loadingDialog;
    /**
     * Static and filled asynchronously by the first Glide load in onCreate; until that callback
     * runs it holds null, or the bitmap left by an earlier instance of this activity.
     */
    public static Bitmap sourceBitmap;

    /**
     * Display size in pixels, read once in onCreate; it sets the wallpaper bitmap size and,
     * halved, the size of each effect preview cell.
     */
    public int screenWidth;
    public int screenHeight;
    public ProgressDialog saveProgressDialog;

    /**
     * Bitmaps that hold the effect previews
     */
    public static Bitmap grayscaleBitmap;
    public static Bitmap invertedBitmap;
    public static Bitmap blueTintBitmap;
    public static Bitmap sepiaBitmap;
    public static Bitmap brightenedBitmap;
    public static Bitmap contrastBitmap;
    public static Bitmap noiseBitmap;
    public static Bitmap sparkleBitmap;
    public static Bitmap saturatedBitmap;
    public static Bitmap edgeDetectionBitmap;

    //source image resized for the effect previews
    public Bitmap resizedSource;
    /**
     * Assigned in confirmWallpaper before show(); both button handlers dismiss the dialog through
     * this field.
     */
    public AlertDialog wallpaperDialog;
    /**
     * Only the frame picker uses this field; confirmWallpaper builds with its own local variable
     * of the same name.
     */
    public AlertDialog.Builder builder;
    /**
     * Path taken from the launching intent's sel_img_path extra and passed to both Glide loads.
     */
    public static String selectedImagePath;
    /**
     * Frame drawables, indexed both by the intent's sel_frame_img extra and by the picker's
     * position. FrameAdapter takes its count and its images from this array, so a new entry here
     * also appears in the picker.
     */
    public static Integer[] frameIds = {
            R.drawable.photo01,
            R.drawable.photo02,
            R.drawable.photo03,
            R.drawable.photo04,
            R.drawable.photo05,
            R.drawable.photo06,
            R.drawable.photo07,
            R.drawable.photo08,
            R.drawable.photo09,
            R.drawable.photo10,
    };
    public AlertDialog frameDialog;
    public String fileName;
    public ImageView saveBtn;
    /**
     * Holds the composite from the most recent save, captured just before it is written to disk.
     */
    public Bitmap frameSnapshot= null;
    /**
     * Static index into frameIds, so it carries over to later instances. The picker updates it as
     * the gallery's selection moves or on a tap, and the select button applies it.
     */
    public static int selectedFrame;
    public ImageView wallpaperButton;
    public ImageView framesButton;
    public ImageView effectsButton;
    public ImageView photoView;
    /**
     * Written on applyEffect's worker thread and read on the UI thread straight afterwards; if the
     * lookup fails it keeps its previous value.
     */
    public Bitmap selectedEffect;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android throws once
        // content is set; the fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_frame_attach);
        enableBackButton(true);

        // Read once here; setAsWallpaper and EffectAdapter use these values rather than querying
        // the display again.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        shareButton = findViewById(R.id.btnShare);
        frameText = findViewById(R.id.textonframe);
        framesButton = findViewById(R.id.btnFrames);
        effectsButton = findViewById(R.id.btnEffects);

        wallpaperButton = findViewById(R.id.btnSetWall);
        photoView = findViewById(R.id.moveImageView);
        mainFrame = findViewById(R.id.mainframe);
        frameView = findViewById(R.id.frameImageView);
        // Touches on the photo go to PhotoTouchListener, which is handed this activity.
        photoView.setOnTouchListener(new PhotoTouchListener(this));

        selectedImagePath = getIntent().getStringExtra("sel_img_path");
        // The default of 0 selects the first frame when the extra is missing; any value outside
        // 0..frameIds.length - 1 throws ArrayIndexOutOfBoundsException on the next line.
        int framePosition=getIntent().getIntExtra("sel_frame_img",0);
        // The frame is set as the ImageView's background, so any image later set on frameView
        // would draw over it.
        frameView.setBackgroundResource(frameIds[framePosition]);


        // This first load only keeps the decoded bitmap for effect generation and leaves photoView
        // alone. The load is asynchronous, so sourceBitmap may still be unset when onCreate
        // returns.
        Glide.with(this)
                .asBitmap()
                .load(selectedImagePath)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        sourceBitmap = resource;

                    }
                });

        // Second load of the same path, this time straight into photoView for display; applyEffect
        // later replaces this drawable with setImageBitmap.
        Glide.with(this)
                .load(selectedImagePath)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                .into(photoView);

        saveBtn = findViewById(R.id.btnSave);

        // Each button gets its own listener instance, but FrameClickListener picks its action by
        // comparing the clicked view with these fields, so all instances behave alike.
        effectsButton.setOnClickListener(new FrameClickListener());
        framesButton.setOnClickListener(new FrameClickListener());
        shareButton.setOnClickListener(new FrameClickListener());
        wallpaperButton.setOnClickListener(new FrameClickListener());
        saveBtn.setOnClickListener(new FrameClickListener());

        // Lets the user drag the text label anywhere over the composite.
        frameText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Subtracting half the view's width and height centres the label on the
                    // finger; getRawX and getRawY are screen coordinates.
                    view.setX(event.getRawX() - view.getWidth() / 2.0f);
                    view.setY(event.getRawY() - view.getHeight() / 2.0f);
                }
                // Returning true for every action, ACTION_DOWN included, claims the gesture, so
                // the MOVE events keep arriving here.
                return true;
            }
        });


    }

    /**
     * Function that converts image to gray scale
     * @param bmpOriginal Bitmap image
     * @return gray scale image
     */
    public Bitmap toGrayscale(Bitmap bmpOriginal)
    {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        // The output has the same size and config as the input, and alpha is copied unchanged.
        Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), bmpOriginal.getConfig());
        // Works through getPixel and setPixel one pixel at a time, so its cost grows with pixel
        // count; showEffectChooser calls it only on resizedSource.
        for(int x=0; x<width; x++)
            for(int y=0; y<height; y++)
            {
                int sourcePixel = bmpOriginal.getPixel(x, y);
                int a = Color.alpha(sourcePixel);
                int r = Color.red(sourcePixel);
                int g = Color.green(sourcePixel);
                int b = Color.blue(sourcePixel);
                // The luma weights add up to 1, so the result stays within 0..255; for example
                // r=200, g=100, b=50 gives 59.8+58.7+5.7=124.2, stored as 124.
                int graycolor = (int)(r * 0.299 + g * 0.587 + b * 0.114);
                bmpGrayscale.setPixel(x, y, Color.argb(a, graycolor, graycolor, graycolor));
            }
        return bmpGrayscale;
    }

    /**
     * ACTION_SEND to share frame
     */
    public void shareFrame() {
        // Looks mainFrame up again rather than relying on the field.
        mainFrame = findViewById(R.id.mainframe);

        Bitmap bitmap = captureView(mainFrame);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 100 in memory first, then writes the whole byte array to
        // the file at once.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Uses the fixed name temp.jpg in the external storage root, so each share overwrites the
        // previous file.
        File tempFile = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.jpg");
        try {
            tempFile.createNewFile();
            FileOutputStream fo = new FileOutputStream(tempFile);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to share Image", Toast.LENGTH_SHORT).show();
            return;
        }
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
        // authority is configured to cover the file's directory; the receiver gets a content URI
        // instead of a file path.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                "com.trendx.everest.mountain.everestphotoframes.provider", tempFile));

        startActivity(Intent.createChooser(share, "Share Image"));

    }

    /**
     * Initializes the effect bitmaps, and displays them in a dialog
     */
    public final void showEffectChooser()
    {
        // Modal and not cancelable, so the user waits until the worker posts back to the UI
        // thread.
        loadingDialog = ProgressDialog.show(this, "", "Loading..", false, false);
        loadingDialog.setCancelable(false);
        // The pixel loops run on a plain thread; the worker only writes fields, and every view or
        // dialog call happens inside runOnUiThread.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Generation happens once per activity instance: after a success, later taps go
                // straight to the dialog. If anything throws, effectBitmaps stays null and the
                // next tap tries again.
                if (effectBitmaps == null)
                {
                    try {
                        // resizeBitmap dereferences sourceBitmap, so while the Glide load is still
                        // unfinished this throws, the catch below swallows it, and effectBitmaps
                        // stays null.
                        resizedSource = resizeBitmap(sourceBitmap);

                        grayscaleBitmap = toGrayscale(resizedSource);

                        int g;
                        int r;
                        int a;
                        int b;

                        /**
                         * creates a temp bitmap
                         */
                        Bitmap bmOut = Bitmap.createBitmap(resizedSource.getWidth(), resizedSource.getHeight(),
                                resizedSource.getConfig());

                        // Every effect below reads resizedSource and writes a fresh bitmap, so no
                        // effect feeds into another.
                        int vertical = resizedSource.getHeight();
                        int horizontal = resizedSource.getWidth();

                        int row, col;

                        /**
                         * for loop inverts the bitmap colors
                         */
                        for (int x = 0; x < horizontal; x++) {
                            for (int y = 0; y < vertical; y++) {
                                int pixel = resizedSource.getPixel(x, y);
                                int a1 = Color.alpha(pixel);
                                // Each channel is mirrored within 0..255, for example 30 becomes
                                // 225, and alpha is kept.
                                int r1 = 255 - Color.red(pixel);
                                int g1 = 255 - Color.green(pixel);
                                int b1 = 255 - Color.blue(pixel);
                                bmOut.setPixel(x, y, Color.argb(a1, r1, g1, b1));
                            }
                        }


                        invertedBitmap=bmOut;


                        /**
                         * variable that holds the blue color
                         */
                        int blue;
                        vertical = resizedSource.getHeight();
                        horizontal = resizedSource.getWidth();
                        Bitmap bmOutBlue = Bitmap.createBitmap(horizontal, vertical, resizedSource.getConfig());

                        /**
                         * for loop keeps only a strengthened blue channel
                         */
                        for (int y = 0; y < vertical; ++y) {
                            for (int x = 0; x < horizontal; ++x) {
                                int pixel = resizedSource.getPixel(x, y);

                                // extract the alpha channel
                                a = Color.alpha(pixel);

                                // extract the red, gree, and blue channels
                                r = (int) (0.0 * Color.red(pixel));
                                g = (int) (0.0 * Color.green(pixel));
                                // Red and green are zeroed and blue is multiplied by 200,
                                // clamped to 255 as Color.argb takes 0..255 per channel.
                                blue = Math.min(255, (int) (200.0 * Color.blue(pixel)));

                                // set the new color back to the bitmap
                                bmOutBlue.setPixel(x, y, Color.argb(a, r, g, blue));
                           }
                        }

                        blueTintBitmap = bmOutBlue;

                         // With threshold 10 and factors 10, 10, 0, red and green get 100 added
                         // over a gray base and blue gets nothing; an average of 120 gives (220,
                         // 220, 120).
                         sepiaBitmap = tintChannels(resizedSource, 10, 10.0, 10.0, 0.0);

                         vertical = resizedSource.getHeight();
                         horizontal = resizedSource.getWidth();


                        // Adds 60 to each channel and keeps alpha; 100 becomes 160, and 210 would
                        // be 270, clamped to 255. With a positive offset only the upper clamp can
                        // apply.
                        Bitmap bmOutBright = Bitmap.createBitmap(resizedSource.getWidth(), resizedSource.getHeight(),
                                resizedSource.getConfig());
                        /**
                         * for loop brightens the bitmap
                         */
                        for (col = 0; col < horizontal; col++) {
                            for (row = 0; row < vertical; row++) {
                                // Get pixel object

                               int pixel = resizedSource.getPixel(col, row);

                                // get alpha of pixel
                                a = Color.alpha(pixel);

                                // get red component of pixel
                                r = Color.red(pixel);

                                // add brightness to red
                                r = r + 60;
                                if (r > 255) {
                                    r = 255;
                                } else if (r < 0) {
                                    r = 0;
                                }

                                // get green component of pixel
                                g = Color.green(pixel);

                                // add brightness to green
                                g = g + 60;
                                if (g > 255) {
                                    g = 255;
                                } else if (g < 0) {
                                    g = 0;
                                }

                                // get blue component of pixel
                                b = Color.blue(pixel);

                                // add brightness to blue
                                b = b + 60;
                                if (b > 255) {
                                    b = 255;
                                } else if (b < 0) {
                                    b = 0;
                                }

                                // apply modification of the color to the pixel
                                bmOutBright.setPixel(col, row, Color.argb(a, r, g, b));
                            }
                        }

                        brightenedBitmap = bmOutBright;
                        // A value of 100 makes adjustContrast scale the distance from mid-gray by
                        // a factor of 4.
                        contrastBitmap = adjustContrast(resizedSource, 100);
                        // Both effects make a new Random per call, so the noise and speckle
                        // patterns differ each time they are generated.
                        noiseBitmap = addNoise(resizedSource);
                        sparkleBitmap = whitenRandomPixels(resizedSource);
                        saturatedBitmap = adjustSaturation(resizedSource, 3);
                          edgeDetectionBitmap= EdgeDetector.detectEdges(resizedSource);
                        // This order is what the gallery positions and applyEffect's index refer
                        // to; a new effect has to be added here in the matching place.
                        effectBitmaps = new Bitmap[]{grayscaleBitmap,
                                invertedBitmap,
                               blueTintBitmap,
                                sepiaBitmap,
                                brightenedBitmap,
                                contrastBitmap,
                                noiseBitmap,
                                sparkleBitmap,
                                saturatedBitmap,
                                edgeDetectionBitmap
                        };
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //cancel the loading dialog and show the effects
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        if (loadingDialog != null)
                            loadingDialog.cancel();

                        // The Material alert theme exists only from API 21; older devices get the
                        // default dialog theme.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            effectDialog = new Dialog(FramesAttachActivity.this, android.R.style.Theme_Material_Dialog_Alert);

                        }else{
                            effectDialog = new Dialog(FramesAttachActivity.this);
                        }
                        // The dialog_save layout has to provide both the cancelbutton2 button and
                        // the effectsgallery Gallery looked up below.
                        effectDialog.setContentView(R.layout.dialog_save);

                        effectDialog.setTitle("Choose Effect...");
                        // Not cancelable, so back or an outside tap won't close it; only the
                        // cancel button or choosing an effect does.
                        effectDialog.setCancelable(false);
                        Button cancelBtn = effectDialog.findViewById(R.id.cancelbutton2);
                        cancelBtn .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                effectDialog.dismiss();
                            }
                        });

                        try{
                            Gallery effectGallery = effectDialog.findViewById(R.id.effectsgallery);
                            effectGallery.setSpacing(3);
                            effectGallery.setAdapter(new EffectAdapter(FramesAttachActivity.this));
                            effectGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // applyEffect only starts a thread and returns, so the dialog
                                    // closes before the new image appears.
                                    selectEffect(FramesAttachActivity.this, position);

                                    effectDialog.cancel();
                                }
                            });
                            effectDialog.show();
                        } catch (Exception e){
                            e.getStackTrace();
                        }


                    }
                });

            }
        });
        thread.start();


    }


    /**
     * Static forwarder to the given activity's applyEffect, called from the gallery's item
     * listener.
     */
    public static void selectEffect(FramesAttachActivity framesAttachActivity,int position) {
        framesAttachActivity.applyEffect(position);
    }

    /**
     * Shows the chosen effect by putting its precomputed preview, at resizedSource's reduced size,
     * into photoView; nothing is recomputed at full resolution.
     */
    public final void applyEffect(final int position)
    {
            //load the progress dialog
            loadingDialog = ProgressDialog.show(this, "", "Loading..", false, false);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                             // A null array or an out-of-range position throws here and is caught;
                             // selectedEffect then keeps its old value, and if that is still null,
                             // setImageBitmap(null) clears photoView.
                             selectedEffect = effectBitmaps[position];
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    //cancel loading dialog
                    runOnUiThread(new Runnable()
                    {
                        public void run(){
                            if(loadingDialog != null)
                                loadingDialog.cancel();

                               photoView.setImageBitmap(selectedEffect);

                        }
                    });
                }
            });
            thread.start();

    }

    /**
     * Reads every pixel in one bulk getPixels call into a row-major array, so a pixel's index is y
     * * w + x.
     */
    public static Bitmap adjustSaturation(Bitmap source, int saturationLevel) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];

        float[] hsv = new float[3];

        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int index = y * w + x;

                Color.colorToHSV(pixels[index], hsv);

                // The saturation component is multiplied and then clamped to 0..1; with level 3, a
                // saturation of 0.2 becomes 0.6 and 0.5 becomes 1.5, clamped to 1.0.
                hsv[1] *= saturationLevel;

                hsv[1] = (float) Math.max(0, Math.min(hsv[1], 1.0));


                pixels[index] |= (Color.HSVToColor(hsv));
            }
        // The output is always ARGB_8888, whatever the source config.
        Bitmap outbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        outbitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return outbitmap;
    }


    /**
     * The factor is ((100 + value) / 100) squared: value 0 gives 1 and leaves the image unchanged,
     * 100 gives 4, and -100 gives 0, which turns every channel into 127.
     */
    public static Bitmap adjustContrast(Bitmap src, double value) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());

        double contrast = Math.pow((100 + value) / 100, 2);

        double red, green,blue;

        for(int x = 0; x < width; x++) {
            for(int y = 0; y < height; y++) {
                int color = src.getPixel(x, y);
                int a = Color.alpha(color);
                red = Color.red(color) / 255.0;
                // Each channel is normalised to 0..1, centred on 0.5, scaled, shifted back and
                // clamped. With factor 4, 128 becomes about 129, 100 becomes about 17, and 191
                // becomes about 381, clamped to 255.
                red = (((red - 0.5) * contrast) + 0.5) * 255.0;
                if(red < 0) {
                    red = 0;
                } else if(red > 255) {
                    red = 255;
                }

                green = Color.green(color) / 255.0;
                green = (((green - 0.5) * contrast) + 0.5) * 255.0;
                if(green < 0) {
                    green = 0;
                } else if(green > 255) {
                    green = 255;
                }
                blue = Color.blue(color) /255.0;
                blue = (((blue - 0.5) * contrast) + 0.5) * 255.0;
                if(blue < 0) {
                    blue = 0;
                } else if(blue > 255) {
                    blue = 255;
                }
                bmOut.setPixel(x, y, Color.argb(a, (int)red,(int)green, (int)blue));
            }
        }



        return bmOut;
    }
    /**
     * Noise comes from nextInt(255), which returns 0..254 for each channel of every pixel.
     */
    public static Bitmap addNoise(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int r, g, b;
        int[] pixels = new int[w * h];

        source.getPixels(pixels, 0, w, 0, 0, w, h);
        Random rnd = new Random();

        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int index = y * w + x;

                r = rnd.nextInt(255);
                g = rnd.nextInt(255);
                b = rnd.nextInt(255);

                // Color.rgb sets alpha to 255, so every output pixel becomes opaque, and OR can
                // only set bits, so no channel drops below its source value; for example red 0x40
                // | 0x21 gives 0x61.
                pixels[index] |= (Color.rgb(r, g, b));
            }
        // The output uses the same config as the source.
        Bitmap outbitmap = Bitmap.createBitmap(w, h, source.getConfig());
        outbitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return outbitmap;
    }
    /**
     * A new random threshold k in 0..254 is drawn for each pixel. A pixel whose smallest channel
     * is m turns white when k < m, so black never changes, a smallest channel of 51 turns white
     * 20% of the time, and all-255 pixels always do.
     */
    public static Bitmap whitenRandomPixels(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int r, g, b;
        int k;
        int[] pixels = new int[w * h];

        source.getPixels(pixels, 0, w, 0, 0, w, h);
        Random rnd = new Random();

        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int index = y * w + x;

                r = Color.red(pixels[index]);
                g = Color.green(pixels[index]);
                b = Color.blue(pixels[index]);

                k = rnd.nextInt(255);

                if (r > k && g > k && b > k)
                    pixels[index] = Color.WHITE;
            }
        // RGB_565 drops alpha and reduces colour precision in the result.
        Bitmap outbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        outbitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return outbitmap;
    }

    /**
     * tint the bitmap channels
     * @param sourceBitmap provides the bitmap
     * @param threshold provides a threshold value
     * @param red red color value
     * @param green green color value
     * @param blue blue color value
     */
    public static Bitmap tintChannels(Bitmap sourceBitmap, int threshold,
                                      double red, double green, double blue)
    {
        //create blank bitmap of equal size
        int width = sourceBitmap.getWidth();
        // Output has the source's size and config; alpha is passed through unchanged.
        int height = sourceBitmap.getHeight();
        Bitmap bmOut = Bitmap.createBitmap(width, height, sourceBitmap.getConfig());

        //for each column
        for(int x = 0; x < width; x++)
            //for each row
            for(int y = 0; y < height; y++)
            {
                //get the pixel color
                int pixel = sourceBitmap.getPixel(x, y);

                // extract the alpha value
                int a = Color.alpha(pixel);

                //extract the rgb values
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);

                //find the weighted average of the rgb values and tint each channel from it
                int avg = (int)(r * 0.3 + g * 0.59 + b * 0.11);
                // Each channel becomes threshold times its factor plus the weighted average,
                // capped at 255; the red, green and blue arguments set how much is added to each
                // channel.
                r = (int)(threshold * red + avg);
                if(r > 255) {r = 255;}
                g = (int)(threshold * green + avg);
                if(g > 255) {g = 255;}
                b = (int)(threshold * blue + avg);
                if(b > 255) {b = 255;}

                //apply the color to the resulting bitmap
                bmOut.setPixel(x, y, Color.argb(a, r, g, b));
            }
        return bmOut;
    }

    /**
     * resize the image
     * @param source image
     */
    public Bitmap resizeBitmap(Bitmap source)
    {
        //find the greatest common divisor and ratio of width and height
        int height = (int)(Math.ceil(source.getHeight() / 100.0) * 100.0);
        // Rounding both sides up to a multiple of 100 keeps the gcd large and the ratio small:
        // 1000x750 becomes 1000x800, gcd 200, ratio 5:4. The target shape follows the rounded
        // sizes, so 750 is treated as 800.
        int width = (int)(Math.ceil(source.getWidth() / 100.0) * 100.0);
        int gcd = BigInteger.valueOf(height).gcd(BigInteger.valueOf(width)).intValue();
        int heightRatio = height / gcd;
        int widthRatio = width / gcd;

        // The factor grows in steps of 0.2 until one side would pass 400. For 5:4 it stops just
        // past 80 on the width, giving about 401 by 320; float accumulation makes the last step
        // approximate.
        float factor = 0;
        float covalue = 0;
        //increase size of bitmap to about 400 * 400, and keep ratio
        do
        {
            covalue = factor * heightRatio;
            if (covalue > 400)
            {
                break;
            }
            factor += 0.2F;
        }while (widthRatio * factor <= 400);
        heightRatio = (int)(heightRatio * factor);
        widthRatio = (int)(widthRatio * factor);

        //create a new bitmap and resize it to the new dimensions
        source = Bitmap.createScaledBitmap(source, widthRatio, heightRatio, true);
        Bitmap resizedbmap = Bitmap.createBitmap(widthRatio, heightRatio, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(resizedbmap);
        canvas.drawBitmap(source, 0, 0, null);

        return resizedbmap;

    }




    public void setAsWallpaper() {
        try{
            mainFrame = findViewById(R.id.mainframe);

            // The captured composite is stretched to the exact screen size, so its aspect ratio
            // isn't preserved.
            Bitmap bitmap = Bitmap.createScaledBitmap(captureView(mainFrame), screenWidth, screenHeight, true);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            wallpaperManager.setWallpaperOffsetSteps(1, 1);
            // Suggesting the screen size as the desired dimensions asks for a wallpaper that
            // matches the display.
            wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                // An IOException from setBitmap gets its own toast; any other exception, including
                // one from the capture above, reaches the outer catch.
                myWallpaperManager.setBitmap(bitmap);
                myWallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);

                Toast.makeText(getApplicationContext(),"Wallpaper Successfully Changed",Toast.LENGTH_SHORT).show();

            } catch(IOException e)
            {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),"Unable to set Wallpaper",Toast.LENGTH_SHORT).show();
            }

        } catch(Exception e)
        {
            Toast.makeText(getApplicationContext(),"Unable to set Wallpaer",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The Yes handler runs setAsWallpaper on the UI thread before dismissing the dialog, so the
     * dialog stays up until the wallpaper call returns.
     */
    public void confirmWallpaper() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("Do you want this photo frame as Wallpaper?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                setAsWallpaper();
                wallpaperDialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                wallpaperDialog.dismiss();
            }
        });
        wallpaperDialog = builder.create();
        wallpaperDialog.show();
    }

    /**
     * Draws the view, so it has to run on the UI thread; the drawing cache is switched on only for
     * the duration of the capture.
     */
    public Bitmap captureView(View view) {
        view.buildDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Callback from BaseActivity once the interstitial closes; it turns the back button on again.
     */
    @Override
    public void onAdDismissed(){

        enableBackButton(true);
    }


    /**
     * Dispatches by reference equality against the button fields, so an unrecognised view does
     * nothing.
     */
    public class FrameClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view == effectsButton) {
                showEffectChooser();
            } else if (view == framesButton) {
                LayoutInflater dialogInflater = LayoutInflater.from(FramesAttachActivity.this);
                // Inflated without a parent because the AlertDialog provides the container.
                final View dialogView = dialogInflater.inflate(R.layout.dialog_gallery, null);
                builder = new AlertDialog.Builder(FramesAttachActivity.this).setView(dialogView).setTitle("Select Frame ...");
                Gallery gallery = dialogView.findViewById(R.id.gallerydlg);
                final Button selectButton = dialogView.findViewById(R.id.seldlgframe);

                // The frame thumbnails are built with the application context.
                gallery.setAdapter(new FrameAdapter(getApplicationContext()));
                // Records the item the Gallery has centred, after a scroll or fling, without
                // applying it; the select button applies it.
                gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedFrame = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // A tap applies the frame at once and closes the picker.
                gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectedFrame = position;
                        frameView.setBackgroundResource(frameIds[selectedFrame]);
                        frameDialog.dismiss();
                    }
                });

                selectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        frameView.setBackgroundResource(frameIds[selectedFrame]);
                        frameDialog.dismiss();
                    }
                });
                // frameDialog is assigned before show, and the listeners above read the field only
                // when clicked, so it is set by then.
                frameDialog = builder.create();
                frameDialog.show();


            } else if (view == saveBtn) {
                // Indeterminate and not cancelable; it is closed in both the success and failure
                // branches below.
                saveProgressDialog = ProgressDialog.show(FramesAttachActivity.this, "Loading", "Please Wait...", true, false);
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        try {
                            // Waits a fixed 4 seconds on the worker thread, then posts the capture
                            // and write to the UI thread, because captureView draws views.
                            Thread.sleep(4000);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    mainFrame = findViewById(R.id.mainframe);
                                    frameView = findViewById(R.id.frameImageView);
                                    mainFrame.setDrawingCacheEnabled(true);
                                    frameSnapshot = captureView(mainFrame);
                                    try {
                                        // The folder is named after the app_name string under the
                                        // external storage root; mkdirs returns false when it
                                        // already exists, and that result isn't checked.
                                        File saveDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/");
                                        saveDir.mkdirs();
                                        // The file name is the current time in milliseconds, so
                                        // two saves within the same millisecond would write to the
                                        // same file.
                                        fileName = Long.toString(System.currentTimeMillis()) + ".jpg";

                                        File imageFile = new File(saveDir, fileName);
                                        FileOutputStream out = new FileOutputStream(imageFile);
                                        frameSnapshot.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                        out.flush();
                                        out.close();
                                        // The media scan makes the new file visible to gallery
                                        // apps; the completion callback does nothing.
                                        MediaScannerConnection.scanFile(FramesAttachActivity.this,
                                                new String[]{imageFile.toString()},
                                                null,
                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                    @Override
                                                    public void onScanCompleted(String path, Uri uri) {
                                                    }
                                                }
                                        );

                                        if (saveProgressDialog != null)
                                            saveProgressDialog.cancel();

                                        // The interstitial is shown only after a successful save;
                                        // showInterstitialAd comes from BaseActivity.
                                        showInterstitialAd();
                                        Toast.makeText(getApplicationContext(), "Image is Saved in  " + imageFile.getParentFile().getName(), Toast.LENGTH_SHORT).show();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // The progress dialog is closed on failure too, before the
                                        // error toast.
                                        saveProgressDialog.cancel();
                                        Toast.makeText(getApplicationContext(), "Unable to save Image", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });

                thread.start();


            } else if (view == shareButton) {
                shareFrame();

            } else if (view == wallpaperButton) {
                confirmWallpaper();
            }
        }
    }


    /**
     * getCount reads effectBitmaps.length, so this adapter needs effectBitmaps to be non-null.
     */
    public class EffectAdapter extends BaseAdapter {

        public Context context;

        public EffectAdapter(Context c) {
            context = c;
        }

        public int getCount() {
            return effectBitmaps.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new ImageView on every call without reusing convertView; each cell is half the
         * screen in each direction, and FIT_XY stretches the preview to fill it.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ImageView effectImageView = new ImageView(context);
            lastEffectIndex = position;
            effectImageView.setImageBitmap(effectBitmaps[position]);
            effectImageView.setLayoutParams(new Gallery.LayoutParams(screenWidth / 2, screenHeight / 2));
            effectImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return effectImageView;
        }
    }

    /**
     * Adapter that holds the frame resources
     */
    public class FrameAdapter extends BaseAdapter {

        public Context context;

        public FrameAdapter(Context c) {
            context = c;
            TypedArray taArray = obtainStyledAttributes(Styleables.MyGallery);
            taArray.getResourceId(0, 0);
            taArray.recycle();
        }

        public int getCount() {
            return frameIds.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new ImageView per position without reusing convertView; FIT_XY stretches the
         * frame drawable to the cell's size.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ImageView frameImageView = new ImageView(context);
            frameImageView.setImageResource(frameIds[position]);
            frameImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return frameImageView;

        }
    }


}
