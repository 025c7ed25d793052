/*
 * A home screen that gets an image from the camera or the gallery and opens an editing screen with
 * it. The image Uri goes to GalleryFullActivity2 or GalleryActivity2 as a string extra "uri", and
 * SharedState.loaded picks which one. An interstitial ad is requested again on every resume. When
 * it is ready it is shown first, and its listener then does the navigation. A horizontal row of
 * other apps is fetched once with Volley, drops the entry for this package, and is cached in
 * SharedState. photoUri is shared between the selfie click, onActivityResult and the saved
 * instance state.
 */
package com.misanix.allinonesuits.Activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;
import com.misanix.allinonesuits.Data.Ads;
import com.misanix.allinonesuits.Data.Exit;
import com.misanix.allinonesuits.R;
import com.misanix.allinonesuits.Utils.MyWallpaperService;
import com.misanix.allinonesuits.Utils.SharedState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Request code 1 is used for gallery picks and request code 2 for camera shots; onActivityResult
 * branches on these two values.
 */
public class AllInOneSuitsActivity extends AppCompatActivity {

    /**
     * FileProvider Uri of the cache file temp.jpeg, set just before the camera starts. It is used
     * as the result when the camera returns no data, and onCreate restores it under the key
     * "photoUri".
     */
    private Uri photoUri;

    private TextView selfieButton;

    private TextView galleryButton;

    private LinearLayout savedFolderButton;

    private LinearLayout rateButton;

    private LinearLayout wallpaperButton;

    /**
     * Replaced by a new instance on every onResume. Each use checks it for null and isLoaded()
     * before showing it, and a listener is attached after show() so the ad's close or failure
     * drives the next step.
     */
    private InterstitialAd interstitialAd;

    /**
     * Starts INVISIBLE in onCreate and is made visible only once an AdsAdapter has been set on it.
     */
    private RecyclerView adRecycler;

    /**
     * Only delegates to the superclass; nothing here is released or saved.
     */
    @Override
    protected void onStop() {
        super.onStop();

    }

