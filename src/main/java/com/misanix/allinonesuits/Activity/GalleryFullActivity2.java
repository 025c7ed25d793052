/*
 * Shows a photo in one image view and an image from a downloaded set in a second view, and lets
 * the user tint, filter, erase and add text stickers before sending a snapshot of the composed
 * layout onward. The set comes from a zip archive named by SharedState.sharedText: when the static
 * galleryFiles list is empty, the picker dialog downloads the archive on a worker thread, extracts
 * it on the main thread into storageDir and fills the list. Previous, next and grid taps then load
 * entries with Glide into contentImageView and editBitmap. The photo runs through currentBitmap
 * and SharedState's secondary bitmap: onCreate decodes it after layout, thumbnail filters replace
 * currentBitmap from the secondary copy, and the eraser dialog replaces both. Views and bitmaps
 * are static so the nested static dialogs can reach them, so onCreate must run before any dialog
 * or handler touches them.
 */
package com.misanix.allinonesuits.Activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.misanix.allinonesuits.R;
import com.misanix.allinonesuits.Utils.EraserView;
import com.misanix.allinonesuits.Utils.FilterCallback;
import com.misanix.allinonesuits.Utils.FilterItem;
import com.misanix.allinonesuits.Utils.FilterManager;
import com.misanix.allinonesuits.Utils.ImageMatrixTouchListener;
import com.misanix.allinonesuits.Utils.SharedState;
import com.misanix.allinonesuits.Utils.StickerView;
import com.misanix.allinonesuits.Utils.TextEditDialog;
import com.misanix.allinonesuits.adapter.FileGridAdapter;
import com.zomato.photofilters.SampleFilters;
import com.zomato.photofilters.imageprocessors.Filter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Implements FilterCallback so the thumbnail adapter built in loadThumbnails can hand the tapped
 * filter straight back to onFilterApplied.
 */
public class GalleryFullActivity2 extends AppCompatActivity implements FilterCallback {
    /**
     * Files extracted from the current archive, shared by the previous/next buttons and the picker
     * dialog. An empty list makes the picker start a download, and a null list throws inside
     * onActivityCreated, which the catch there also turns into a download.
     */
    public static List<File> galleryFiles;
    public static LinearLayout suitButtonsLayout;
    /**
     * Position in galleryFiles of the file shown in contentImageView. Previous, next and a grid
     * tap all update it, so navigation continues from whichever file was picked last.
     */
    public static int currentIndex;
    public static FloatingActionButton multipleActionsButton;
    public static FloatingActionButton argbButton;
    /**
     * Sticker currently in edit mode. selectSticker and the sticker's onSelect switch the old one
     * off before switching the new one on, so at most one sticker shows its edit handles.
     */
    public static StickerView selectedSticker;
    /**
     * Bitmap shown in contentImageView, or null when no set file has loaded. The button handlers
     * only bring the floating controls back when it is non-null, and the ARGB dialog previews and
     * reapplies it.
     */
    static Bitmap editBitmap;
    static int pendingCount = 0;
    static int pendingIndex = 0;
    static int pendingFlag = 0;
    static List<String> pathList = null;
    static int[] swatchColors = null;
    /**
     * Photo Uri from the "uri" intent extra. An empty extra leaves the value set by an earlier
     * launch in place, because the field is static.
     */
    static Uri imageUri;
    /**
     * Photo currently shown in mainImageView. Filters and the eraser replace it, and the eraser
     * uses its size as the target when scaling its result back.
     */
    static Bitmap currentBitmap;
    /**
     * Photo layer that receives the pan and zoom touch listener; contentImageView holds the
     * downloaded image drawn with it.
     */
    static ImageView mainImageView;
    /**
     * Stickers in the order they were added; onDelete removes entries and onBringToFront moves one
     * to the end.
     */
    static ArrayList<View> stickerViews;
    static ImageView contentImageView;
    /**
     * Root layout that holds both image views and every sticker. Its background is what the
     * Background button changes, and it is what Done captures.
     */
    static RelativeLayout mainLayout;
    /**
     * Display size in pixels, filled in onCreate and read by the dialogs to size their windows and
     * the erase and preview images.
     */
    static int screenWidth;
    static int screenHeight;
    /**
     * Folder under external storage where archives are downloaded and extracted; built in onCreate
     * from the storage root, the app name and a fixed folder name.
     */
    static String storageDir;

    static {
        // Runs once when the class is first loaded, so the native image processor is available
        // before any Filter.processFilter call in onFilterApplied.
        System.loadLibrary("NativeImageProcessor");
    }

    LinearLayout doneButton;
    LinearLayout eraseButton;
    LinearLayout nameArtButton;
    LinearLayout backgroundButton;
    LinearLayout filterButton;
    AdView adView;
    TextEditDialog textDialog;
    Animation slideInLeftAnim;
    Animation slideOutRightAnim;
    Animation slideInRightAnim;
    Animation slideOutLeftAnim;
    RecyclerView thumbnailList;
    ArrayList layers = new ArrayList<>();
    private FloatingActionButton previousButton;
    private FloatingActionButton nextButton;

