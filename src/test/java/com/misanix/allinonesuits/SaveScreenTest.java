/*
 * Tests GallerySaveActivity on the bitmap stored as the primary bitmap in SharedState. It covers
 * saving to a folder, opening that folder, sharing, setting the bitmap as wallpaper or live
 * wallpaper, and the live wallpaper's engine and settings screen. Native graphics mode gives real
 * pixels and real PNG and JPEG encoding, which the pixel comparisons and byte checks depend on.
 * setUp makes a 4×4 blue picture with one red pixel at (1, 2) so that scaling can be traced. It
 * also clears sharedBitmap, so the live-wallpaper check sees only what the dialog stored.
 */
package com.misanix.allinonesuits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.misanix.allinonesuits.Activity.GallerySaveActivity;
import com.misanix.allinonesuits.Activity.MyPreferencesActivity;
import com.misanix.allinonesuits.Activity.SavedGalleryActivity;
import com.misanix.allinonesuits.Utils.MyWallpaperService;
import com.misanix.allinonesuits.Utils.SharedState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveScreenTest {

    private Bitmap picture;
    private GallerySaveActivity activity;

    @Before
    public void setUp() {
        picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        picture.setPixel(1, 2, Color.RED);
        SharedState.setPrimaryBitmap(picture);
        SharedState.sharedBitmap = null;
        activity = Robolectric.buildActivity(GallerySaveActivity.class).setup().get();
    }

    /**
     * Each call builds the named screen afresh from its launch Intent, so a folder opened later
     * reads the files as they are then.
     */
    private <T extends Activity> T follow(int button, Class<T> type) {
        activity.findViewById(button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void showsPictureAndSavesNewPngEachClick() {
        ImageView shown = activity.findViewById(R.id.galleryimage);
        assertSame(picture, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        // Two taps must leave two files, so each save takes a new name; the first file must decode
        // to the picture pixel for pixel.
        activity.findViewById(R.id.save_but).performClick();
        activity.findViewById(R.id.save_but).performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "All In One Suits/Creations").listFiles();
        assertEquals(2, saved.length);
        assertTrue(picture.sameAs(BitmapFactory.decodeFile(saved[0].getPath())));
    }

    @Test
    public void folderShowsOneCellPerSavedPng() {
        // Opened before any save the folder is empty; the screen opened after two saves counts two
        // cells.
        GridView empty = follow(R.id.img_folder, SavedGalleryActivity.class).findViewById(R.id.saved_grid);
        assertEquals(0, empty.getAdapter().getCount());
        activity.findViewById(R.id.save_but).performClick();
        activity.findViewById(R.id.save_but).performClick();
        GridView grid = follow(R.id.img_folder, SavedGalleryActivity.class).findViewById(R.id.saved_grid);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void sharesJpegThroughChooser() {
        // The test expects the shared image to be inserted as row 1 of the external images table;
        // registerOutputStream captures the bytes the activity writes to that row.
        Uri row = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(row, written);
        activity.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(row, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Created With All In One Suits App."));
        assertEquals("Image from All In One Suits App", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // FF D8 is the JPEG start-of-image marker, so the shared copy must be encoded as JPEG,
        // unlike the PNG files that save writes.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, java.util.Arrays.copyOf(written.toByteArray(), 2));
    }

    private AlertDialog openSetDialog() {
        activity.findViewById(R.id.img_set).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Set", ((android.widget.TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        return dialog;
    }

    @Test
    public void setsWallpaperOrLiveWallpaper() {
        openSetDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the button posted before the wallpaper and toast
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        WallpaperManager manager = WallpaperManager.getInstance(activity);
        assertTrue(picture.sameAs(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        assertEquals("Set as Wallpaper Successfully", ShadowToast.getTextOfLatestToast());

        openSetDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button stores this very Bitmap object for the live wallpaper service and
        // opens the system chooser for that service.
        assertSame(picture, SharedState.sharedBitmap);
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, live.getAction());
        assertEquals(new ComponentName(activity, MyWallpaperService.class),
                live.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void liveWallpaperDrawsSharedBitmap() {
        SharedState.sharedBitmap = picture;
        Bitmap screen = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        boolean[] posted = {false};
        // The proxy's lockCanvas hands out a canvas over the 8×8 screen bitmap,
        // unlockCanvasAndPost sets the flag, and every other call returns null.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) {
                        return new Canvas(screen);
                    }
                    posted[0] |= method.getName().equals("unlockCanvasAndPost");
                    return null;
                });
        WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 0, 8, 8);
        // Becoming visible makes the engine draw a frame into the locked canvas and post it, which
        // the flag records.
        engine.onVisibilityChanged(true);
        assertTrue(posted[0]);
        assertEquals(Color.BLUE, screen.getPixel(0, 0));
        // The red pixel at (1, 2) lands at (2, 4) and (0, 0) stays blue, which fits the 4×4
        // picture being drawn at twice its size to fill the 8×8 screen.
        assertEquals(Color.RED, screen.getPixel(2, 4));
    }

    @Test
    public void wallpaperSettingsOpenPreferenceScreen() throws Exception {
        MyPreferencesActivity prefs = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = prefs.getListView();
        // The preference screen holds one entry, titled All In One Suits.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("All In One Suits", ((Preference) list.getAdapter().getItem(0)).getTitle().toString());

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ServiceInfo service = pm.getServiceInfo(new ComponentName(prefs, MyWallpaperService.class), PackageManager.GET_META_DATA);
        XmlResourceParser xml = service.loadXmlMetaData(pm, WallpaperService.SERVICE_META_DATA);
        // The empty loop skips to the root element, whose settingsActivity attribute must name the
        // preference screen so the system wallpaper picker can open it.
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        assertEquals(MyPreferencesActivity.class.getName(),
                xml.getAttributeValue("http://schemas.android.com/apk/res/android", "settingsActivity"));
    }
}
