/*
 * Home screen. Three buttons lead to camera capture, gallery pick and the saved-images list, and
 * each first checks the storage and camera permissions, requesting them if any is missing. The
 * request codes 456, 123 and 789 tell onRequestPermissionsResult which action to resume; it
 * rechecks all three permissions and otherwise offers the app settings. A captured or picked image
 * comes back through onActivityResult as a file path, which is passed to GalleryImagesActivity as
 * "sel_img_path". On create the screen also starts ads and a due promo sync, and pressing back may
 * show a cached promo dialog.
 */
package com.draladex.photoframes;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.gallery.BaseActivity;
import app.gallery.CrossAppsAdapter;

import com.google.android.gms.ads.MobileAds;
import com.draladex.photoframes.custom.CrossAppsModel;
import com.draladex.photoframes.custom.ResponseModel;
import com.draladex.photoframes.utils.AppsRetriever;
import com.trendx.everest.mountain.everestphotoframes.R;

import java.io.File;

public class MainActivity extends BaseActivity implements CrossAppsAdapter.OnItemClickListener {

    public ImageView cameraButton, collectionButton, galleryButton;
    /**
     * Used as the camera request code. onActivityResult compares against this same field, so its
     * value must differ from the gallery's code 1, or results are routed to the wrong handler.
     */
    public static int captureRequestCode;
    /**
     * All three are requested together and every check needs all three, so denying any one of them
     * blocks every button.
     */
    public String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        String appId = getResources().getString(R.string.ad_app_id);
        MobileAds.initialize(this, appId);
        AppsRetriever.syncIfDue(this);

        cameraButton = findViewById(R.id.btnCamera);
        collectionButton = findViewById(R.id.btnColl);
        galleryButton = findViewById(R.id.btnGall);
        setupRootLayout(R.id.rootViewGroup);
        enableBackButton(true);

        loadBannerAd();
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasPermissions(MainActivity.this, permissions))
                    ActivityCompat.requestPermissions(MainActivity.this, permissions, 456);
                else captureImage();
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasPermissions(MainActivity.this, permissions))
                    ActivityCompat.requestPermissions(MainActivity.this, permissions, 123);
                else pickImageFromGallery();
            }
        });

        collectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasPermissions(MainActivity.this, permissions))
                    ActivityCompat.requestPermissions(MainActivity.this, permissions, 789);
                else startActivity(new Intent(MainActivity.this, SavedImagesActivity.class));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 123:
                // grantResults and the permissions parameter are ignored. The result is judged by
                // rechecking this.permissions, so a partial grant still shows the settings dialog.
                if (hasPermissions(this, this.permissions)) {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, 1);
                } else showPermissionDialog();
                break;
            case 456:
                if (hasPermissions(this, this.permissions)) {
                    captureImage();
                } else showPermissionDialog();
                break;
            case 789:
                if (hasPermissions(this, this.permissions)) {
                    startActivity(new Intent(MainActivity.this, SavedImagesActivity.class));
                } else showPermissionDialog();
                break;
        }

    }

    public static void showSettings(MainActivity mainActivity) {
        mainActivity.openAppSettings();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23, or with a null context or list, this returns true without checking,
        // because permissions are granted at install there. Otherwise it stops at the first
        // permission not granted; for example, with camera allowed but storage denied it returns
        // false on the first storage entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public final File getTempImageFile() {
        // Always the same Pictures/<app name>/image.tmp file, so each capture overwrites the last,
        // and onActivityResult re-derives this path to find the photo.
        File outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                this.getResources().getString(R.string.app_name));
        if (!outputFile.exists()) {
            outputFile.mkdirs();
        }
        return new File(outputFile, "image.tmp");
    }

    public final void openAppSettings() {
        // A "package:" URI opens this app's details page, where the user can grant the denied
        // permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public final void captureImage() {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes into the file through this content URI, so the capture result needs no
        // intent data.
        Uri outputUri = FileProvider.getUriForFile(this, "com.trendx.everest.mountain.everestphotoframes.provider",
                getTempImageFile());
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(intentCamera, captureRequestCode);
    }

    public final void pickImageFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, 1);
    }

    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.perm_title));
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.perm_msg));
        builder.setPositiveButton(R.string.perm_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showSettings(MainActivity.this);
            }
        });
        builder.setNegativeButton(R.string.perm_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onItemClick(int position, CrossAppsModel crossAppsModel) {
        // A tap on a cross-promo item opens the package named by that item.
        openAppPackage(crossAppsModel.getCrossPackage());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The path is read from the MediaStore DATA column. If anything fails, such as a null
        // cursor throwing on moveToFirst, the catch falls back to the path part of the URI.
        if ((requestCode == 1) && (resultCode == RESULT_OK) && (data != null)) {
            Uri uri = data.getData();
            String selectedImagePath;
            try {
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(uri, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                selectedImagePath = c.getString(columnIndex);
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
                selectedImagePath = uri.getPath();
            }

            startActivity(new Intent(MainActivity.this, GalleryImagesActivity.class)
                    .putExtra("sel_img_path", selectedImagePath));
            showInterstitialAd();
        }
        // data is not checked here because the photo is read from the temp file. NO_HISTORY keeps
        // the frame picker off the back stack once the user leaves it.
        if (requestCode == captureRequestCode && resultCode == RESULT_OK) {
            File imgFile = getTempImageFile();
            Intent intent = new Intent(MainActivity.this, GalleryImagesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.putExtra("sel_img_path", imgFile.getAbsolutePath());
            startActivity(intent);
            showInterstitialAd();
        }

    }

    @Override
    public void onBackPressed() {
        // The promo dialog appears only when a cached promo exists and shouldShowPromo allows it;
        // otherwise back behaves normally.
        ResponseModel responseModel = AppsRetriever.cachedPromo(this);

        if (AppsRetriever.shouldShowPromo(this) && responseModel != null) showPromoDialog();
        else super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAdDismissed() {
        enableBackButton(true);
    }
}
