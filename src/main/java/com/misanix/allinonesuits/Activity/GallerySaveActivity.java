/*
 * Displays the bitmap from SharedState.getPrimaryBitmap() and offers four actions on it: saving it
 * as a PNG file, opening SavedGalleryActivity, sharing it as a JPEG through the MediaStore and a
 * chooser, or setting it as wallpaper. Each action reads that shared bitmap again when it runs, so
 * it must be set before this screen opens and any action is taken. Saving is tied to an
 * interstitial ad: a preloaded ad is shown first and the save runs when it closes; otherwise the
 * save runs at once while a fresh ad loads and shows. The set button opens a dialog that chooses
 * between a static wallpaper and the live-wallpaper picker for MyWallpaperService.
 */
package com.misanix.allinonesuits.Activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.misanix.allinonesuits.R;
import com.misanix.allinonesuits.Utils.MyWallpaperService;
import com.misanix.allinonesuits.Utils.SharedState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class GallerySaveActivity extends AppCompatActivity {
    ImageView galleryImage;
    LinearLayout saveLayout, folderLayout, shareLayout, setLayout;
    /**
     * Loaded once in onCreate and reused by the save button; stays null if its setup throws, which
     * the click handler checks.
     */
    InterstitialAd interstitialAd;


    /**
     * Writes the shared bitmap to <external storage>/<app_name>/Creations under a random UUID
     * name, so every save makes a new file and never overwrites an earlier one. File errors are
     * only printed to the log, and then no toast appears.
     */
    public void saveImage() {
        String root = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + "/Creations";
        String fileName = UUID.randomUUID().toString();

        try {
            File myDir = new File(root);

            // mkdirs creates the app folder and Creations together; its result is not checked, so
            // a failure surfaces as an IOException at createNewFile.
            if (!myDir.exists())
                myDir.mkdirs();
            File file = new File(myDir, fileName + ".png");

            // The bitmap is encoded into memory first and then written to the file in one write
            // call.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The scan intent only holds the file's URI here; it is sent after the bytes are
            // written.
            Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScan.setData(Uri.fromFile(file));
            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file, true);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            SharedState.getPrimaryBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);
            fo.write(baos.toByteArray());
            fo.close();
            // The scan runs once the file holds the image.
            this.sendBroadcast(mediaScan);
            // Reached only when every step above succeeded.
            Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every share inserts one more image row into the shared MediaStore, writes the bitmap into it
     * and opens a chooser. Any exception ends the method with an error toast, and no chooser
     * appears.
     */
    public void shareImage() {
        try {
            // get choosers intent ready
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            // The MIME type matches the JPEG compression used below.
            shareIntent.setType("image/jpeg");
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream output = getContentResolver().openOutputStream(uri);
            // The stream is closed before the chooser starts, so the receiving app reads the
            // complete JPEG from the URI.
            SharedState.getPrimaryBitmap().compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.close();
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The store link is built from this app's own package name.
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Created With " + getString(R.string.app_name) + " App. https://play.google.com/store/apps/details?id=" + getPackageName());
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Image from " + getString(R.string.app_name) + " App");
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Something Went Wrong. Please Try Again Later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galleryimagesave);
        try {
            // Preloading here lets the save button show the ad without waiting; any setup
            // exception is swallowed and leaves the field as it was.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial1));
            final AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {

        }
        // The banner is made visible only once it has loaded; the other callbacks do nothing.
        final AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
        galleryImage = findViewById(R.id.galleryimage);
        // The preview shows the same bitmap that save, share and set use.
        galleryImage.setImageBitmap(SharedState.getPrimaryBitmap());
        saveLayout = findViewById(R.id.save_but);
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // show the preloaded interstitial first and save once it is closed
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // The save waits until the user dismisses the ad.
                            super.onAdClosed();
                            saveImage();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            saveImage();

                        }
                    });
                } else {
                    // No ready ad: a new one is loaded just for this click and shown as soon as it
                    // loads; it is not stored in the field, so the next click checks the preloaded
                    // ad again.
                    InterstitialAd ad = new InterstitialAd(GallerySaveActivity.this);
                    ad.setAdUnitId(getString(R.string.Admob_Intrestial1));
                    ad.loadAd(new AdRequest.Builder().build());
                    ad.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                        }

                        @Override
                        public void onAdLoaded() {
                            if (ad.isLoaded()) {

                                ad.show();

                            }
                        }

                    });
                    // This save does not wait for the new ad, so the file is written at once.
                    saveImage();
                }
            }
        });
        folderLayout = findViewById(R.id.img_folder);
        folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GallerySaveActivity.this, SavedGalleryActivity.class);
                startActivity(intent);
            }
        });
        shareLayout = findViewById(R.id.img_share);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage();
            }
        });
        setLayout = findViewById(R.id.img_set);
        setLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GallerySaveActivity.this, R.style.Dialog_Theme);
                builder.setTitle("Set");

                builder.setMessage(Html.fromHtml("<font color='#000000'>How Would you like to set?</font>"))
                        .setPositiveButton("Set as Wallpaper",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The positive button replaces the static wallpaper
                                        // directly; an IOException is only printed and no failure
                                        // toast is shown.
                                        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(GallerySaveActivity.this);
                                        try {


                                            myWallpaperManager.setBitmap(SharedState.getPrimaryBitmap());
                                            Toast.makeText(GallerySaveActivity.this, "Set as Wallpaper Successfully", Toast.LENGTH_LONG).show();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        return;
                                    }
                                })
                        .setNegativeButton("Set as Live Wallpaper", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    // The bitmap is stored in SharedState.sharedBitmap before the
                                    // picker opens.
                                    SharedState.sharedBitmap = SharedState.getPrimaryBitmap();
                                    // The intent names MyWallpaperService as the live wallpaper to
                                    // preview; if starting it throws, an error toast is shown
                                    // instead.
                                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                            new ComponentName(GallerySaveActivity.this, MyWallpaperService.class));
                                    startActivity(intent);
                                    return;
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "Something Went Wrong. Please Try Again Later.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                final AlertDialog alert = builder.create();
                // Both dialog buttons are set to wrap their content before the dialog is shown.
                alert.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        // The dialog's buttons exist only once it is showing, so they are coloured
                        // in the show listener.
                        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                    }
                });
                alert.show();
                // The message TextView can only be found after show(); createFromAsset needs the
                // named font file in the assets folder.
                Typeface face = Typeface.createFromAsset(getAssets(), "font (28).ttf");
                final TextView textView = alert.findViewById(android.R.id.message);
                textView.setTypeface(face);
            }

        });
    }
}