    /**
     * Picks a power-of-two decode step, then keeps doubling it while the pixel count exceeds twice
     * the requested area. Example: a 4000x3000 image with a 1000x800 request doubles once to 2
     * (halves 1500 and 2000 divided by 2 are no longer above 800 and 1000). totalPixels is then
     * 12,000,000/2 = 6,000,000 against a cap of 1,600,000, which halves twice and returns 8.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that already fits both requested dimensions keeps a step of 1 and is decoded at
        // full size.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            // The pixel count is divided by the step once, and each further halving of the count
            // is paired with another doubling of the step.
            long totalPixels = width * height / inSampleSize;

            final long totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels > totalReqPixelsCap) {
                totalPixels /= 2;
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes in two passes. The first reads only the bounds, the second decodes with the sample
     * size from calculateInSampleSize. Any exception, including a null or unreadable Uri, is
     * swallowed and null is returned, which callers pass on to setImageBitmap and SharedState
     * unchecked.
     */
    public static Bitmap decodeSampledBitmap(Activity context, Uri selectedImage, int reqWidth, int reqHeight) {
        Bitmap b = null;
        try {
            InputStream is = context.getContentResolver().openInputStream(selectedImage);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight, which
            // calculateInSampleSize needs, and allocates no pixels.
            options.inJustDecodeBounds = true;
            Rect r = new Rect();
            BitmapFactory.decodeStream(is, r, options);

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            // The first pass has consumed the stream, so it is closed here and a fresh stream is
            // opened for the real decode.
            is.close();

            is = context.getContentResolver().openInputStream(selectedImage);
            b = BitmapFactory.decodeStream(is, r, options);
            is.close();
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * Resizes while keeping the aspect ratio by letting the longer side set the scale. Example:
     * 1200x800 with limits 540x960 gives ratio 1200/540 ≈ 2.22 and height 360, so the result is
     * 540x360. A square image uses both limits as given. On any exception, such as a null bitmap,
     * it returns null.
     */
    private static Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {
        Bitmap scaledBitmap = null;
        try {
            int width = bm.getWidth();
            int height = bm.getHeight();
            if (width > height) {
                // landscape
                float ratio = (float) width / maxWidth;
                maxHeight = (int) (height / ratio);
            } else if (height > width) {
                // portrait
                float ratio = (float) height / maxHeight;
                maxWidth = (int) (width / ratio);
            }

            scaledBitmap = Bitmap.createScaledBitmap(bm, maxWidth, maxHeight, true);
        } catch (Exception e) {
        }
        return scaledBitmap;
    }

    /**
     * Re-measures the view with its current measured size as an upper bound, lays it out at its
     * present position and draws it into a new ARGB_8888 bitmap of its width and height. Any
     * exception from bitmap creation propagates to the caller.
     */
    public static Bitmap captureView(View v) {
        Bitmap returnedBitmap = null;
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getMeasuredWidth(), View.MeasureSpec.AT_MOST), View
                .MeasureSpec.makeMeasureSpec(v.getMeasuredHeight(), View.MeasureSpec.AT_MOST));
        // Layout the view.
        v.layout(v.getLeft(), v.getTop(), v.getLeft() + v.getMeasuredWidth(), v.getTop() + v
                .getMeasuredHeight());
        returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // Shifting the canvas by the scroll offset draws the content that is visible on screen
        // rather than the content at the unscrolled origin.
        canvas.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(canvas);
        return returnedBitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();

        multipleActionsButton.setVisibility(View.VISIBLE);
        suitButtonsLayout.setVisibility(View.VISIBLE);
        argbButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        editBitmap = null;
        Intent i = new Intent(GalleryFullActivity2.this, AllInOneSuitsActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__galleryfull_activity2);
        storageDir = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + "/" +
                "" + "" + "." + "S" + "u" + "i" + "t" + "s";
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Both branches store the display size in pixels in the static fields used by the dialogs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        } else {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        }
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        // The ad view only becomes visible once an ad loads; failures leave it as the layout set
        // it.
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
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        mainImageView = findViewById(R.id.galleryimage);
        mainLayout = findViewById(R.id.main_rl);
        suitButtonsLayout = findViewById(R.id.suit_button);
        previousButton = findViewById(R.id.previous);
        nextButton = findViewById(R.id.next);
        previousButton.setImageResource(R.drawable.previous);
        nextButton.setImageResource(R.drawable.next);
        // Steps back one file and wraps to the last entry from position 0. Example: with 3 files
        // and currentIndex 0, index becomes 2. With one file, index stays 0. With an empty list,
        // get(0) throws, and the catch dismisses the dialog and shows a toast.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final ProgressDialog dlg = new ProgressDialog(GalleryFullActivity2.this, R.style.MyTheme1);
                dlg.setMessage("Please Wait..");
                dlg.setCancelable(false);
                try {
                    int index = 0;
                    dlg.show();
                    if (currentIndex > 0) {
                        index = currentIndex - 1;
                        currentIndex--;
                    } else {
                        if (galleryFiles.size() > 1) {
                            index = galleryFiles.size() - 1;
                        }
                        currentIndex = index;
                    }
                    // Glide loads off the main thread and calls back later, so the progress dialog
                    // is dismissed in both callbacks rather than after this call.
                    Glide.with(GalleryFullActivity2.this).load(galleryFiles.get(index)).asBitmap().into(
                            new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    dlg.dismiss();
                                    try {
                                        editBitmap = resource;
                                        contentImageView.setImageBitmap(resource);
                                        // Loading a new file resets the view alpha and the tint,
                                        // so any ARGB tint applied earlier is dropped.
                                        contentImageView.setAlpha(1.0f);
                                        contentImageView.setColorFilter(Color.argb(0, 0, 0, 0));
                                    } catch (Exception e) {
                                        Toast.makeText(GalleryFullActivity2.this, "Something Went Wrong. Please Try Again " +
                                                "Later.", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    dlg.dismiss();
                                    Toast.makeText(GalleryFullActivity2.this, "Something Went Wrong. Please Try Again " +
                                            "Later.", Toast.LENGTH_SHORT).show();
                                }
                            });
                } catch (Exception e) {
                    dlg.dismiss();
                    Toast.makeText(GalleryFullActivity2.this, "Something Went Wrong. Please Try Again Later.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Steps forward one file and wraps to 0 after the last. Example: with 3 files and
        // currentIndex 2, the condition fails and index becomes 0. A single file always reloads
        // index 0.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final ProgressDialog dlg = new ProgressDialog(GalleryFullActivity2.this, R.style.MyTheme1);
                dlg.setMessage("Please Wait..");
                dlg.setCancelable(false);
                try {
                    dlg.show();
                    int index = 0;
                    if (galleryFiles.size() > 1 && currentIndex < (galleryFiles.size() - 1))
                        index = currentIndex + 1;
                    currentIndex = index;
                    Glide.with(GalleryFullActivity2.this).load(galleryFiles.get(index)).asBitmap().into(
                            new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    dlg.dismiss();
                                    try {
                                        editBitmap = resource;
                                        contentImageView.setImageBitmap(resource);
                                        contentImageView.setAlpha(1.0f);
                                        contentImageView.setColorFilter(Color.argb(0, 0, 0, 0));
                                    } catch (Exception e) {
                                        Toast.makeText(GalleryFullActivity2.this, "Something Went Wrong. Please Try Again " +
                                                "Later.", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    dlg.dismiss();
                                    Toast.makeText(GalleryFullActivity2.this, "Something Went Wrong. Please Try Again " +
                                            "Later.", Toast.LENGTH_SHORT).show();
                                }
                            });
                } catch (Exception e) {
                    dlg.dismiss();
                    Toast.makeText(GalleryFullActivity2.this, "Something Went Wrong. Please Try Again Later.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Image view for the downloaded set, drawn with the photo inside mainLayout; previous,
        // next, the grid and the ARGB dialog all write to it.
        contentImageView = findViewById(R.id.rl_content_root);
        try {
            // The extracted folder is named by the archive name up to its first dot, e.g.
            // "abc.zip" gives "abc". A name with no dot makes substring throw, and the catch falls
            // back to an empty list and the app icon.
            String path = SharedState.sharedText.substring(0, SharedState.sharedText.indexOf("."));
            File dir = new File(storageDir, path);
            File[] fileArray = dir.listFiles();
            if (fileArray != null) {
                // An earlier extraction is reused, and its first listed file is decoded at full
                // size as the starting image. File.listFiles does not guarantee any order.
                galleryFiles = new ArrayList<File>(Arrays.asList(fileArray));
                editBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri
                        .fromFile(galleryFiles.get(0)));
                contentImageView.setImageBitmap(editBitmap);
                currentIndex = 0;
            } else {
                galleryFiles = new ArrayList<File>();
                contentImageView.setImageResource(R.drawable.appicon);
            }
        } catch (Exception e) {
            galleryFiles = new ArrayList<File>();
            contentImageView.setImageResource(R.drawable.appicon);
        }
        thumbnailList = findViewById(R.id.thumbnails);
        multipleActionsButton = findViewById(R.id.multiple_actions);
        multipleActionsButton.setImageResource(R.drawable.suit);
        multipleActionsButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        // Opens the picker grid; clearAnimation stops any animation still running on the button
        // first.
        multipleActionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                multipleActionsButton.clearAnimation();
                FragmentManager fm = getFragmentManager();
                GalleryPickerDialog dialog = new GalleryPickerDialog();
                dialog.show(fm, "true");
            }
        });
        argbButton = findViewById(R.id.argb);
        argbButton.setImageResource(R.drawable.color);
        // Opens the tint dialog; a failure to show it ends in a toast instead of an exception.
        argbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                try {
                    FragmentManager fm = getFragmentManager();
                    ArgbDialog dialog = new ArgbDialog();
                    dialog.show(fm, "argb");
                } catch (Exception e) {
                    Toast.makeText(GalleryFullActivity2.this, "Something Went Wrong. Please Try Again Later.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        nameArtButton = findViewById(R.id.nameart);
        filterButton = findViewById(R.id.filter);
        backgroundButton = findViewById(R.id.background);
        eraseButton = findViewById(R.id.erase);
        doneButton = findViewById(R.id.done);
        layers = new ArrayList();
        slideInLeftAnim = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        slideOutRightAnim = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        slideInRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        slideOutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        stickerViews = new ArrayList<View>();
        try {
            // A missing extras bundle or "uri" key throws here and is swallowed, so the layout
            // listener below is never registered and no photo is decoded.
            Bundle extras = getIntent().getExtras();
            String imageStringPath = extras.getString("uri");
            if (!imageStringPath.equals("")) {
                imageUri = Uri.parse(imageStringPath);
            }
            // Waits for mainLayout's first layout pass so its real size is known; the listener
            // removes itself so the decode runs only once.
            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    int viewWidth = mainLayout.getWidth();
                    int viewHeight = mainLayout.getHeight();
                    // Before layout gives a size, the layout reports 0, and the decode targets the
                    // full screen instead.
                    if (viewWidth != 0 && viewHeight != 0) {
                        currentBitmap = decodeSampledBitmap(GalleryFullActivity2.this, imageUri, viewWidth, viewHeight);
                        // The secondary bitmap is the unfiltered base that onFilterApplied copies
                        // from, and that the eraser updates.
                        SharedState.setSecondaryBitmap(currentBitmap);
                        mainImageView.setImageBitmap(currentBitmap);
                        mainImageView.setOnTouchListener(new ImageMatrixTouchListener());
                    } else {
                        currentBitmap = decodeSampledBitmap(GalleryFullActivity2.this, imageUri, screenWidth,
                                screenHeight);
                        SharedState.setSecondaryBitmap(currentBitmap);
                        mainImageView.setImageBitmap(currentBitmap);
                        mainImageView.setOnTouchListener(new ImageMatrixTouchListener());
                    }
                }
            });
        } catch (Exception e) {
        }
        // One text dialog serves every sticker; onEdit points it at the sticker being edited
        // before showing it.
        textDialog = new TextEditDialog(this);
        textDialog.setTextStyleListener(new TextEditDialog.TextStyleListener() {
            // v is the sticker given to the dialog in onEdit, so the cast holds for dialogs
            // opened from there.
            @Override
            public void applyStyle(View v, String text, Typeface typeface, int textColor) {
                ((StickerView) v).setText(text);
                ((StickerView) v).setTypeface(typeface);
                ((StickerView) v).setTextcolor(textColor);
            }
        });
        nameArtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Each editing tool first closes the filter strip and, if an image has loaded,
                // restores the controls that the filter button may have hidden.
                thumbnailList.setVisibility(View.GONE);
                if (editBitmap != null) {
                    argbButton.setVisibility(View.VISIBLE);
                    suitButtonsLayout.setVisibility(View.VISIBLE);
                    multipleActionsButton.setVisibility(View.VISIBLE);
                }
                addSticker();
            }
        });
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                thumbnailList.setVisibility(View.GONE);
                if (editBitmap != null) {
                    argbButton.setVisibility(View.VISIBLE);
                    suitButtonsLayout.setVisibility(View.VISIBLE);
                    multipleActionsButton.setVisibility(View.VISIBLE);
                }
                final AlertDialog alertDialog = new AlertDialog.Builder(GalleryFullActivity2.this,
                        R.style.Dialog_Theme).create();
                alertDialog.setTitle(Html.fromHtml("<font color='#000000'>" + "Background..." + "</font>"));
                alertDialog.setMessage(Html.fromHtml("<font color='#000000'>" + "Choose Your Background." + "</font>"));
                alertDialog.setIcon(R.drawable.background);
                alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams
                        .WRAP_CONTENT);
                // Request code 1 is what onActivityResult matches to turn the picked image into
                // the layout background.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Gallary", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, 1);
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Color", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The selection listener does nothing; only the OK button applies the
                        // colour, and it also closes the outer background dialog.
                        ColorPickerDialogBuilder.with(GalleryFullActivity2.this).setTitle(String.valueOf(android.text.Html
                                .fromHtml("<font color='#000000'>Choose Color</font>"))).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        }).setPositiveButton("Ok", new ColorPickerClickListener() {

                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                alertDialog.dismiss();
                                dialog.dismiss();
                                mainLayout.setBackgroundColor(selectedColor);
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                dialog.dismiss();
                            }
                        }).build().show();
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                // The message TextView only exists once the dialog is shown, so the font is
                // applied after show().
                Typeface font = Typeface.createFromAsset(getAssets(), "fontotf (23).otf");
                TextView messageText = alertDialog.findViewById(android.R.id.message);
                messageText.setTypeface(font);
            }
        });
        // Toggles the filter strip, hides the floating controls while it is open, and rebuilds the
        // thumbnails on every click.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (thumbnailList.getVisibility() == View.VISIBLE) {
                    thumbnailList.setVisibility(View.GONE);
                } else {
                    thumbnailList.setVisibility(View.VISIBLE);
                }
                if (argbButton.getVisibility() == View.VISIBLE) {
                    argbButton.setVisibility(View.GONE);
                    multipleActionsButton.setVisibility(View.GONE);
                    suitButtonsLayout.setVisibility(View.GONE);
                } else {
                    if (editBitmap != null) {
                        argbButton.setVisibility(View.VISIBLE);
                        suitButtonsLayout.setVisibility(View.VISIBLE);
                        multipleActionsButton.setVisibility(View.VISIBLE);
                    }
                }
                // A fresh horizontal layout manager is set each time, scrolled to the first
                // thumbnail.
                LinearLayoutManager llm = new LinearLayoutManager(GalleryFullActivity2.this);
                llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                llm.scrollToPosition(0);
                thumbnailList.setLayoutManager(llm);
                thumbnailList.setHasFixedSize(true);
                loadThumbnails();
            }
        });
        eraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                thumbnailList.setVisibility(View.GONE);
                if (editBitmap != null) {
                    argbButton.setVisibility(View.VISIBLE);
                    suitButtonsLayout.setVisibility(View.VISIBLE);
                    multipleActionsButton.setVisibility(View.VISIBLE);
                }
                FragmentManager fm = getFragmentManager();
                // Opens the eraser over a scaled copy of currentBitmap; its result only replaces
                // the photo when the user confirms.
                GalleryFullActivity2.EraseDialog dialog = new GalleryFullActivity2.EraseDialog();
                dialog.show(fm, "eraser");
            }
        });
        // Ends sticker editing and hides the controls and filter strip first, so handles and
        // buttons do not appear in the captured image.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                multipleActionsButton.setVisibility(View.GONE);
                suitButtonsLayout.setVisibility(View.GONE);
                argbButton.setVisibility(View.GONE);
                thumbnailList.setVisibility(View.GONE);
                Bitmap bm = GalleryFullActivity2.captureView(mainLayout);
                if (bm != null) {
                    Intent i = new Intent(GalleryFullActivity2.this, GallerySaveActivity.class);
                    // The capture goes through SharedState rather than the intent, and the save
                    // screen reads it from there.
                    SharedState.setPrimaryBitmap(bm);
                    GalleryFullActivity2.this.startActivity(i);
                } else {
                    // Fallback capture that lays the view out at its current size and paints its
                    // background first, or white if it has none.
                    Bitmap viewBitmap = GalleryFullActivity2.this.drawViewToBitmap(mainLayout);
                    Intent i = new Intent(GalleryFullActivity2.this, GallerySaveActivity.class);
                    SharedState.setPrimaryBitmap(viewBitmap);
                    GalleryFullActivity2.this.startActivity(i);
                }
            }
        });
    }

    /**
     * Draws the background drawable, or white when there is none, then measures the view exactly
     * at its current size, lays it out from the origin and draws it over that fill.
     */
    public Bitmap drawViewToBitmap(View view) {
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        Drawable drawable = view.getBackground();
        if (drawable != null) {
            drawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(view.getWidth(),
                View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(view.getHeight(),
                View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getWidth(), view.getHeight());
        view.draw(canvas);
        return screenshot;
    }

    @Override
    public void onFilterApplied(Filter bitmapFilter) {
        currentBitmap = bitmapFilter.processFilter(SharedState.getSecondaryBitmap().copy(SharedState.getSecondaryBitmap()
                .getConfig(), true));
        mainImageView.setImageBitmap(currentBitmap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    Drawable background;
                    try {
                        InputStream imageStream = getContentResolver().openInputStream(selectedImage);
                        // The picked image becomes a drawable set as mainLayout's background,
                        // stretched to the layout's size.
                        background = Drawable.createFromStream(imageStream, selectedImage.toString());
                        imageStream.close();
                    } catch (FileNotFoundException e) {
                        // A Uri that cannot be opened falls back to a bundled background rather
                        // than leaving the layout unchanged.
                        background = getResources().getDrawable(R.drawable.back);
                    }
                    // setBackground needs API 16; older devices use the deprecated
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mainLayout.setBackground(background);
                    } else {
                        mainLayout.setBackgroundDrawable(background);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(getApplicationContext(), "Picture was not taken", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Picture was not taken", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Something Went Wrong. Please Try Again Later.", Toast
                    .LENGTH_SHORT).show();
        }
    }

    /**
     * Switches edit mode from the previous sticker, if any, to the given one.
     */
    private void selectSticker(StickerView sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = sticker;
        selectedSticker.setInEdit(true);
    }

    /**
     * Creates a white text sticker that fills mainLayout, adds it on top and selects it. Its
     * callbacks remove it, switch the selection, open the shared text dialog, or move it to the
     * end of stickerViews.
     */
    private void addSticker() {
        final StickerView sticker = new StickerView(this, Color.WHITE, 0L);
        sticker.setImageResource(R.drawable.empty);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                stickerViews.remove(sticker);
                mainLayout.removeView(sticker);
            }

            @Override
            public void onSelect(StickerView sticker) {
                // selectedSticker is non-null here because addSticker selects each new sticker
                // before the user can touch it.
                selectedSticker.setInEdit(false);
                selectedSticker = sticker;
                selectedSticker.setInEdit(true);
            }

            @Override
            public void onEdit(StickerView sticker) {
                textDialog.setStickerView(sticker);
                textDialog.show();
            }

            @Override
            public void onBringToFront(StickerView sticker) {
                // A sticker already last in stickerViews returns early; any other is removed and
                // appended at the end.
                int position = stickerViews.indexOf(sticker);
                if (position == stickerViews.size() - 1) {
                    return;
                }
                StickerView temp = (StickerView) stickerViews.remove(position);
                stickerViews.add(stickerViews.size(), temp);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        mainLayout.addView(sticker, params);
        stickerViews.add(sticker);
        selectSticker(sticker);
    }

    /**
     * Posts the strip build to the main thread's queue through a Handler created on it. Six items
     * share the app icon as their picture: the first has no filter and the other five carry sample
     * filters. FilterManager.reset runs before the additions on every call, and the list from
     * applyFilters backs a new adapter whose positions map one-to-one to these items.
     */
    private void loadThumbnails() {
        final Context context = this.getApplication();
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                Bitmap thumbImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.appicon);

                FilterItem i0 = new FilterItem();
                FilterItem i1 = new FilterItem();
                FilterItem i2 = new FilterItem();
                FilterItem i3 = new FilterItem();
                FilterItem i4 = new FilterItem();
                FilterItem i5 = new FilterItem();
                i0.bitmap = thumbImage;
                i1.bitmap = thumbImage;
                i2.bitmap = thumbImage;
                i3.bitmap = thumbImage;
                i4.bitmap = thumbImage;
                i5.bitmap = thumbImage;
                FilterManager.reset();
                FilterManager.addItem(i0);
                i1.filter = SampleFilters.getStarLitFilter();
                FilterManager.addItem(i1);
                i2.filter = SampleFilters.getBlueMessFilter();
                FilterManager.addItem(i2);
                i3.filter = SampleFilters.getAweStruckVibeFilter();
                FilterManager.addItem(i3);
                i4.filter = SampleFilters.getLimeStutterFilter();
                FilterManager.addItem(i4);
                i5.filter = SampleFilters.getNightWhisperFilter();
                FilterManager.addItem(i5);
                List<FilterItem> items = FilterManager.applyFilters(context);
                ThumbnailAdapter adapter = new ThumbnailAdapter(items, GalleryFullActivity2.this);
                thumbnailList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Full-screen dialog that erases parts of a half-screen copy of currentBitmap, with a slider
     * for the brush radius. Confirm writes the result back at the original size; undo clears the
     * mask.
     */
    public static class EraseDialog extends android.app.DialogFragment {
        EraserView eraseView;
        RelativeLayout canvasContainer;
        Button undoButton;
        Button confirmButton;
        SeekBar brushSeekBar;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            View root = inflater.inflate(R.layout.erase, null, false);
            undoButton = root.findViewById(R.id.button1);
            confirmButton = root.findViewById(R.id.buttoncut);
            canvasContainer = root.findViewById(R.id.ln1);
            brushSeekBar = root.findViewById(R.id.seekBar);
            Bitmap resizeBitmap;
            try {
                // Example: a 1080x1440 photo on a 1080x1920 screen has limits 540x960. The
                // portrait branch uses ratio 1440/960 = 1.5 and width 720, so the eraser edits a
                // 720x960 copy.
                resizeBitmap = scaleBitmap(currentBitmap, screenWidth / 2, screenHeight / 2);
            } catch (Exception e) {
                resizeBitmap = currentBitmap;
            }
            eraseView = new EraserView(getActivity(), resizeBitmap);
            canvasContainer.addView(eraseView);
            brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The slider progress is used directly as the brush radius.
                    eraseView.radius = progress;
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    eraseView.radius = seekBar.getProgress();
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    // Scales the erased image back to currentBitmap's size. Continuing the
                    // example, 720x960 with limits 1080x1440 gives ratio 960/1440 and width 1080,
                    // so 1080x1440 again. Storing it as the secondary bitmap means later filters
                    // start from the erased image.
                    if (eraseView.maskBitmap != null) {
                        currentBitmap = scaleBitmap(eraseView.getBitmap(), currentBitmap.getWidth(), currentBitmap
                                .getHeight());
                        SharedState.setSecondaryBitmap(currentBitmap);
                        mainImageView.setImageBitmap(currentBitmap);
                    }
                    dismiss();
                }
            });
            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Detaching and reattaching the view after resetMask makes the container lay
                    // it out and draw it again.
                    canvasContainer.removeView(eraseView);
                    eraseView.resetMask();
                    canvasContainer.addView(eraseView);
                }
            });
            return root;
        }

        @Override
        public void onStart() {
            super.onStart();
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = screenWidth;
            windowParams.height = screenHeight;
            window.setAttributes(windowParams);
        }
    }

    /**
     * Full-screen dialog with five sliders that preview an opacity and a colour tint on a copy of
     * editBitmap. Only Apply and Undo change contentImageView itself.
     */
    public static class ArgbDialog extends android.app.DialogFragment {
        Button undoButton;
        Button applyButton;
        SeekBar transparencySeekBar;
        SeekBar alphaSeekBar;
        SeekBar redSeekBar;
        SeekBar greenSeekBar;
        SeekBar blueSeekBar;
        ImageView previewImage;
        /**
         * Defaults are neutral: transparency 255 is fully opaque and alpha 0 makes the tint
         * invisible.
         */
        int transparency = 255, alpha = 0, red = 0, green = 0, blue = 0;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            View root = inflater.inflate(R.layout.argb, null, false);
            undoButton = root.findViewById(R.id.undo);
            applyButton = root.findViewById(R.id.apply);
            transparencySeekBar = root.findViewById(R.id.seekBar_t);
            alphaSeekBar = root.findViewById(R.id.seekBar_a);
            redSeekBar = root.findViewById(R.id.seekBar_r);
            greenSeekBar = root.findViewById(R.id.seekBar_g);
            blueSeekBar = root.findViewById(R.id.seekBar_b);
            previewImage = root.findViewById(R.id.img_tatto);
            previewImage.getLayoutParams().width = screenWidth / 2;
            previewImage.getLayoutParams().height = screenWidth / 2;
            previewImage.setImageBitmap(editBitmap);
            transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    transparency = progress;
                    // The 0..255 slider maps to view alpha, e.g. 128 gives about 0.50.
                    previewImage.setAlpha(transparency / 255f);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    alpha = progress;
                    // ImageView.setColorFilter(int) draws the colour in SRC_ATOP mode, so the tint
                    // covers only the image's painted pixels. Example: alpha 128 with red 255 lays
                    // a half-strength red over it.
                    previewImage.setColorFilter(Color.argb(alpha, red, green, blue));
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            redSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    red = progress;
                    previewImage.setColorFilter(Color.argb(alpha, red, green, blue));
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            greenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    green = progress;
                    previewImage.setColorFilter(Color.argb(alpha, red, green, blue));
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            blueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    blue = progress;
                    previewImage.setColorFilter(Color.argb(alpha, red, green, blue));
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Resets the fields and sliders to neutral and clears the tint and opacity on
            // contentImageView at once. setProgress also triggers the listeners for any slider
            // whose value changes, which resets the preview.
            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    transparency = 255;
                    alpha = 0;
                    red = 0;
                    green = 0;
                    blue = 0;
                    transparencySeekBar.setProgress(255);
                    alphaSeekBar.setProgress(0);
                    redSeekBar.setProgress(0);
                    greenSeekBar.setProgress(0);
                    blueSeekBar.setProgress(0);
                    contentImageView.setAlpha((float) transparency / 255);
                    contentImageView.setColorFilter(Color.argb(alpha, red, green, blue));
                }
            });
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Applies the current slider values to contentImageView after dismissing;
                    // errors are swallowed, leaving the view as it was.
                    ArgbDialog.this.dismiss();
                    try {
                        contentImageView.setImageBitmap(editBitmap);
                        // The float overload sets the view's alpha on a 0..1 scale.
                        contentImageView.setAlpha((float) transparency / 255);
                        contentImageView.setColorFilter(Color.argb(alpha, red, green, blue));
                    } catch (Exception e) {
                    }
                }
            });
            return root;
        }

        @Override
        public void onStart() {
            super.onStart();
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = screenWidth;
            windowParams.height = screenHeight;
            window.setAttributes(windowParams);
        }
    }

    /**
     * Full-screen grid of the archive's files. It shows galleryFiles when it holds entries;
     * otherwise it downloads and extracts the archive first. A grid tap loads that file into
     * contentImageView and closes the dialog.
     */
    public static class GalleryPickerDialog extends DialogFragment {
        private ProgressDialog loadingDialog;
        public GridView gridView;
        private TextView progressText;

        /**
         * Runs on the main thread from onPostExecute. The dir File names the same path as the
         * downloaded archive, so once it exists mkdir is skipped, and the final delete removes the
         * archive after its entries are written.
         */
        private void loadZipImages() {
            List<File> fileList = new ArrayList<File>();
            String fileName = SharedState.sharedText;
            try {
                File dir = new File(storageDir, fileName);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                ZipInputStream zin = new ZipInputStream(new FileInputStream(storageDir + "/" + fileName));
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    // Entry names resolve against storageDir, so the folder read back below is
                    // only found when the archive's entries sit under a folder named by the
                    // archive's base name.
                    String path = storageDir + File.separator + ze.getName();
                    // Skip entries that would be written outside the storage directory
                    if (!new File(path).getCanonicalPath().startsWith(new File(storageDir).getCanonicalPath()
                            + File.separator)) {
                        zin.closeEntry();
                        continue;
                    }
                    if (ze.isDirectory()) {
                        File unzipFile = new File(path);
                        unzipFile.mkdir();
                    } else {
                        // copyToFile leaves the zip stream open so the loop can read the next
                        // entry, and it creates missing parent folders of the target file.
                        FileUtils.copyToFile(zin, new File(path));
                    }
                    zin.closeEntry();
                }
                zin.close();
                dir.delete();

                // Same base-name rule as onCreate: the text before the first dot names the folder.
                File readDirectory = new File(storageDir, SharedState.sharedText.substring(0, SharedState.sharedText
                        .indexOf(".")));
                File[] files = readDirectory.listFiles();
                if (files != null) {
                    fileList.addAll(Arrays.asList(files));
                    // Storing the listing in the static list lets later openings of the picker and
                    // the previous/next buttons skip the download.
                    galleryFiles = new ArrayList<File>(Arrays.asList(files));
                    progressText.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                }
                // The progress dialog is dismissed whether or not files were found. The
                // IOException path also dismisses it.
                loadingDialog.dismiss();
                // An empty or missing folder leaves the progress text shown and no grid adapter
                // set.
                if (fileList.size() > 0) {
                    showImages(fileList);
                }
            } catch (IOException e) {
                loadingDialog.dismiss();
                e.printStackTrace();
            }
        }

        /**
         * Binds the files to the grid. A tap records its position as currentIndex, so
         * previous/next continue from it; the positions match galleryFiles whenever the list
         * passed in has the same order.
         */
        private void showImages(final List<File> fileList) {
            progressText.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            FileGridAdapter adapter = new FileGridAdapter(this.getActivity(), fileList, true);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    currentIndex = position;
                    final ProgressDialog dlg = new ProgressDialog(GalleryPickerDialog.this.getActivity(),
                            R.style.MyTheme1);
                    dlg.setMessage("Please Wait..");
                    dlg.setCancelable(false);
                    try {
                        dlg.show();
                        Glide.with(GalleryPickerDialog.this.getActivity()).load(fileList.get(position)).asBitmap().into(
                                new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        dlg.dismiss();
                                        try {
                                            // The picker closes only after the bitmap arrives; a
                                            // failed load leaves it open for another tap.
                                            GalleryPickerDialog.this.dismiss();
                                            editBitmap = resource;
                                            contentImageView.setImageBitmap(resource);
                                            contentImageView.setAlpha(1.0f);
                                            contentImageView.setColorFilter(Color.argb(0, 0, 0, 0));
                                        } catch (Exception e) {
                                            Toast.makeText(GalleryPickerDialog.this.getActivity(), "Something Went " +
                                                    "Wrong. Please Try Again Later.", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        dlg.dismiss();
                                        Toast.makeText(GalleryPickerDialog.this.getActivity(), "Something Went " +
                                                "Wrong. Please Try Again Later.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } catch (Exception e) {
                        dlg.dismiss();
                        Toast.makeText(GalleryPickerDialog.this.getActivity(), "Something Went Wrong. Please Try Again " +
                                "Later.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            try {
                if (galleryFiles.size() > 0)
                    showImages(galleryFiles);
                else {
                    loadingDialog = new ProgressDialog(this.getActivity(), R.style.MyTheme1);
                    loadingDialog.setMessage("Please Wait..");
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                    new GalleryFullActivity2.GalleryPickerDialog.ZipDownloadTask().execute();
                }
            } catch (Exception e) {
                loadingDialog = new ProgressDialog(this.getActivity(), R.style.MyTheme1);
                loadingDialog.setMessage("Please Wait..");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                new GalleryFullActivity2.GalleryPickerDialog.ZipDownloadTask().execute();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            View v = inflater.inflate(R.layout.dialog_custom, null, false);
            gridView = v.findViewById(R.id.grid1);
            progressText = v.findViewById(R.id.img_prog);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            return v;
        }

        @Override
        public void onStart() {
            super.onStart();
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = screenWidth;
            windowParams.height = screenHeight;
            window.setAttributes(windowParams);
        }

        /**
         * doInBackground downloads the archive on a worker thread; onPostExecute then runs on the
         * main thread and extracts it through loadZipImages.
         */
        private class ZipDownloadTask extends AsyncTask<Void, Void, Void> {
            protected Void downloadZip(Void... params) {
                try {
                    // Both parts must be set before the task runs. The download URL is the base
                    // URL followed directly by the archive name. The file is saved under the same
                    // name in storageDir.
                    URL url = new URL(SharedState.imageBaseUrl + SharedState.sharedText);
                    File destination = new File(storageDir, SharedState.sharedText);
                    FileUtils.copyURLToFile(url, destination);
                } catch (Exception e) {
                    loadingDialog.dismiss();
                    e.printStackTrace();
                }
                return null;
            }

            protected void onDownloadFinished(Void res) {
                super.onPostExecute(res);
                try {
                    File file = new File(storageDir, SharedState.sharedText);
                    // Extraction depends only on the archive file existing; when it does not, the
                    // loading dialog is closed and nothing else happens.
                    if (file.exists()) {
                        Log.e("File", file.exists() + " ");
                        loadZipImages();
                    } else {
                        Log.e("NotWritten", "zip");
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                return downloadZip(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                onDownloadFinished(result);
            }
        }
    }

    /**
     * Inner adapter for the filter strip; it calls its listener, the activity, with the filter of
     * the tapped thumbnail.
     */
    public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String logTag = "THUMBNAILS_ADAPTER";
        private List<FilterItem> items;
        /**
         * Starts at -1 so the first tap on any item applies its filter; a second tap on the same
         * item is ignored.
         */
        private int selectedPosition = -1;
        private FilterCallback listener;

        public ThumbnailAdapter(List<FilterItem> items, FilterCallback listener) {
            Log.v(logTag, "Thumbnails Adapter has " + items.size() + " items");
            this.items = items;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_thumbnail_item,
                    viewGroup, false);
            return new ThumbnailHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final FilterItem item = items.get(position);
            ThumbnailHolder itemHolder = (ThumbnailHolder) viewHolder;
            itemHolder.thumbnailImage.setImageBitmap(item.bitmap);
            itemHolder.thumbnailImage.setScaleType(ImageView.ScaleType.FIT_START);
            // Each bind starts the thumbnail fully transparent and animates it to opaque over 250
            // ms, so recycled rows fade in again.
            fadeIn(itemHolder.thumbnailImage, position);
            itemHolder.thumbnailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: tapping item 2 applies its filter and records 2; tapping it again
                    // does nothing until another item is chosen.
                    if (selectedPosition != position) {
                        listener.onFilterApplied(item.filter);
                        selectedPosition = position;
                    }
                }
            });
        }

        /**
         * Uses the view helper and animator from the nineoldandroids library to fade the view in.
         */
        private void fadeIn(View v, int position) {
            ViewHelper.setAlpha(v, 0.0f);
            ViewPropertyAnimator.animate(v).alpha(1.0f).setDuration(250L).start();
        }

        /**
         * Holds the thumbnail ImageView so onBindViewHolder does not look it up again on each
         * bind.
         */
        public class ThumbnailHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnailImage;

            public ThumbnailHolder(View view) {
                super(view);
                thumbnailImage = view.findViewById(R.id.thumbnail);
            }
        }
    }
}
