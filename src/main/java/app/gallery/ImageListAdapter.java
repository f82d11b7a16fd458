/*
 * Backs a ListView of image files, where each row shows a Glide thumbnail and three buttons for
 * share, delete and set-as-wallpaper. getView reuses inflated rows through a ViewHolder stored in
 * the view's tag, then rebinds all three click listeners with the current position. Share acts at
 * once by copying the image to a temporary JPEG and opening a chooser. Delete and wallpaper go
 * through static helpers into Yes/No dialogs, and only Yes touches the file or the wallpaper.
 * imageFiles is the same list given to ArrayAdapter, so removing from it and calling
 * notifyDataSetChanged shrinks the visible list.
 */
package app.gallery;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.trendx.everest.mountain.everestphotoframes.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageListAdapter extends ArrayAdapter<File>
{
    public Context context;
    /**
     * The same list object passed to super, so the row count that ArrayAdapter reports follows
     * removals made through this field.
     */
    public ArrayList<File> imageFiles;

    public ImageListAdapter(Context context, int resource, ArrayList<File> objects) {
        //here objects is our data object that we wanna send to our arrayadapter class
        super(context, resource, objects);
        this.imageFiles  = objects;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no row to recycle, a new one is inflated and its views are found once and cached in
        // the tag, so later reuse skips the lookups.
        if (convertView == null)
        {
            //inflate xml layout here
            convertView=View.inflate(context, R.layout.list_item,null);

            //create object of class ViewHolder to store them to setTag
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.image_view);
            holder.deleteButton = convertView.findViewById(R.id.delete);
            holder.shareButton = convertView.findViewById(R.id.share);
            holder.wallpaperButton = convertView.findViewById(R.id.set_wall);

            convertView.setTag(holder);

        }
        else
            //reuse arleady created layout convertView here
            holder = (ViewHolder) convertView.getTag();

        // load the image file into the thumbnail view
        // The position is read fresh for each bind because a recycled row can move to a different
        // file.
        File file = imageFiles.get(position);
        Glide.with(context).load(file).into(holder.imageView);


        //image share click
        holder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The whole file is decoded to a bitmap and then re-encoded as a JPEG at quality
                // 100 in memory; decodeFile returns null when the file cannot be decoded.
                Bitmap bitmap = BitmapFactory.decodeFile(imageFiles.get(position).getAbsolutePath());
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                //create the temporary file
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                // A fixed name in the external storage root is used, so each share writes over the
                // previous copy; createNewFile simply returns false if the file already exists,
                // and the stream then truncates it.
                File photo=new File(Environment.getExternalStorageDirectory() + File.separator + "temp.jpg");
                try {
                    photo.createNewFile();
                    FileOutputStream fo;
                    fo = new FileOutputStream(photo);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Unable to share Image", Toast.LENGTH_SHORT).show();
                    // On a write failure the method returns before any intent is started, so the
                    // chooser never opens without a file to share.
                    return;
                }
                // getUriForFile throws IllegalArgumentException unless this authority matches a
                // declared FileProvider whose paths cover the file's location.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.trendx.everest.mountain.everestphotoframes.provider", photo));

                context.startActivity(Intent.createChooser(shareIntent, "Share Image"));


            }
        });


        //image delete click here
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                confirmDelete(ImageListAdapter.this,position);

            }
        });


        //image set as wallpaper click here
        holder.wallpaperButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                confirmWallpaper(ImageListAdapter.this,position);


            }
        });




        return convertView;

    }

    /**
     * Both static helpers only forward to the instance dialog methods on the given adapter.
     */
    public static void confirmDelete(ImageListAdapter imageListAdapter, int position) {
        imageListAdapter.showDeleteDialog(position);
    }

    public static void confirmWallpaper(ImageListAdapter imageListAdapter, int position) {
        imageListAdapter.showWallpaperDialog(position);
    }

    public final void showDeleteDialog(int position) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:

                        // The file is removed from disk first, and the list entry is dropped only
                        // if delete returns true, so a failed delete leaves the row in place; the
                        // position is the one captured when the dialog opened.
                        if(imageFiles.get(position).delete()) {
                            imageFiles.remove(position);
                            notifyDataSetChanged();

                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to delete Image?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();

    }

    public final void showWallpaperDialog(int position)
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:

                        Bitmap bitmap, newWall;
                        bitmap = BitmapFactory.decodeFile(imageFiles.get(position).getAbsolutePath());

                        // The system display metrics give the full screen size in pixels, and the
                        // bitmap is stretched to exactly that size without keeping its aspect
                        // ratio; for example, a 1000x1000 image on a 1080x2340 screen becomes
                        // 1080x2340.
                        DisplayMetrics displaymetrics = Resources.getSystem().getDisplayMetrics();
                        int height = displaymetrics.heightPixels;
                        int width = displaymetrics.widthPixels;

                        newWall = Bitmap.createScaledBitmap(bitmap, width, height, true);
                        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(context);
                        myWallpaperManager.setWallpaperOffsetSteps(1.0f, 1.0f);
                        // Asking for wallpaper dimensions equal to the scaled bitmap lets the
                        // wallpaper fit the screen as it is.
                        myWallpaperManager.suggestDesiredDimensions(width, height);

                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);

                        try {
                            // setBitmap can throw IOException, which is caught so the user gets a
                            // failure toast instead of the success one.
                            wallpaperManager.setBitmap(newWall);
                            wallpaperManager.suggestDesiredDimensions(width, height);

                            Toast.makeText(context,"Wallpaper Successfully Changed",Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(context,"Unable to set Wallpaper",Toast.LENGTH_SHORT).show();
                        }


                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do you want to Set this image as Wallpaper?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();

    }

    //we'll create ViewHolder class here to improve our ListView performance
    public class ViewHolder{

        public ImageView imageView;
        public ImageView deleteButton;
        public ImageView shareButton, wallpaperButton;

    }
}