    /** Keeps the camera's output Uri if the system recreates this screen while the camera runs. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate. A null photoUri is stored when no photo has
        // been started, and it restores as null.
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    public void onBackPressed() {
        // MoreActivity is the exit screen: leaving it leaves the app.
        startActivity(new Intent(this, MoreActivity.class));
        finish();
    }

    /**
     * Fills the app row from the cached SharedState list, or else from one network request. The
     * catch branch repeats the same request if anything in the first branch throws. Its only
     * difference is that a parse failure there sets the row INVISIBLE explicitly.
     */
    private void loadAds() {
        try{
            // A list from an earlier load is reused, so the request is made only while SharedState
            // holds no list. A cached empty list still counts and shows an empty row.
            if(SharedState.getAds()!=null){
                AdsAdapter adapter = new AdsAdapter(SharedState.getAds());
                adRecycler.setAdapter(adapter);
                adRecycler.setVisibility(View.VISIBLE);
            }else{
                // A new queue for each call, serving this one request; both listeners stop it.
                RequestQueue queue = Volley.newRequestQueue(this);

                StringRequest stringRequest = new StringRequest(SharedState.imageBaseUrl + getString(R.string.more),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // Gson maps the JSON body onto Exit. If getAds() returns null,
                                    // or an entry's link is null, a NullPointerException is thrown
                                    // and caught below, and the row stays hidden.
                                    Exit exit = new Gson().fromJson(response, Exit.class);
                                    // Keep every listed app except this one
                                    List<Ads> ads = new ArrayList<Ads>();
                                    for(int i =0;i<exit.getAds().size();i++){
                                        // The link is compared with this app's package name,
                                        // ignoring case. For entries A, this app and B, the list
                                        // becomes A, B.
                                        if(!exit.getAds().get(i).getLink().equalsIgnoreCase(getPackageName())){
                                            ads.add(exit.getAds().get(i));
                                        }
                                    }
                                    // The filtered list is cached before the adapter is built, so
                                    // later calls take the cached branch and skip the network.
                                    SharedState.setAds(ads);
                                    AdsAdapter adapter = new AdsAdapter(ads);
                                    adRecycler.setAdapter(adapter);
                                    adRecycler.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The queue serves this one request; stop its threads.
                                queue.stop();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error nothing is shown; the row keeps the INVISIBLE state
                        // set in onCreate.
                        queue.stop();
                    }
                });
                queue.add(stringRequest);
            }
        }catch (Exception e){
            RequestQueue queue = Volley.newRequestQueue(this);

            StringRequest stringRequest = new StringRequest(SharedState.imageBaseUrl + getString(R.string.more),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Exit exit = new Gson().fromJson(response, Exit.class);
                                List<Ads> ads = new ArrayList<Ads>();
                                for(int i =0;i<exit.getAds().size();i++){
                                    if(!exit.getAds().get(i).getLink().equalsIgnoreCase(getPackageName())){
                                        ads.add(exit.getAds().get(i));
                                    }
                                }
                                SharedState.setAds(ads);
                                AdsAdapter adapter = new AdsAdapter(ads);
                                adRecycler.setAdapter(adapter);
                                adRecycler.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                // In this fallback path, a parse failure hides the row explicitly.
                                adRecycler.setVisibility(View.INVISIBLE);
                                e.printStackTrace();
                            }
                            queue.stop();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    queue.stop();
                }
            });
            queue.add(stringRequest);
        }

    }

    /**
     * Makes sure SharedState.sharedBitmap holds an image, then opens the system screen that sets
     * MyWallpaperService as the live wallpaper.
     */
    private void openLiveWallpaper() {
        try{
            // The default image is decoded from R.drawable.back only while no bitmap is shared, so
            // a bitmap placed there earlier is kept.
            if(SharedState.sharedBitmap==null) {
                SharedState.sharedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.back);


            }
            // From Jelly Bean on, CHANGE_LIVE_WALLPAPER with the component extra opens the preview
            // for this service directly. Older versions open the general chooser instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, MyWallpaperService.class));
                startActivity(intent);
            } else {
                Intent intent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, MyWallpaperService.class));
                startActivity(intent);


            }
        }catch (Exception e){
            // This runs, for example, when no activity handles the wallpaper action, because
            // startActivity then throws ActivityNotFoundException.
            Toast.makeText(getApplicationContext(),"Something Went Wrong. Please Try Again Later.",Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Both request codes follow the same shape. The result Uri is found first. If the interstitial
     * is loaded, navigation waits for the ad's onAdClosed or onAdFailedToLoad. Otherwise the
     * editing screen starts at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == 1) {
            // Image picked from the gallery
            Uri uri = null;
            if (resultCode == RESULT_OK) {
                try{
                    // show() comes before setAdListener. The callbacks fire later on the main
                    // thread, so the listener is in place by the time the ad closes.
                    if(interstitialAd!=null&&interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {
                            Intent targetIntent =null;
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // This runs after onActivityResult has returned, so the try/catch
                                // around it does not cover it. resultData is read here through the
                                // final parameter.
                                Uri selectedUri = resultData.getData();
                                // A true flag sends the image to GalleryFullActivity2 and a false
                                // flag sends it to GalleryActivity2. Both read the Uri string
                                // under "uri".
                                if(SharedState.loaded) {
                                    Log.e("Fullllll", ""+SharedState.loaded);

                                    targetIntent = new Intent(AllInOneSuitsActivity.this, GalleryFullActivity2.class);
                                }else {
                                    Log.e("Fullllll", ""+SharedState.loaded);

                                    targetIntent = new Intent(AllInOneSuitsActivity.this, GalleryActivity2.class);
                                }
                                targetIntent.putExtra("uri",selectedUri.toString());
                                startActivity(targetIntent);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                // Same navigation as onAdClosed, so a failed ad still leads to the
                                // editing screen.
                                Uri selectedUri = resultData.getData();
                                if(SharedState.loaded) {
                                    Log.e("Fullllll", ""+SharedState.loaded);

                                    targetIntent = new Intent(AllInOneSuitsActivity.this, GalleryFullActivity2.class);
                                }else {
                                    Log.e("Fullllll", ""+SharedState.loaded);

                                    targetIntent = new Intent(AllInOneSuitsActivity.this, GalleryActivity2.class);
                                }
                                targetIntent.putExtra("uri",selectedUri.toString());
                                startActivity(targetIntent);

                            }
                        });

                    }else{
                        // No ad is ready, so the screen is opened right away. A null resultData or
                        // null data throws here and ends in the toast below.
                        uri = resultData.getData();
                        Intent intent =null;
                        if(SharedState.loaded) {
                            Log.e("Fullllll", ""+SharedState.loaded);

                             intent = new Intent(this, GalleryFullActivity2.class);
                        }else {
                            Log.e("Fullllll", ""+SharedState.loaded);

                             intent = new Intent(this, GalleryActivity2.class);
                        }
                        intent.putExtra("uri",uri.toString());
                        startActivity(intent);
                    }

                }catch (Exception e){
                    // This covers any exception in this branch, including a missing Uri from the
                    // picker.
                    Toast.makeText(getApplicationContext(),"Something Went Wrong. Please Try Again Later.",Toast.LENGTH_SHORT).show();

                }


            } else if (resultCode == RESULT_CANCELED) {
                // Cancel and any other non-OK result code give the same message, even for a
                // gallery pick.
                Toast.makeText(getApplicationContext(), "Picture was not taken", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Picture was not taken", Toast.LENGTH_SHORT).show();
            }


        } else if (requestCode == 2) {
            // Photo taken with the camera; fall back to the file URI passed as output
            Uri uri = null;
            if (resultCode == RESULT_OK) {
                try{
                    // Camera apps given EXTRA_OUTPUT often return a null Intent or no data, so
                    // photoUri, the Uri the photo was written to, is used then.
                    if (resultData != null) {
                        if (resultData.getData() != null) {
                            uri = resultData.getData();

                        } else {
                            uri = photoUri;

                        }
                    } else {
                        uri = photoUri;
                    }
                    // If both resultData and photoUri are null, uri stays null, and uri.toString()
                    // throws inside the try on the direct path.
                    if(interstitialAd!=null&&interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        // uri is assigned more than once above, so it is not effectively final.
                        // The anonymous listener needs this final copy to capture it.
                        Uri uri1 = uri;
                        interstitialAd.setAdListener(new AdListener() {
                            Intent targetIntent =null;
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                if(SharedState.loaded) {
                                    Log.e("Fullllll", ""+SharedState.loaded);

                                    targetIntent = new Intent(AllInOneSuitsActivity.this, GalleryFullActivity2.class);
                                }else {
                                    Log.e("Fullllll", ""+SharedState.loaded);

                                    targetIntent = new Intent(AllInOneSuitsActivity.this, GalleryActivity2.class);
                                }
                                targetIntent.putExtra("uri",uri1.toString());
                                startActivity(targetIntent);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                // Mirrors onAdClosed without the log lines, so a failed ad still
                                // opens the editing screen.
                                if(SharedState.loaded) {
                                    targetIntent = new Intent(AllInOneSuitsActivity.this, GalleryFullActivity2.class);
                                }else {
                                    targetIntent = new Intent(AllInOneSuitsActivity.this, GalleryActivity2.class);
                                }
                                targetIntent.putExtra("uri",uri1.toString());
                                startActivity(targetIntent);

                            }
                        });

                    }else{
                        // No ad is ready, so navigation happens immediately with the same screen
                        // choice.
                        Intent intent = null;

                        if(SharedState.loaded) {
                            intent = new Intent(this, GalleryFullActivity2.class);
                        }else {
                            intent = new Intent(this, GalleryActivity2.class);
                        }
                        intent.putExtra("uri",uri.toString());
                        startActivity(intent);
                    }

                }catch (Exception e){
                    Toast.makeText(getApplicationContext(),"Something Went Wrong. Please Try Again Later.",Toast.LENGTH_SHORT).show();

                }


            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Picture was not taken", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Picture was not taken", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Builds the screen, restores photoUri, starts the native ad and the app row, and wires the
     * buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allinonesuit);
        // photoUri is restored before any click or result handler can read it, which matters when
        // the screen was recreated while the camera ran.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }

        selfieButton = findViewById(R.id.tv_selfie);
        galleryButton = findViewById(R.id.tv_gallery);

        // The native express ad view requests an ad each time the screen is created.
        NativeExpressAdView adView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        adRecycler = findViewById(R.id.recycle_adview);
        // A horizontal, non-reversed list.
        LinearLayoutManager layoutManager= new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        adRecycler.setLayoutManager(layoutManager);
        adRecycler.setItemAnimator(new DefaultItemAnimator());
        adRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 20 pixel gap to the right of every item and no other spacing.
                outRect.set(0,0,20,0);

            }
        });
        // Hidden until loadAds sets an adapter. With a cached list, that happens within this same
        // onCreate call.
        adRecycler.setVisibility(View.INVISIBLE);
        loadAds();

        savedFolderButton = findViewById(R.id.folder);
        rateButton = findViewById(R.id.rate);
        wallpaperButton = findViewById(R.id.lwp);
        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The interstitial preloaded in onResume is used if it is ready, and the wallpaper
                // screen opens after the ad.
                if(interstitialAd!=null&&interstitialAd.isLoaded()){
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            openLiveWallpaper();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            openLiveWallpaper();
                        }
                    });
                }else{
                    // Without a ready ad, a separate interstitial is requested. The wallpaper
                    // screen opens at once through the call below, and this ad shows itself
                    // whenever it finishes loading.
                    final InterstitialAd interstitial = new InterstitialAd(AllInOneSuitsActivity.this);
                    interstitial.setAdUnitId(getString(R.string.Admob_Intrestial1));

                    // Create ad request.
                    AdRequest adRequest = new AdRequest.Builder().build();

                    // Begin loading your interstitial.
                    interstitial.loadAd(adRequest);
                    interstitial.setAdListener(new AdListener(){
                        // A failed load does nothing, because the wallpaper screen has already
                        // been opened.
                        @Override
                        public void onAdFailedToLoad(int i) {

                        }

                        @Override
                        public void onAdLoaded() {
                            if (interstitial.isLoaded()) {
                                interstitial.show();
                            }
                        }
                    });
                    openLiveWallpaper();
                }

            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The market: scheme is tried first. If no app handles it,
                    // ActivityNotFoundException falls back to the web store page for the same
                    // package.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));

                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

                }

            }
        });
        savedFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(AllInOneSuitsActivity.this,SavedGalleryActivity.class));
            }
        });
        selfieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the camera app a FileProvider Uri to write into; the photo comes back
                // through onActivityResult with request code 2.
                Intent intentpic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    // The file name is fixed, so each shot replaces the last one. An old file is
                    // deleted first; otherwise the cache directory is created if needed.
                    File photo = new File(getCacheDir(), "temp.jpeg");
                    if (photo.exists()) {
                        photo.delete();
                    } else {
                        photo.getParentFile().mkdirs();

                    }
                    // The authority is the package name plus ".provider". FileProvider throws if
                    // no provider with that authority covers the cache file, and that ends in the
                    // "Unable to Open Camera" toast.
                    photoUri = FileProvider.getUriForFile(AllInOneSuitsActivity.this,
                            getPackageName()+".provider",
                            photo);

                    intentpic.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                    // From Lollipop on, the framework copies EXTRA_OUTPUT into the Intent's
                    // ClipData and grants read and write on it. On Jelly Bean to KitKat the
                    // ClipData must be set by hand for the flags to apply. Older versions need an
                    // explicit grant per package. The camera app writes the photo, so it needs
                    // write access as well as read.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        intentpic.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        intentpic.setClipData(ClipData.newUri(getContentResolver(), "photo", photoUri));
                        intentpic.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else {
                        // Grant read and write permission to every app that can take the photo
                        List<ResolveInfo> resInfoList = getPackageManager()
                                .queryIntentActivities(intentpic, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, photoUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                    }
                    // If no camera app handles the Intent, this throws ActivityNotFoundException,
                    // which also leads to the toast.
                    startActivityForResult(intentpic, 2);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Unable to Open Camera", Toast.LENGTH_SHORT).show();
                }


            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any app serving image content can answer. The chosen Uri comes back through
                // onActivityResult with request code 1.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");

                startActivityForResult(intent, 1);

            }
        });

    }

    /**
     * Runs after onCreate and on every return to this screen. Each time, a new interstitial
     * replaces the old one together with any listener attached to it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Errors while creating or requesting the ad are ignored. interstitialAd then keeps
        // whatever it held before, which may be null.
        try {



            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial1));

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

        } catch (Exception e) {

        }
    }
    /**
     * Shows the filtered app list. Each item carries an image, a description and a name, and a tap
     * opens that app's store page.
     */
    private class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdViewHolder>{
        private List<Ads> ads;
        /**
         * The full display width in pixels, read once when the adapter is built; item widths are
         * derived from it.
         */
        private int itemWidth;

        public AdsAdapter(List<Ads> ads){
            // The list is held by reference, so the adapter sees later changes to the same list
            // object.
            this.ads = ads;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) (getApplicationContext().getSystemService(WINDOW_SERVICE))).
                    getDefaultDisplay().getMetrics(displayMetrics);
            this.itemWidth = displayMetrics.widthPixels;
        }
        @Override
        public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAdHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(AdViewHolder holder, int position) {
            bindAd(holder, position);
        }

        @Override
        public int getItemCount() { return ads.size(); }

        /**
         * Returns 0 for every position. The shown code never calls setHasStableIds, so these ids
         * are not used for item identity.
         */
        @Override
        public long getItemId(int position) { return 0; }


        /**
         * Holds the image, description and title views from featureadd_item so binding can skip
         * further lookups.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {

            public ImageView adImage;
            public TextView descText;
            public TextView titleText;

            public AdViewHolder(View itemView) {
                super(itemView);
                adImage = itemView.findViewById(R.id.f_image);
                descText = itemView.findViewById(R.id.f_text);
                titleText = itemView.findViewById(R.id.title_ad);
            }



        }



        /**
         * Inflates an item and sets its width from itemWidth with integer arithmetic. For a width
         * of 1080, 1080/100 = 10, times 15 = 150, so the item is 930 pixels wide.
         */
        public AdViewHolder createAdHolder(ViewGroup parent, int viewType){
            final View itemView = LayoutInflater.from(AllInOneSuitsActivity.this).inflate(R.layout.featureadd_item, parent, false);

            // Items take 85% of the screen width
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    itemWidth - (itemWidth/100 *15), ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is looked up when the tap happens, not when the view is
                    // created. A recycled view therefore opens the entry it currently shows.
                    try {
                        // adRecycler.getChildAdapterPosition(itemView) picks the ads entry whose link goes into the
                        // store URL, read when the click happens. The web URL is the fallback when
                        // no market app handles the market: scheme.
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + ads.get(adRecycler.getChildAdapterPosition(itemView)).getLink())));

                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + ads.get(adRecycler.getChildAdapterPosition(itemView)).getLink())));

                    }
                }
            });
            // The click listener is set once per created view, not per bind, so rebinding a
            // recycled view adds no extra listeners.
            return new AdViewHolder(itemView);
        }



        /**
         * Glide loads the entry's image into the holder and keeps it in its disk cache, so later
         * binds can read it from there. The title and description are filled from the same entry.
         */
        public void bindAd(AdViewHolder adHolder, int position){
            Glide.with(AllInOneSuitsActivity.this)
                    .load(ads.get(position).getF_image())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(adHolder.adImage);
            adHolder.descText.setText(ads.get(position).getDesc());
            adHolder.titleText.setText(ads.get(position).getName());
        }


    }
}
