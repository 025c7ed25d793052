/*
 * Runs a photo-composition screen. A picked photo is decoded into galleryImage, where it can be
 * filtered and erased, and contentImage shows an overlay image taken from a folder. Text stickers
 * and a background image or colour are added to mainLayout, and the whole layout is captured as a
 * bitmap that is handed to a save screen through SharedState. The bitmaps, views, file list and
 * screen size are static so the three static dialog fragments can read and change the same state
 * as the activity; onCreate must run first because it sets them. The overlay folder sits under
 * storagePath and is named by SharedState.sharedText up to its first dot; when it is empty, the
 * picker dialog downloads and unpacks an archive into it. Previous, next and grid clicks all move
 * currentIndex and load the chosen file into contentImage with Glide.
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

public class GalleryActivity2 extends AppCompatActivity implements FilterCallback {

    /**
     * Request code used when the background picker is started with startActivityForResult, and
     * matched again in onActivityResult to tell its result apart.
     */
    private static final int SELECT_PICTURE = 1;
    /**
     * Position in imageFiles of the overlay shown in contentImage. The previous and next buttons
     * and grid clicks all update it, and both buttons wrap around at the ends of the list.
     */
    public static int currentIndex;
    /**
     * Overlay files listed from the folder under storagePath. The list is empty when that folder
     * is missing or cannot be read, and it is replaced after the picker dialog unpacks a
     * downloaded archive.
     */
    public static List<File> imageFiles;
    public static LinearLayout suitButtonLayout;
    /**
     * Source of the photo decoded into galleryImage, parsed from the "uri" extra. Because the
     * field is static, an empty extra leaves whatever value it already held.
     */
    static Uri imageUri;
    /**
     * Working copy of the photo shown in galleryImage. Filter results and eraser results are
     * stored here, and the eraser dialog scales its canvas from it.
     */
    static Bitmap currentBitmap;
    /**
     * View showing the photo. It gets ImageMatrixTouchListener once the first decode has finished.
     */
    static ImageView galleryImage;
    /**
     * Stickers in the order they were added to mainLayout. onBringToFront moves a sticker to the
     * last entry.
     */
    static ArrayList<View> stickers;
    /**
     * View showing the overlay file. The colour dialog changes its view alpha and its tint.
     */
    static ImageView contentImage;
    static RelativeLayout mainLayout;
    /**
     * Sticker currently in edit mode. setCurrentSticker and onSelect clear the flag on the
     * previous sticker before marking the new one, so only one is marked by them at a time.
     */
    public static StickerView currentSticker;
    public static FloatingActionButton multipleActionsButton;
    public static FloatingActionButton argbButton;
    /**
     * Screen size read in onCreate. It is the fallback decode size, the base for the eraser canvas
     * scale, and the window size every dialog sets in onStart.
     */
    static int screenWidth;
    static int screenHeight;
    /**
     * Overlay bitmap as loaded, with no tint applied. The colour dialog previews and applies from
     * it, and while it is null the nameart and background clicks leave the floating controls as
     * they are.
     */
    static Bitmap originalBitmap;
    /**
     * Folder under external storage, set in onCreate. It holds both the downloaded archive and the
     * folders extracted from it.
     */
    static String storagePath;
    static int firstCounter = 0, secondCounter = 0, thirdCounter = 0;
    static List<String> pathList = null;
    static int[] pixelBuffer = null;
    private FloatingActionButton previousButton, nextButton;
    AdView adView;
    RecyclerView thumbnailList;
    Animation slideInLeft, slideOutRight, slideInRight, slideOutLeft;
    LinearLayout nameArtLayout, filterLayout, eraseLayout, backgroundLayout, doneLayout;
    ArrayList itemList = new ArrayList<>();
    /**
     * One text dialog shared by every sticker. onEdit points it at the sticker being edited before
     * showing it.
     */
    TextEditDialog textDialog;

    static {

        // Loads the native library once, when the class is first used, so its native methods can
        // be called later. If the library is missing, class loading fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Picks a power-of-two decode step from the bounds in options. For a 4000x3000 image and a
     * 1000x800 request, the first loop stops at 2 (halves 1500 and 2000 over 2 give 750, which is
     * not above 800). totalPixels is then 12,000,000/2 = 6,000,000 against a cap of 1,600,000, so
     * the second loop doubles twice more and returns 8.
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {

        final int originalHeight = options.outHeight;
        final int originalWidth = options.outWidth;
        int inSampleSize = 1;

        // Images already within both requested bounds keep a step of 1 and decode at full size.
        if (originalHeight > reqHeight || originalWidth > reqWidth) {

            final int halfHeight = originalHeight / 2;
            final int halfWidth = originalWidth / 2;

            // Doubles the step while both half-dimensions, divided by the step, still exceed the
            // request. The decoded image therefore stays at least as large as requested in one
            // dimension.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {

                inSampleSize *= 2;
            }

            long totalPixels = originalWidth * originalHeight / inSampleSize;

            final long totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Keeps doubling the step while the running pixel count is above twice the requested
            // area.
            while (totalPixels > totalReqPixelsCap) {

                totalPixels /= 2;
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes a content URI in two passes: bounds first, to choose inSampleSize, then the pixels.
     * It returns null when opening or decoding fails, because the catch below swallows every
     * exception.
     */
    public static Bitmap decodeSampledBitmap(Activity activity, Uri imageUri, final int reqWidth, final int reqHeight) {

        Bitmap returnBitmap = null;

        try {

            final InputStream inputStream = activity.getContentResolver().openInputStream(imageUri);

            final BitmapFactory.Options options = new BitmapFactory.Options();

            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
            // memory is allocated.
            options.inJustDecodeBounds = true;

            final Rect rect = new Rect();

            BitmapFactory.decodeStream(inputStream, rect, options);

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            options.inJustDecodeBounds = false;

            inputStream.close();

            // The first stream has already been read by the bounds pass, so the URI is opened
            // again for the real decode.
            final InputStream newInputStream = activity.getContentResolver().openInputStream(imageUri);

            returnBitmap = BitmapFactory.decodeStream(newInputStream, rect, options);

            newInputStream.close();

        } catch (Exception e) {
        }

        return returnBitmap;
    }

    /**
     * Takes the previous sticker out of edit mode, then marks the new one. The null check covers
     * the first sticker ever added.
     */
    private void setCurrentSticker(StickerView sticker) {

        if (currentSticker != null) {

            currentSticker.setInEdit(false);
        }

        currentSticker = sticker;
        currentSticker.setInEdit(true);
    }

    /**
     * Scales to fit the longer side of the request and keeps the aspect ratio. For example,
     * 2000x1000 into 540x960 is landscape: the ratio is 2000/540 ≈ 3.70, giving 540x270. A square
     * source takes both requested sizes. Any exception returns null.
     */
    private static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        Bitmap returnBitmap = null;

        try {
            //get the original width and height
            int width = bitmapToScale.getWidth();
            int height = bitmapToScale.getHeight();
            // keep the aspect ratio inside the requested size
            if (width > height) {
                // landscape
                float ratio = (float) width / newWidth;
                width = newWidth;
                height = (int) (height / ratio);
            } else if (height > width) {
                // portrait
                float ratio = (float) height / newHeight;
                height = newHeight;
                width = (int) (width / ratio);
            } else {
                // square
                height = newHeight;
                width = newWidth;
            }
            returnBitmap = Bitmap.createScaledBitmap(bitmapToScale, width, height, true);
        } catch (Exception ex) {
        }

        return returnBitmap;
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap. Bitmap.createBitmap throws when the width or
     * height is zero, so the view must already have been laid out.
     */
    public static Bitmap captureView(View v) {
        // Re-measures with AT_MOST limits taken from the last measured size, so the view never
        // grows beyond what it already measured.
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getMeasuredWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(v.getMeasuredHeight(), View.MeasureSpec.AT_MOST));
        int left = v.getLeft();
        int top = v.getTop();
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();
        int scrollX = v.getScrollX();
        int scrollY = v.getScrollY();

        // Lays the view out again at its current left and top with the new measured size before
        // drawing.
        v.layout(left, top, right, bottom);
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        // Shifts the canvas by the scroll offset so the visible part of the content lands at the
        // bitmap origin.
        canvas.translate(-scrollX, -scrollY);
        v.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Creates a blank full-layout sticker and wires its callbacks. The callbacks keep the stickers
     * list, the layout and the current selection in step.
     */
    private void addSticker() {
        final StickerView sticker = new StickerView(this, Color.WHITE, 0L);

        sticker.setImageResource(R.drawable.empty);

        sticker.setOperationListener(new StickerView.OperationListener() {

            @Override
            public void onDelete() {
                // Deletion removes the sticker from both the list and the layout, so the two never
                // disagree.
                stickers.remove(sticker);
                mainLayout.removeView(sticker);
            }

            @Override
            public void onSelect(StickerView sticker) {
                // currentSticker is already non-null here, because setCurrentSticker runs when the
                // sticker is added, before any callback can fire.
                currentSticker.setInEdit(false);
                currentSticker = sticker;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onEdit(StickerView sticker) {
                textDialog.setStickerView(sticker);
                textDialog.show();
            }

            @Override
            public void onBringToFront(StickerView sticker) {
                // The local currentIndex hides the static field of the same name. With stickers
                // [a, b, c], bringing a to the front gives [b, c, a]. A sticker already at the end
                // is left in place. Only the list order changes here.
                int currentIndex = stickers.indexOf(sticker);
                if (currentIndex != stickers.size() - 1) {
                    final StickerView movedSticker = (StickerView) stickers.remove(currentIndex);
                    stickers.add(stickers.size(), movedSticker);
                }
            }
        });

        // Each sticker view covers the whole editing area.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // The sticker is added to the layout, then to the list, then made current, so the new
        // sticker is the one in edit mode.
        mainLayout.addView(sticker, params);
        stickers.add(sticker);
        setCurrentSticker(sticker);
    }

    /**
     * Builds the six filter thumbnails and hands them to thumbnailList. It is called on every
     * filter-button click, so the adapter is rebuilt each time.
     */
    private void loadThumbnails() {

        final Context context = getApplication();

        // A Handler created on the main thread posts the work to the main looper. It runs after
        // the click handler returns and on the thread where setAdapter may be called.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Bitmap thumbImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.appicon);

                // All six items share one decoded app icon as their preview. filterItem1 gets no
                // filter, and the other five each get one sample filter.
                FilterItem filterItem1 = new FilterItem();
                FilterItem filterItem2 = new FilterItem();
                FilterItem filterItem3 = new FilterItem();
                FilterItem filterItem4 = new FilterItem();
                FilterItem filterItem5 = new FilterItem();
                FilterItem filterItem6 = new FilterItem();

                filterItem1.bitmap = thumbImage;
                filterItem2.bitmap = thumbImage;
                filterItem3.bitmap = thumbImage;
                filterItem4.bitmap = thumbImage;
                filterItem5.bitmap = thumbImage;
                filterItem6.bitmap = thumbImage;

                FilterManager.reset();
                FilterManager.addItem(filterItem1);
                filterItem2.filter = SampleFilters.getStarLitFilter();
                FilterManager.addItem(filterItem2);
                filterItem3.filter = SampleFilters.getBlueMessFilter();
                FilterManager.addItem(filterItem3);
                filterItem4.filter = SampleFilters.getAweStruckVibeFilter();
                FilterManager.addItem(filterItem4);
                filterItem5.filter = SampleFilters.getLimeStutterFilter();
                FilterManager.addItem(filterItem5);
                filterItem6.filter = SampleFilters.getNightWhisperFilter();
                FilterManager.addItem(filterItem6);

                final List<FilterItem> thumbnails = FilterManager.applyFilters(context);

                // The activity itself is passed as the FilterCallback, so a thumbnail click ends
                // in onFilterApplied.
                final ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(thumbnails, GalleryActivity2.this);

                thumbnailList.setAdapter(thumbnailAdapter);

                thumbnailAdapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Second way of rendering a view. It draws its background, or white when it has none, and then
     * draws the view itself at its current width and height.
     */
    public Bitmap drawViewToBitmap(View view) {

        //create an bitmap with width & height of view
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        //create a canvas passing the bitmap, so we can draw into it
        Canvas canvas = new Canvas(bitmap);


        //get the background attached to this view if it have or just make it fill with white
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //canvas will draw on bitmap with background
            bgDrawable.draw(canvas);
        } else {
            //no background attached, so fill the bitmap with white
            canvas.drawColor(Color.WHITE);
        }

        // Measures with EXACTLY at the current size and lays the view out at 0,0 in its parent
        // before drawing. The view's position is changed as a side effect.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));

        view.layout(0, 0, view.getWidth(), view.getHeight());

        view.draw(canvas);
        return bitmap;
    }

    /**
     * Runs the chosen filter on a mutable copy of the secondary bitmap, so the stored base is
     * never altered. Filters therefore replace each other instead of stacking: choosing StarLit
     * and then BlueMess shows only BlueMess on the base photo.
     */
    @Override
    public void onFilterApplied(Filter filter) {

        currentBitmap = filter.processFilter(SharedState.getSecondaryBitmap().copy(SharedState.getSecondaryBitmap().getConfig(), true));

        galleryImage.setImageBitmap(currentBitmap);
    }

    /**
     * Handles the result of the background picker. A picked image becomes the mainLayout
     * background, and every failure ends in a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        try {

            if (requestCode == SELECT_PICTURE) {

                if (resultCode == RESULT_OK) {

                    // use the picked image as the background of the editing area
                    Uri selectedImageUri = data.getData();

                    // If the picked file cannot be opened, the bundled back drawable is used
                    // instead.
                    Drawable myDrawable;
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(selectedImageUri);
                        myDrawable = Drawable.createFromStream(inputStream, selectedImageUri
                                .toString());
                        inputStream.close();
                    } catch (FileNotFoundException e) {
                        myDrawable = getResources().getDrawable(R.drawable.back);

                    }
                    // setBackground exists from API 16. Older devices use setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mainLayout.setBackground(myDrawable);
                    } else {

                        mainLayout.setBackgroundDrawable(myDrawable);
                    }
                } else if (resultCode == RESULT_CANCELED) {

                    // A cancelled pick and any other result code show the same message.
                    Toast.makeText(getApplicationContext(), "Picture was not taken", Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(getApplicationContext(), "Picture was not taken", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {

            // Reached for other failures, such as a null data intent, where getData throws.
            Toast.makeText(getApplicationContext(), "Something Went Wrong. Please Try Again Later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Drops the static overlay bitmap and returns to AllInOneSuitsActivity.
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of it in the task,
     * and finish closes this screen.
     */
    @Override
    public void onBackPressed() {



        originalBitmap = null;

        Intent back = new Intent(GalleryActivity2.this, AllInOneSuitsActivity.class);
        back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(back);
        finish();

    }

    /**
     * Sets up the static views, the overlay file list, the one-time photo decode and every click
     * handler. The static fields must be set here before any dialog fragment is shown.
     */
    @Override
    protected void onCreate(Bundle icicle) {

        super.onCreate(icicle);

        setContentView(R.layout.activity__gallery_activity2);

        // Resolves to the external storage root, then the app name folder, then ".Suits". The
        // archive and its folders live there.
        storagePath = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + "/.Suits";

        WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Above API 8 the display's width and height getters are used. Otherwise getSize fills a
        // Point.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {

            screenWidth = window.getDefaultDisplay().getWidth();
            screenHeight = window.getDefaultDisplay().getHeight();
        } else {

            Point point = new Point();
            window.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        }
        adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The ad view is made visible only once an ad has loaded. The other callbacks do nothing.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }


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
        galleryImage = findViewById(R.id.galleryimage);

        mainLayout = findViewById(R.id.main_rl);

        suitButtonLayout = findViewById(R.id.suit_button);

        previousButton = findViewById(R.id.previous);
        nextButton = findViewById(R.id.next);

        previousButton.setImageResource(R.drawable.previous);
        nextButton.setImageResource(R.drawable.next);

        // Loads the overlay before the current one into contentImage. A non-cancelable progress
        // dialog blocks input until Glide reports success or failure.
        previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final ProgressDialog progressDialog = new ProgressDialog(GalleryActivity2.this, R.style.MyTheme1);

                progressDialog.setMessage("Please Wait..");

                progressDialog.setCancelable(false);

                try {

                    progressDialog.show();

                    int index = 0;

                    // Steps back one place, or wraps around from the first item. With 5 files,
                    // index 0 goes to 4.
                    if (currentIndex > 0) {

                        index = currentIndex - 1;
                        currentIndex--;

                    } else {

                        // With one file or none the index stays 0. On an empty list, get(0) below
                        // throws, and the outer catch dismisses the dialog and shows a toast.
                        index = imageFiles.size() > 1 ? imageFiles.size() - 1 : 0;

                        currentIndex = index;
                    }

                    // Glide loads the file asynchronously and calls the target on the main thread.
                    // Both callbacks dismiss the progress dialog.
                    Glide.with(GalleryActivity2.this).load(imageFiles.get(index)).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            progressDialog.dismiss();
                            try {
                                originalBitmap = resource;
                                contentImage.setImageBitmap(resource);
                                // The opacity and tint left by the colour dialog are cleared for
                                // the newly loaded image. The float setAlpha sets the view alpha, as
                                // apply does; 1.0 is fully opaque.
                                contentImage.setAlpha(1.0f);
                                contentImage.setColorFilter(Color.argb(0, 0, 0, 0));

                            } catch (Exception e) {

                                Toast.makeText(GalleryActivity2.this, "Something Went Wrong. Please Try Again Later.", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            progressDialog.dismiss();
                            Toast.makeText(GalleryActivity2.this, "Something Went Wrong. Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (Exception e) {

                    progressDialog.dismiss();

                    Toast.makeText(GalleryActivity2.this, "Something Went Wrong. Please Try Again Later.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final ProgressDialog progressDialog = new ProgressDialog(GalleryActivity2.this, R.style.MyTheme1);

                progressDialog.setMessage("Please Wait..");

                progressDialog.setCancelable(false);

                try {

                    progressDialog.show();

                    int index = 0;

                    // Steps forward one place and wraps to 0 after the last item. With 5 files,
                    // index 4 goes to 0; with one file or none the index stays 0.
                    if (imageFiles.size() > 1 && currentIndex < imageFiles.size() - 1) {

                        index = currentIndex + 1;

                    }

                    currentIndex = index;

                    Glide.with(GalleryActivity2.this).load(imageFiles.get(index)).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            progressDialog.dismiss();
                            try {
                                originalBitmap = resource;
                                contentImage.setImageBitmap(resource);
                                contentImage.setAlpha(1.0f);
                                contentImage.setColorFilter(Color.argb(0, 0, 0, 0));

                            } catch (Exception e) {

                                Toast.makeText(GalleryActivity2.this, "Something Went Wrong. Please Try Again Later.", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            progressDialog.dismiss();
                            Toast.makeText(GalleryActivity2.this, "Something Went Wrong. Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (Exception e) {

                    progressDialog.dismiss();

                    Toast.makeText(GalleryActivity2.this, "Something Went Wrong. Please Try Again Later.", Toast.LENGTH_SHORT).show();

                }

            }

        });

        contentImage = findViewById(R.id.rl_content_root);

        try {

            // The folder name is sharedText up to its first dot, so "summer.zip" lists
            // storagePath/summer. Text without a dot makes indexOf return -1, substring throws,
            // and the catch falls back to an empty list.
            File[] fileList = new File(storagePath, SharedState.sharedText.substring(0, SharedState.sharedText.indexOf("."))).listFiles();

            if (fileList != null) {

                imageFiles = new ArrayList<>(Arrays.asList(fileList));

                // Shows the first entry returned by listFiles. File.listFiles does not promise any
                // particular order.
                originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(imageFiles.get(0)));

                contentImage.setImageBitmap(originalBitmap);

                currentIndex = 0;
            } else {

                imageFiles = new ArrayList<>();

                contentImage.setImageResource(R.drawable.appicon);
            }

        } catch (Exception exception) {

            imageFiles = new ArrayList<>();

            contentImage.setImageResource(R.drawable.appicon);

        }
        // Gives the overlay view two thirds of the screen height, for example 1280 for a
        // 1920-pixel screen. requestLayout applies the change.
        contentImage.getLayoutParams().height = (screenHeight * 2) / 3;
        contentImage.requestLayout();
        thumbnailList = this.findViewById(R.id.thumbnails);

        multipleActionsButton = findViewById(R.id.multiple_actions);

        multipleActionsButton.setImageResource(R.drawable.suit);

        multipleActionsButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));

        multipleActionsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                multipleActionsButton.clearAnimation();

                FragmentManager fragmentManager = GalleryActivity2.this.getFragmentManager();

                GalleryPickerDialog galleryPickerDialog = new GalleryPickerDialog();

                // Opens the overlay picker. It lists imageFiles, or downloads them when the list
                // is empty.
                galleryPickerDialog.show(fragmentManager, "true");
            }
        });

        argbButton = findViewById(R.id.argb);

        argbButton.setImageResource(R.drawable.color_white);

        argbButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Opens the colour dialog, which applies its alpha and tint to contentImage.
                    new ColorAdjustDialog().show(GalleryActivity2.this.getFragmentManager(), "argb");

                } catch (Exception exception) {

                    Toast.makeText(GalleryActivity2.this, "Something Went Wrong. Please Try Again Later.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        nameArtLayout = findViewById(R.id.nameart);

        filterLayout = findViewById(R.id.filter);

        backgroundLayout = findViewById(R.id.background);

        eraseLayout = findViewById(R.id.erase);

        doneLayout = findViewById(R.id.done);

        itemList = new ArrayList();

        slideInLeft = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);

        slideOutRight = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);

        slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);

        slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);

        // Starts a new sticker list, because the static list could still hold views from an
        // earlier instance of this screen.
        stickers = new ArrayList<View>();

        try {

            // Missing extras make getExtras or getString return null. The catch below then skips
            // registering the layout listener, and galleryImage stays empty.
            Bundle bundle = getIntent().getExtras();

            if (!bundle.getString("uri").equals("")) {

                imageUri = Uri.parse(bundle.getString("uri"));
            }

            // Waits for the first layout pass so mainLayout has a real size to decode against. The
            // listener removes itself on its first call, so it runs once.
            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

                        mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {

                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    final int width = mainLayout.getWidth();

                    final int height = mainLayout.getHeight();

                    // A zero width or height means the layout has no usable size yet, so the
                    // screen size is used as the decode bound instead.
                    if (width != 0 && height != 0) {

                        currentBitmap = decodeSampledBitmap(GalleryActivity2.this, imageUri, width, height);

                        // The decoded photo is stored as SharedState's secondary bitmap. That is
                        // the base every filter starts from.
                        SharedState.setSecondaryBitmap(currentBitmap);

                        galleryImage.setImageBitmap(currentBitmap);

                        galleryImage.setOnTouchListener(new ImageMatrixTouchListener());
                    } else {

                        currentBitmap = decodeSampledBitmap(GalleryActivity2.this, imageUri, screenWidth, screenHeight);

                        SharedState.setSecondaryBitmap(currentBitmap);

                        galleryImage.setImageBitmap(currentBitmap);

                        galleryImage.setOnTouchListener(new ImageMatrixTouchListener());
                    }
                }
            });

        } catch (Exception exception) {
        }

        textDialog = new TextEditDialog(this);

        // Applies the text, typeface and colour chosen in the dialog to the sticker the dialog was
        // given. The view is cast to StickerView.
        textDialog.setTextStyleListener(new TextEditDialog.TextStyleListener() {
            @Override
            public void applyStyle(View dialog, String text, Typeface typeface, int color) {
                ((StickerView) dialog).setText(text);
                ((StickerView) dialog).setTypeface(typeface);
                ((StickerView) dialog).setTextcolor(color);
            }
        });

        // Hides the thumbnails, shows the controls when an overlay is loaded, and adds a new text
        // sticker that starts in edit mode.
        nameArtLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                thumbnailList.setVisibility(View.GONE);

                if (originalBitmap != null) {

                    argbButton.setVisibility(View.VISIBLE);

                    suitButtonLayout.setVisibility(View.VISIBLE);

                    multipleActionsButton.setVisibility(View.VISIBLE);
                }

                addSticker();
            }
        });

        backgroundLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                thumbnailList.setVisibility(View.GONE);

                if (originalBitmap != null) {

                    argbButton.setVisibility(View.VISIBLE);

                    suitButtonLayout.setVisibility(View.VISIBLE);

                    multipleActionsButton.setVisibility(View.VISIBLE);
                }

                // Offers three choices for the background: an image from the gallery, a colour
                // from a picker, or cancel.
                AlertDialog.Builder builder = new AlertDialog.Builder(GalleryActivity2.this, R.style.Dialog_Theme);

                AlertDialog alert = builder.create();

                alert.setTitle(Html.fromHtml("<font color='#000000'>Background...</font>"));

                alert.setMessage(Html.fromHtml("<font color='#000000'>Choose Your Background.</font>"));

                alert.setIcon(R.drawable.background);

                alert.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Gallary", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        Intent loadImage = new Intent(Intent.ACTION_GET_CONTENT);

                        loadImage.setType("image/*");

                        // The picked image comes back through onActivityResult with
                        // SELECT_PICTURE.
                        startActivityForResult(loadImage, SELECT_PICTURE);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Color", new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialogInterface, int i) {

                        // Opens a colour wheel. Nothing changes until Ok is pressed, because the
                        // selection listener is empty.
                        ColorPickerDialogBuilder.with(GalleryActivity2.this)
                                .setTitle(String.valueOf(Html.fromHtml("<font color='#000000'>Choose Color</font>")))
                                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                .density(12)
                                .setOnColorSelectedListener(new OnColorSelectedListener() {

                                    public void onColorSelected(int selectedColor) {
                                    }
                                })
                                .setPositiveButton("Ok", new ColorPickerClickListener() {

                                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                                        // Ok and Cancel both close the colour picker and the
                                        // background dialog it was opened from.
                                        dialogInterface.dismiss();
                                        dialog.dismiss();
                                        mainLayout.setBackgroundColor(selectedColor);

                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                dialogInterface.dismiss();
                                dialog.dismiss();
                            }
                        })
                                .build()
                                .show();
                    }
                });

                alert.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                alert.show();

                // The message view is looked up only after show, once the dialog's views exist,
                // and the asset font is applied to it.
                Typeface typeface = Typeface.createFromAsset(getAssets(), "font (28).ttf");

                TextView text = alert.findViewById(android.R.id.message);

                text.setTypeface(typeface);
            }
        });

        // Toggles the thumbnail strip and, separately, the three floating controls. Then it
        // rebuilds the list's layout manager and adapter.
        filterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (thumbnailList.getVisibility() == View.VISIBLE) {

                    thumbnailList.setVisibility(View.GONE);
                } else {
                    thumbnailList.setVisibility(View.VISIBLE);
                }
                // The controls toggle based on argbButton's own state, so they end up opposite to
                // the strip only when the two started out of step.
                if (argbButton.getVisibility() == View.VISIBLE) {

                    argbButton.setVisibility(View.GONE);

                    multipleActionsButton.setVisibility(View.GONE);

                    suitButtonLayout.setVisibility(View.GONE);
                } else {

                    argbButton.setVisibility(View.VISIBLE);

                    suitButtonLayout.setVisibility(View.VISIBLE);

                    multipleActionsButton.setVisibility(View.VISIBLE);
                }

                // The horizontal layout manager is recreated and scrolled to the first item on
                // every click.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GalleryActivity2.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                linearLayoutManager.scrollToPosition(0);

                thumbnailList.setLayoutManager(linearLayoutManager);

                thumbnailList.setHasFixedSize(true);

                loadThumbnails();
            }
        });

        // Hides the thumbnails, shows the controls and opens the eraser dialog over currentBitmap.
        eraseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                thumbnailList.setVisibility(View.GONE);

                argbButton.setVisibility(View.VISIBLE);

                suitButtonLayout.setVisibility(View.VISIBLE);

                multipleActionsButton.setVisibility(View.VISIBLE);

                new EraserDialog().show(GalleryActivity2.this.getFragmentManager(), "eraser");
            }

        });

        doneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Takes the current sticker out of edit mode and hides the floating controls and
                // thumbnails before mainLayout is captured.
                if (currentSticker != null) currentSticker.setInEdit(false);

                multipleActionsButton.setVisibility(View.GONE);

                suitButtonLayout.setVisibility(View.GONE);

                argbButton.setVisibility(View.GONE);

                thumbnailList.setVisibility(View.GONE);

                // captureView's result is used when it is non-null. Otherwise the layout is drawn
                // again with drawViewToBitmap.
                Bitmap returnBitmap = captureView(mainLayout);

                if (returnBitmap != null) {

                    Intent save = new Intent(GalleryActivity2.this, GallerySaveActivity.class);

                    // The bitmap reaches the save screen through SharedState rather than through
                    // the Intent.
                    SharedState.setPrimaryBitmap(returnBitmap);

                    startActivity(save);
                } else {

                    returnBitmap = drawViewToBitmap(mainLayout);

                    Intent save = new Intent(GalleryActivity2.this, GallerySaveActivity.class);

                    SharedState.setPrimaryBitmap(returnBitmap);

                    startActivity(save);

                }
            }
        });
    }

    /**
     * Shows the three floating controls each time the screen resumes, for example after returning
     * from the save screen where they were hidden.
     */
    @Override
    protected void onResume() {

        super.onResume();

        multipleActionsButton.setVisibility(View.VISIBLE);

        suitButtonLayout.setVisibility(View.VISIBLE);

        argbButton.setVisibility(View.VISIBLE);
    }

    /**
     * Full-screen dialog that erases parts of currentBitmap on a reduced canvas and writes the
     * result back to galleryImage and the filter base.
     */
    public static class EraserDialog extends DialogFragment {

        Button cutButton, resetButton;

        EraserView eraserView;

        RelativeLayout canvasLayout;

        SeekBar sizeBar;

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            View returnView = inflater.inflate(R.layout.erase, null, false);

            resetButton = returnView.findViewById(R.id.button1);

            cutButton = returnView.findViewById(R.id.buttoncut);

            canvasLayout = returnView.findViewById(R.id.ln1);

            sizeBar = returnView.findViewById(R.id.seekBar);

            Bitmap returnBitmap = null;

            try {

                // The canvas copy is scaled to fit half the screen; for a 1080x1920 screen that is
                // within 540x960.
                returnBitmap = scaleBitmap(currentBitmap, screenWidth / 2, screenHeight / 2);
            } catch (Exception e) {

                returnBitmap = currentBitmap;
            }
            eraserView = new EraserView(getActivity(), returnBitmap);

            canvasLayout.addView(eraserView);

            sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // The brush radius follows the bar value directly, in the same units as the
                    // progress value.
                    eraserView.radius = progress;
                }

                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                public void onStopTrackingTouch(SeekBar seekBar) {

                    eraserView.radius = seekBar.getProgress();
                }
            });
            cutButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // When the eraser has no mask, the photo is left unchanged and the dialog just
                    // closes.
                    if (eraserView.maskBitmap != null) {

                        // The erased bitmap is scaled back to currentBitmap's size. It is then
                        // stored as the secondary bitmap, so later filters start from the erased
                        // photo.
                        currentBitmap = scaleBitmap(eraserView.getBitmap(), currentBitmap.getWidth(), currentBitmap.getHeight());

                        SharedState.setSecondaryBitmap(currentBitmap);

                        galleryImage.setImageBitmap(currentBitmap);

                    }
                    dismiss();
                }
            });
            resetButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The view is removed, its mask reset, and the view added back, so the canvas
                    // shows the unerased copy again.
                    canvasLayout.removeView(eraserView);

                    eraserView.resetMask();

                    canvasLayout.addView(eraserView);
                }
            });
            return returnView;
        }

        /**
         * Sizes the dialog window to the full screen each time it starts.
         */
        @Override
        public void onStart() {

            super.onStart();

            Window window = getDialog().getWindow();

            WindowManager.LayoutParams layoutParams = window.getAttributes();

            layoutParams.width = screenWidth;

            layoutParams.height = screenHeight;

            window.setAttributes(layoutParams);
        }
    }

    /**
     * Dialog that previews opacity and a colour tint on originalBitmap, then applies them to
     * contentImage or clears them from it.
     */
    public static class ColorAdjustDialog extends DialogFragment {

        ImageView previewImage;

        SeekBar transparencyBar, alphaBar, redBar, greenBar, blueBar;

        Button undoButton, applyButton;

        /**
         * Opacity runs from 0 to 255, with 255 fully opaque. The tint's alpha 0 means no visible
         * tint.
         */
        int opacity = 255, alpha = 0, red = 0, green = 0, blue = 0;

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            View returnView = inflater.inflate(R.layout.argb, null, false);

            undoButton = returnView.findViewById(R.id.undo);

            applyButton = returnView.findViewById(R.id.apply);

            transparencyBar = returnView.findViewById(R.id.seekBar_t);

            alphaBar = returnView.findViewById(R.id.seekBar_a);

            redBar = returnView.findViewById(R.id.seekBar_r);

            greenBar = returnView.findViewById(R.id.seekBar_g);

            blueBar = returnView.findViewById(R.id.seekBar_b);

            previewImage = returnView.findViewById(R.id.img_tatto);

            // The preview is a square half the screen width on each side.
            previewImage.getLayoutParams().width = screenWidth / 2;
            previewImage.getLayoutParams().height = screenWidth / 2;
            previewImage.setImageBitmap(originalBitmap);
            transparencyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int transparencyVal, boolean fromUser) {

                    opacity = transparencyVal;
                    // The 0 to 255 value becomes a 0 to 1 view alpha. For example, 128 gives about
                    // 0.50.
                    previewImage.setAlpha(opacity / 255.0f);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int alphaVal, boolean fromUser) {

                    alpha = alphaVal;
                    // ImageView.setColorFilter with a colour uses SRC_ATOP, so argb(128, 255, 0,
                    // 0) lays a half-strength red over the image's opaque pixels.
                    previewImage.setColorFilter(Color.argb(alpha, red, green, blue));
                }

                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            redBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int redVal, boolean fromUser) {

                    red = redVal;
                    previewImage.setColorFilter(Color.argb(alpha, red, green, blue));
                }

                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            greenBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int greenVal, boolean fromUser) {

                    green = greenVal;

                    previewImage.setColorFilter(Color.argb(alpha, red, green, blue));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            blueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int blueVal, boolean fromUser) {

                    blue = blueVal;
                    previewImage.setColorFilter(Color.argb(alpha, red, green, blue));
                }

                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Resets the fields and the bars to their defaults. setProgress also reaches the bar
            // listeners above, so the preview is reset as well.
            undoButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    opacity = 255;
                    alpha = 0;
                    red = 0;
                    green = 0;
                    blue = 0;

                    transparencyBar.setProgress(255);
                    alphaBar.setProgress(0);
                    redBar.setProgress(0);
                    greenBar.setProgress(0);
                    blueBar.setProgress(0);

                    // The float setAlpha, as in apply, so the view alpha that apply set goes back
                    // to fully opaque.
                    contentImage.setAlpha(opacity / 255.0f);
                    contentImage.setColorFilter(Color.argb(alpha, red, green, blue));
                }
            });
            applyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The dialog closes first. The fields it read from the bars stay available for
                    // the lines below.
                    dismiss();
                    try {

                        // The overlay is reset to originalBitmap before the chosen alpha and tint
                        // are applied to it.
                        contentImage.setImageBitmap(originalBitmap);
                        contentImage.setAlpha(opacity / 255.0f);
                        contentImage.setColorFilter(Color.argb(alpha, red, green, blue));
                    } catch (Exception ex) {
                    }
                }
            });
            return returnView;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Sizes the dialog window to the full screen each time it starts.
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Full-screen grid of overlay files. When imageFiles is empty, it first downloads and unpacks
     * the archive named by sharedText.
     */
    public static class GalleryPickerDialog extends DialogFragment {

        public GridView gridView;

        private TextView progressText;

        private ProgressDialog loadingDialog;

        /**
         * Inner class to download .ZIP file from server asynchronously without locking the UI
         */
        private class DownloadTask extends AsyncTask<Void, Void, Void> {

            /**
             * Runs on the background thread. It copies the remote archive into storagePath under
             * the name in sharedText. Failures are printed, and the catch also dismisses the
             * loading dialog.
             */
            protected Void downloadZip(Void... params) {

                try {

                    String fileUrl = SharedState.decode(73) + SharedState.sharedText;

                    URL url = new URL(fileUrl);

                    File state = new File(storagePath, SharedState.sharedText);

                    FileUtils.copyURLToFile(url, state);

                } catch (Exception exception) {

                    loadingDialog.dismiss();

                    exception.printStackTrace();
                }

                return null;
            }


            /**
             * Runs on the main thread after the download. The archive file's existence decides
             * whether to extract it or simply close the loading dialog.
             */
            protected void handleResult(Void result) {

                super.onPostExecute(result);

                try {

                    if (new File(storagePath, SharedState.sharedText).exists()) {

                        Log.e("File", new File(storagePath, SharedState.sharedText).exists() + " ");

                        extractZip();
                    } else {

                        Log.e("NotWritten", "zip");

                        loadingDialog.dismiss();
                    }

                } catch (Exception ex) {

                    loadingDialog.dismiss();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                return downloadZip(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                handleResult(result);
            }

        }


        /**
         * Extracts .ZIP file downloaded from server and shows the extracted images in the grid
         */
        private void extractZip() {

            // Unpacks the archive into storagePath, deletes the archive, then lists the folder
            // named by sharedText up to its first dot and shows it in the grid.
            String fileName = SharedState.sharedText;

            try {

                File file = new File(storagePath, fileName);

                if (!file.exists()) {

                    file.mkdir();
                }

                ZipInputStream zin = new ZipInputStream(new FileInputStream(storagePath + "/" + fileName));
                ZipEntry ze = null;

                while ((ze = zin.getNextEntry()) != null) {

                    // Entry names are resolved against storagePath, while the listing below reads
                    // storagePath/<text before the dot>. The images therefore need to sit under
                    // that folder inside the archive, for example "summer/1.png".
                    String path = storagePath + File.separator + ze.getName();

                    // skip entries that would be written outside the storage folder
                    if (!new File(path).getCanonicalPath().startsWith(new File(storagePath).getCanonicalPath() + File.separator)) {

                        zin.closeEntry();

                        continue;
                    }

                    // File entries are copied from the stream. Directory entries only create the
                    // folder.
                    if (!ze.isDirectory()) {

                        File unzipFile = new File(path);

                        FileUtils.copyToFile(zin, unzipFile);

                    } else {

                        File unzipFile = new File(path);

                        unzipFile.mkdir();
                    }

                    zin.closeEntry();
                }

                zin.close();


                // Deletes the archive once it has been extracted. Later openings find the
                // non-empty folder and skip the download.
                file.delete();


                List<File> fileList = new ArrayList<>();

                File[] files = new File(storagePath, SharedState.sharedText.substring(0, SharedState.sharedText.indexOf("."))).listFiles();

                if (files != null) {

                    fileList.addAll(Arrays.asList(files));
                    // imageFiles is replaced with the extracted files, so the previous and next
                    // buttons step through the same list the grid shows.
                    imageFiles = new ArrayList<>(Arrays.asList(files));
                    progressText.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                }


                // The loading dialog is dismissed whether or not the folder listed any file.
                loadingDialog.dismiss();
                // The loaded flag is set and the grid filled only when the folder has at least one
                // file.
                if (fileList.size() > 0) {

                    SharedState.loaded = true;

                    showThumbnails(fileList);
                }
            } catch (IOException e) {

                loadingDialog.dismiss();

                e.printStackTrace();
            }
        }

        /**
         * Shows the files in the grid. A tap loads that file into contentImage and closes this
         * dialog.
         */
        private void showThumbnails(final List<File> fileList) {

            progressText.setVisibility(View.GONE);

            gridView.setVisibility(View.VISIBLE);
            FileGridAdapter fileAdapter = new FileGridAdapter(getActivity(), fileList, true);
            gridView.setAdapter(fileAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // Sets the shared index, so the previous and next buttons continue from the
                    // tapped item. Both callers pass lists in the same order as imageFiles.
                    currentIndex = position;

                    final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme1);

                    progressDialog.setMessage("Please Wait..");

                    progressDialog.setCancelable(false);

                    try {

                        progressDialog.show();

                        Glide.with(getActivity()).load(fileList.get(position)).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                progressDialog.dismiss();
                                try {
                                    // The picker closes only after the bitmap has loaded, and the
                                    // alpha and tint from the colour dialog are cleared for the
                                    // new image.
                                    dismiss();
                                    originalBitmap = resource;
                                    contentImage.setImageBitmap(resource);
                                    contentImage.setAlpha(1.0f);
                                    contentImage.setColorFilter(Color.argb(0, 0, 0, 0));

                                } catch (Exception e) {

                                    Toast.makeText(getActivity(), "Something Went Wrong. Please Try Again Later.", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), "Something Went Wrong. Please Try Again Later.", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } catch (Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Something Went Wrong. Please Try Again Later.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * Chooses between showing the existing files and downloading them. An empty list starts
         * the download.
         */
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            try {

                if (imageFiles.size() > 0) {

                    showThumbnails(imageFiles);
                } else {

                    loadingDialog = new ProgressDialog(getActivity(), R.style.MyTheme1);
                    loadingDialog.setMessage("Please Wait..");
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                    new DownloadTask().execute();
                }
            } catch (Exception exception) {

                // A null imageFiles list throws above, and the dialog falls back to downloading in
                // the same way.
                loadingDialog = new ProgressDialog(getActivity(), R.style.MyTheme1);
                loadingDialog.setMessage("Please Wait..");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                new DownloadTask().execute();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        /**
         * Inflates the grid layout with the title bar removed. The window is set to fill its
         * parent here, and onStart then sets it to the screen size.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            View returnView = inflater.inflate(R.layout.dialog_custom, null, false);

            gridView = returnView.findViewById(R.id.grid1);

            progressText = returnView.findViewById(R.id.img_prog);

            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            return returnView;
        }

        @Override
        public void onStart() {
            super.onStart();

            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = screenWidth;
            // Sizes the dialog window to the full screen each time it starts.
            layoutParams.height = screenHeight;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * RecyclerView adapter for the filter thumbnails. A tap passes the item's filter to the
     * FilterCallback given to the constructor.
     */
    public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final String tag = "THUMBNAILS_ADAPTER";

        /**
         * Starts at -1, so the first tap on any position applies its filter.
         */
        private int selectedPosition = -1;

        private FilterCallback listener;

        private List<FilterItem> items;


        public ThumbnailAdapter(List<FilterItem> items, FilterCallback listener) {

            Log.v(tag, "Thumbnails Adapter has " + items.size() + " items");

            this.items = items;
            this.listener = listener;
        }


        /**
         * Fades a bound thumbnail from fully transparent to opaque over 250 ms.
         */
        private void animateIn(View view, final int position) {

            ViewHelper.setAlpha(view, 0.0f);

            ViewPropertyAnimator.animate(view).alpha(1.0f).setDuration(250L).start();
        }

        @Override
        public int getItemCount() {

            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_thumbnail_item, parent, false);
            return new ThumbnailHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final FilterItem item = items.get(position);

            final ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;

            thumbHolder.thumbnailView.setImageBitmap(item.bitmap);

            thumbHolder.thumbnailView.setScaleType(ImageView.ScaleType.FIT_START);

            animateIn(thumbHolder.thumbnailView, position);

            // A fresh listener is set on every bind, and it captures this position and its filter
            // item.
            thumbHolder.thumbnailView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Taps on the position already applied are ignored. Tapping 2, then 2 again,
                    // applies once. Because the adapter is rebuilt on every opening, the selection
                    // starts over each time.
                    if (selectedPosition != position) {

                        listener.onFilterApplied(item.filter);

                        selectedPosition = position;
                    }
                }
            });
        }

        /**
         * Holds the one image view of a thumbnail row, found once when the row is created.
         */
        public class ThumbnailHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnailView;

            public ThumbnailHolder(View itemView) {

                super(itemView);

                thumbnailView = itemView.findViewById(R.id.thumbnail);
            }
        }
    }
}
