/*
 * Drives the main screen under Robolectric. Each test starts AllInOneSuitsActivity, clicks a
 * control and takes the launched Intent from the shadow activity. Where the screen waits for a
 * result, the test feeds one back with receiveResult and checks which screen opens next and what
 * "uri" extra it gets. SharedState is static and outlives activities and tests, so setUp clears it
 * before each test. The promoted-apps tests start a local server through TestSupport.serveContent
 * before building the activity and stop it once the row has settled.
 */
package com.misanix.allinonesuits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.misanix.allinonesuits.Activity.AllInOneSuitsActivity;
import com.misanix.allinonesuits.Activity.GalleryActivity2;
import com.misanix.allinonesuits.Activity.MoreActivity;
import com.misanix.allinonesuits.Activity.SavedGalleryActivity;
import com.misanix.allinonesuits.Utils.MyWallpaperService;
import com.misanix.allinonesuits.Utils.SharedState;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private AllInOneSuitsActivity activity;

    @Before
    public void setUp() {
        // A list kept by an earlier test would make a new main screen show its row without any
        // request, as the end of promotedAppsRowShowsTheOtherAppsAndIsKept shows, so the kept ads,
        // the loaded flag and the shared bitmap start empty.
        SharedState.setAds(null);
        SharedState.loaded = false;
        SharedState.sharedBitmap = null;
        // Nothing listens there: the promoted-apps request fails at once.
        SharedState.imageBaseUrl = "http://127.0.0.1:1/";
    }

    private AllInOneSuitsActivity start() {
        return Robolectric.buildActivity(AllInOneSuitsActivity.class).setup().get();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the Intent it returns, so each launch can be read once;
        // it gives null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * If nothing was launched, this fails with a NullPointerException rather than an assertion
     * message.
     */
    private void assertOpens(Class<?> screen, String uri) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(uri, intent.getStringExtra("uri"));
    }

    @Test
    public void selfieOpensTheEditorWithThePhotoOrSaysItWasNotTaken() {
        activity = start();
        Intent camera = click(R.id.tv_selfie);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.misanix.allinonesuits.provider/cache/temp.jpeg", photo.toString());
        // The result carries no data Intent, so the editor can only get the URI that was passed as
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertOpens(GalleryActivity2.class, photo.toString());
        shadowOf(activity).receiveResult(click(R.id.tv_selfie), Activity.RESULT_CANCELED, null);
        assertEquals("Picture was not taken", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The system recreates the main screen while the camera is in front.
        ActivityController<AllInOneSuitsActivity> controller = Robolectric.buildActivity(AllInOneSuitsActivity.class).setup();
        activity = controller.get();
        camera = click(R.id.tv_selfie);
        // recreate() replaces this instance with a new one, and the result is delivered to the new
        // instance, which must still hand the editor the same URI.
        activity = controller.recreate().get();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertOpens(GalleryActivity2.class, photo.toString());
    }

    @Test
    public void galleryPickOpensTheEditor() {
        activity = start();
        Intent pick = click(R.id.tv_gallery);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
        assertOpens(GalleryActivity2.class, picked.getDataString());
    }

    @Test
    public void folderLiveWallpaperAndRateButtons() {
        activity = start();
        assertEquals(SavedGalleryActivity.class.getName(), click(R.id.folder).getComponent().getClassName());
        Intent wallpaper = click(R.id.lwp);
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", wallpaper.getAction());
        assertEquals(new ComponentName(activity, MyWallpaperService.class),
                wallpaper.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
        // The lwp tap also fills SharedState.sharedBitmap; only width and height are compared,
        // because decoding R.drawable.back again gives a separate Bitmap.
        Bitmap back = BitmapFactory.decodeResource(activity.getResources(), R.drawable.back);
        assertEquals(back.getWidth(), SharedState.sharedBitmap.getWidth());
        assertEquals(back.getHeight(), SharedState.sharedBitmap.getHeight());
        // By default Robolectric does not check that anything resolves a started Intent, so the
        // first rate tap reports the market link.
        assertEquals("market://details?id=com.misanix.allinonesuits", click(R.id.rate).getDataString());
        // No store app handles market:, only a browser the web page.
        String web = "http://play.google.com/store/apps/details?id=com.misanix.allinonesuits";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With this on, starting an Intent that nothing resolves throws ActivityNotFoundException,
        // so the market link fails and the tap must give the web link that the registered browser
        // entry resolves.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(web, click(R.id.rate).getDataString());
    }

    /**
     * Reads only the children the RecyclerView has laid out, which need not be every adapter item.
     */
    private static List<String> titles(RecyclerView row) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            titles.add(((TextView) row.getChildAt(i).findViewById(R.id.title_ad)).getText().toString());
        }
        return titles;
    }

    @Test
    public void promotedAppsRowShowsTheOtherAppsAndIsKept() throws Exception {
        HttpServer server = TestSupport.serveContent(new File("stubs/content"));
        activity = start();
        RecyclerView row = activity.findViewById(R.id.recycle_adview);
        // The list arrives off the main thread, so the main looper is idled until the row turns
        // visible; only then is the server stopped.
        TestSupport.idleUntil(() -> row.getVisibility() == View.VISIBLE);
        server.stop(0);
        // MoreActivityTest reads three apps from stubs/content/more.json, one named All In One
        // Suits, but the row and the kept list hold only the other two.
        assertEquals(Arrays.asList("Sample Photo Frames", "Sample Stickers"), titles(row));
        assertEquals("Stickers for your photos.",
                ((TextView) row.getChildAt(1).findViewById(R.id.f_text)).getText().toString());
        row.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.stickers",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(2, SharedState.getAds().size());
        // This second screen starts after the server stopped yet shows the same titles, so its row
        // comes from the list kept in SharedState.
        RecyclerView again = start().findViewById(R.id.recycle_adview);
        assertEquals(View.VISIBLE, again.getVisibility());
        assertEquals(titles(row), titles(again));
    }

    @Test
    public void aReplyThatIsNotTheListLeavesTheRowHidden() throws Exception {
        Files.write(temp.newFile("more.json").toPath(), "<html>busy</html>".getBytes());
        HttpServer server = TestSupport.serveContent(temp.getRoot());
        activity = start();
        // Nothing visible marks a failed parse, so the looper is idled 100 times with 20 ms
        // sleeps, about two seconds, before the row is checked.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server.stop(0);
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.recycle_adview).getVisibility());
    }

    @Test
    public void backOpensTheExitScreenWhichClosesWithoutAList() {
        activity = start();
        activity.onBackPressed();
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // setUp left no ads in SharedState, so the exit screen built from this Intent finishes
        // during setup.
        assertTrue(Robolectric.buildActivity(MoreActivity.class, exit).setup().get().isFinishing());
    }
}
