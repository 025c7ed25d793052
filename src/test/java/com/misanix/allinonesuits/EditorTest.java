/*
 * Drives both editor activities under Robolectric with native graphics on a 360x640 dp screen, one
 * full run per editor through the parameterized runner. setUp resets the static SharedState,
 * creates the .Suits folder under external storage and writes a 1200x1600 PNG filled with PHOTO.
 * Each test starts the editor with start(), acts on its views and reads results from pixels, image
 * matrices, SharedState or started intents. Suit archives come from stubs/content/suits.zip: they
 * are unpacked directly, copied into the folder, or served over HTTP by TestSupport. tearDown
 * stops any server and clears the proxy properties that refuseDownloads sets.
 */
package com.misanix.allinonesuits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;
import com.misanix.allinonesuits.Activity.AllInOneSuitsActivity;
import com.misanix.allinonesuits.Activity.GalleryActivity2;
import com.misanix.allinonesuits.Activity.GalleryFullActivity2;
import com.misanix.allinonesuits.Activity.GallerySaveActivity;
import com.misanix.allinonesuits.Utils.EraserView;
import com.misanix.allinonesuits.Utils.SharedState;
import com.misanix.allinonesuits.Utils.StickerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** The editing jobs, each run on both editors (GalleryActivity2 and GalleryFullActivity2). */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = EditorTest.FrameworkMediaBitmap.class)
public class EditorTest {

    /** Runs the framework's own Media.getBitmap; Robolectric's shadow hands back a blank bitmap. */
    @Implements(MediaStore.Images.Media.class)
    public static class FrameworkMediaBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // @Direct on the reflector interface calls the unshadowed framework method, so this
            // override does not recurse into itself.
            return reflector(Media.class).getBitmap(resolver, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Media {
            @Static
            @Direct
            Bitmap getBitmap(ContentResolver resolver, Uri uri);
        }
    }

    /**
     * Every pixel of the test photo has this colour; tests compare pixels against it to tell the
     * photo apart from suits, stickers and erased areas.
     */
    private static final int PHOTO = Color.rgb(40, 120, 200);
    private final Class<? extends Activity> editor;
    /**
     * suits is the .Suits folder the editors read archives and suit images from; photo is the PNG
     * passed to the editor as its uri extra.
     */
    private File suits;
    private File photo;
    /**
     * Set only by tests that serve an archive over HTTP; tearDown stops it.
     */
    private HttpServer server;
    private Activity activity;

    public EditorTest(Class<? extends Activity> editor) {
        this.editor = editor;
    }

    /**
     * {0} names each run after the editor class, so a failure shows which editor it came from.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> editors() {
        return Arrays.asList(new Object[]{GalleryActivity2.class}, new Object[]{GalleryFullActivity2.class});
    }

    @Before
    public void setUp() throws Exception {
        // SharedState is static and outlives each test, so it is reset here; sharedText matches
        // the archive name the tests place or serve.
        SharedState.sharedText = "suits.zip";
        SharedState.loaded = false;
        SharedState.setPrimaryBitmap(null);
        Application app = RuntimeEnvironment.getApplication();
        suits = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/.Suits");
        suits.mkdirs();
        photo = new File(app.getCacheDir(), "photo.png");
        // 1200x1600 is 3:4, the ratio that showsThePhotoFittedAndDragsIt expects the fitted bitmap
        // to keep.
        Bitmap bitmap = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        // Proxy properties apply to the whole JVM; clearing them keeps refuseDownloads from
        // reaching later tests.
        for (String scheme : new String[]{"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
    }

    @Test
    public void showsThePhotoFittedAndDragsIt() {
        start();
        ImageView image = view(R.id.galleryimage);
        View main = view(R.id.main_rl);
        Bitmap shown = bitmap(image);
        assertEquals(PHOTO, shown.getPixel(0, 0));
        // The shown bitmap must be smaller than 1200 wide and fit inside main_rl.
        assertTrue(shown.getWidth() < 1200 && shown.getWidth() <= main.getWidth() && shown.getHeight() <= main.getHeight());
        // Width times 4 equal to height times 3 checks that scaling kept 3:4 exactly, e.g.
        // 270x360.
        assertEquals(shown.getWidth() * 4, shown.getHeight() * 3);
        touch(image, MotionEvent.ACTION_DOWN, 10, 10);
        touch(image, MotionEvent.ACTION_MOVE, 40, 30);
        touch(image, MotionEvent.ACTION_UP, 40, 30);
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // The drag from (10,10) to (40,30) must translate the image matrix by exactly (30,20).
        assertEquals(30, values[Matrix.MTRANS_X], 0.01);
        assertEquals(20, values[Matrix.MTRANS_Y], 0.01);
    }

    @Test
    public void suitPickerFetchesExtractsAndLoadsTheTappedSuit() throws Exception {
        // The archive holds the stand-in's suits plus an entry that points outside the folder.
        File served = Files.createTempDirectory("served").toFile();
        File archive = new File(served, "suits.zip");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream("stubs/content/suits.zip"));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            // Written before the real entries, so extraction meets it first; the check on evil.png
            // below finds out whether it was written beside .Suits.
            out.putNextEntry(new ZipEntry("../evil.png"));
            out.write(1);
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                // transferTo copies only the current entry, because ZipInputStream stops reading
                // at the end of each entry.
                in.transferTo(out);
            }
        }
        // GalleryActivity2 has its downloads refused and is given the archive in the folder; the
        // other editor gets it from a local HTTP server over the served folder.
        if (editor == GalleryActivity2.class) {
            refuseDownloads();
            // With no archive the picker finds nothing, and the main screen keeps this editor.
            start();
            openDialog(R.id.multiple_actions, "true");
            // The picker shows a ProgressDialog while it works; waiting for it to close lets that
            // background work finish before the main screen is checked.
            Dialog wait = ShadowDialog.getShownDialogs().stream().filter(ProgressDialog.class::isInstance).findFirst().get();
            TestSupport.idleUntil(() -> !wait.isShowing());
            assertEquals(GalleryActivity2.class.getName(), mainScreenPick().getComponent().getClassName());
            // Copied only after the check above, so that first pick found no archive and no suits.
            Files.copy(archive.toPath(), new File(suits, "suits.zip").toPath());
        } else {
            server = TestSupport.serveContent(served);
        }
        start();
        view(R.id.multiple_actions).performClick();
        idle();
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("true");
        GridView grid = picker.getView().findViewById(R.id.grid1);
        // The grid adapter is set later than the click, so the test idles until it exists before
        // counting the three suits.
        TestSupport.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(Arrays.asList("suit1.png", "suit2.png", "suit3.png"),
                Arrays.asList(new File(suits, "suits").list()).stream().sorted().toList());
        // evil.png would appear in the parent of .Suits if the ../ entry had been followed.
        assertFalse(new File(suits.getParentFile(), "evil.png").exists());
        // Tapping position 1 picks the second suit; the suit view is then polled until its centre
        // pixel matches the second file's.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        ImageView suit = view(R.id.rl_content_root);
        // Suits are compared by centre pixel, since the view's bitmap and the file on disk are
        // different objects.
        TestSupport.idleUntil(() -> centre(suit) == centre(files().get(1)));
        assertFalse(picker.isAdded());
        if (editor == GalleryActivity2.class) {
            // The suits are on the device now: the next pick opens the full editor on the first.
            Intent full = mainScreenPick();
            assertEquals(GalleryFullActivity2.class.getName(), full.getComponent().getClassName());
            // Starts the full editor with the intent the main screen built and checks that it
            // shows both the photo and the first suit.
            activity = Robolectric.buildActivity(GalleryFullActivity2.class, full).setup().get();
            assertEquals(PHOTO, bitmap(view(R.id.galleryimage)).getPixel(0, 0));
            assertEquals(centre(GalleryFullActivity2.galleryFiles.get(0)), centre(view(R.id.rl_content_root)));
        }
    }

    @Test
    public void waitsCloseWhenNoSuitCanBeShown() throws Exception {
        // The archive's only entry lies outside the folder that the picker lists.
        File served = Files.createTempDirectory("served").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(served, "suits.zip")))) {
            out.putNextEntry(new ZipEntry("other/suit1.png"));
            out.write(1);
        }
        if (editor == GalleryActivity2.class) {
            refuseDownloads();
            Files.copy(new File(served, "suits.zip").toPath(), new File(suits, "suits.zip").toPath());
        } else {
            server = TestSupport.serveContent(served);
        }
        start();
        openDialog(R.id.multiple_actions, "true");
        Dialog loading = ShadowDialog.getShownDialogs().stream().filter(ProgressDialog.class::isInstance).findFirst().get();
        // Waits for the extracted file and for the ProgressDialog to close, so the picker is done
        // before the folder is used again.
        TestSupport.idleUntil(() -> new File(suits, "other/suit1.png").exists() && !loading.isShowing());
        // A suit file that cannot be decoded: next keeps the suit shown and closes its wait.
        extractSuits();
        start();
        Files.write(files().get(1).toPath(), new byte[]{1, 2, 3});
        view(R.id.next).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !wait.isShowing());
        assertEquals(centre(files().get(0)), centre(view(R.id.rl_content_root)));
    }

    @Test
    public void previousAndNextWrapAround() throws Exception {
        extractSuits();
        start();
        ImageView suit = view(R.id.rl_content_root);
        // The editor opens on suit 0 of three; previous from 0 wraps to 2, next from 2 wraps to 0,
        // and next again gives 1.
        assertEquals(centre(files().get(0)), centre(suit));
        view(R.id.previous).performClick();
        TestSupport.idleUntil(() -> centre(suit) == centre(files().get(2)));
        view(R.id.next).performClick();
        TestSupport.idleUntil(() -> centre(suit) == centre(files().get(0)));
        view(R.id.next).performClick();
        TestSupport.idleUntil(() -> centre(suit) == centre(files().get(1)));
    }

    @Test
    public void colourDialogPreviewsAppliesAndUndoes() throws Exception {
        extractSuits();
        start();
        View dialog = openDialog(R.id.argb, "argb");
        ImageView preview = dialog.findViewById(R.id.img_tatto);
        ((SeekBar) dialog.findViewById(R.id.seekBar_t)).setProgress(128);
        ((SeekBar) dialog.findViewById(R.id.seekBar_a)).setProgress(100);
        ((SeekBar) dialog.findViewById(R.id.seekBar_r)).setProgress(255);
        // Transparency 128 gives alpha 128/255, about 0.502; a = 100 and r = 255, with green and
        // blue left at 0, give a SRC_ATOP tint of argb(100, 255, 0, 0).
        PorterDuffColorFilter tint = new PorterDuffColorFilter(Color.argb(100, 255, 0, 0), PorterDuff.Mode.SRC_ATOP);
        assertEquals(128 / 255f, preview.getAlpha(), 0.001);
        // PorterDuffColorFilter equality compares colour and mode, so a new instance can be
        // compared with the view's filter.
        assertEquals(tint, preview.getColorFilter());
        dialog.findViewById(R.id.apply).performClick();
        ImageView suit = view(R.id.rl_content_root);
        assertEquals(128 / 255f, suit.getAlpha(), 0.001);
        assertEquals(tint, suit.getColorFilter());
        openDialog(R.id.argb, "argb").findViewById(R.id.undo).performClick();
        // Undo gives full opacity and a zero-colour SRC_ATOP filter, not a null filter.
        assertEquals(1f, suit.getAlpha(), 0.001);
        assertEquals(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP), suit.getColorFilter());
        // The next suit shows fully opaque and untinted, whatever Apply gave the last one.
        dialog = openDialog(R.id.argb, "argb");
        ((SeekBar) dialog.findViewById(R.id.seekBar_t)).setProgress(128);
        ((SeekBar) dialog.findViewById(R.id.seekBar_a)).setProgress(100);
        dialog.findViewById(R.id.apply).performClick();
        view(R.id.next).performClick();
        TestSupport.idleUntil(() -> centre(suit) == centre(files().get(1)));
        assertEquals(1f, suit.getAlpha(), 0.001);
        assertEquals(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP), suit.getColorFilter());
    }

    @Test
    public void nameArtAddsEditsSelectsAndDeletesStickers() {
        start();
        ViewGroup main = view(R.id.main_rl);
        // addSticker taps nameart and returns main_rl's last child, where the new sticker goes.
        StickerView first = addSticker(main);
        float x = main.getWidth() / 2f;
        float y = main.getHeight() / 2f;
        // The new sticker starts centred and in edit mode, so a tap at main_rl's centre opens its
        // text dialog.
        touch(main, MotionEvent.ACTION_DOWN, x, y);
        touch(main, MotionEvent.ACTION_UP, x, y);
        // The dialog content is the LinearLayout built by TextEditDialog: child 0 is the text
        // field, 1 the typeface row, 2 the colour row, 3 OK; typeface 1 is SERIF and colour 5 is
        // BLUE.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) rows.getChildAt(0)).setText("Hi");
        ((ViewGroup) rows.getChildAt(1)).getChildAt(1).performClick();
        ((ViewGroup) rows.getChildAt(2)).getChildAt(5).performClick();
        rows.getChildAt(3).performClick();
        assertEquals("Hi", first.getText());
        assertSame(Typeface.SERIF, first.getTypeface());
        assertEquals(Color.BLUE, first.getTextcolor());

        StickerView second = addSticker(main);
        // handle() finds the red delete circle by its pixels, so null means "not in edit mode":
        // adding a second sticker takes edit mode from the first.
        assertNull(handle(first));
        assertNotNull(handle(second));
        // Drag the second one off the first, then tap the first.
        touch(main, MotionEvent.ACTION_DOWN, x, y);
        // A 150 px move passes the touch slop, so the second sticker moves down and the next tap
        // at the centre hits only the first.
        touch(main, MotionEvent.ACTION_MOVE, x, y + 150);
        touch(main, MotionEvent.ACTION_UP, x, y + 150);
        // Tapping the first sticker, which is not in edit mode, selects it and brings it to front,
        // so edit mode leaves the second.
        touch(main, MotionEvent.ACTION_DOWN, x, y);
        touch(main, MotionEvent.ACTION_UP, x, y);
        assertNull(handle(second));
        PointF delete = handle(first);
        // A down on the handle's centre removes the first sticker from main_rl and leaves the
        // second.
        touch(main, MotionEvent.ACTION_DOWN, delete.x, delete.y);
        assertEquals(-1, main.indexOfChild(first));
        assertTrue(main.indexOfChild(second) >= 0);
    }

    @Test
    public void backgroundFromGalleryAndFromColourPicker() {
        start();
        View main = view(R.id.main_rl);
        // In the source dialog the positive button picks from the gallery and the negative opens
        // the colour picker.
        view(R.id.background).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The pick uses ACTION_GET_CONTENT with request code 1; the result carries the photo's
        // file Uri, which FrameworkMediaBitmap lets decode to real pixels.
        assertEquals(1, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(PHOTO, ((BitmapDrawable) main.getBackground()).getBitmap().getPixel(0, 0));

        view(R.id.background).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        android.app.AlertDialog colours = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Child 3 of the ColorPickerView is clicked; its ColorDrawable colour must become
        // main_rl's background after OK.
        View cell = find(colours.getWindow().getDecorView(), ColorPickerView.class).getChildAt(3);
        cell.performClick();
        colours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(((ColorDrawable) cell.getBackground()).getColor(), ((ColorDrawable) main.getBackground()).getColor());
    }

    @Test
    public void filterThumbnailChangesThePhotoOnce() {
        start();
        ImageView image = view(R.id.galleryimage);
        Bitmap original = bitmap(image);
        view(R.id.filter).performClick();
        idle();
        RecyclerView list = view(R.id.thumbnails);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The filter strip holds six thumbnails.
        assertEquals(6, list.getAdapter().getItemCount());
        // The last thumbnail that was bound applies at the first tap too.
        View thumbnail = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.thumbnail);
        thumbnail.performClick();
        Bitmap filtered = bitmap(image);
        assertNotEquals(original.getPixel(0, 0), filtered.getPixel(0, 0));
        // A second tap on the same thumbnail must not filter again: the image keeps the very same
        // Bitmap object.
        thumbnail.performClick();
        assertSame(filtered, bitmap(image));
    }

    @Test
    public void eraserClearsResetsAndCuts() {
        start();
        View dialog = openDialog(R.id.erase, "eraser");
        EraserView eraser = (EraserView) ((ViewGroup) dialog.findViewById(R.id.ln1)).getChildAt(0);
        // A tap at (60,60) with the starting brush clears (80,60) too, so that brush reaches at
        // least 20 px.
        tap(eraser, 60, 60);
        assertEquals(0, Color.alpha(eraser.maskBitmap.getPixel(80, 60)));
        // button1 restores the photo colour at the cleared pixel.
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(PHOTO, eraser.maskBitmap.getPixel(80, 60));
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(5);
        // After progress 5 the brush is smaller: (60,200) is cleared but (80,200), 20 px away,
        // keeps the photo colour.
        tap(eraser, 60, 200);
        assertEquals(0, Color.alpha(eraser.maskBitmap.getPixel(60, 200)));
        assertEquals(PHOTO, eraser.maskBitmap.getPixel(80, 200));
        int erasedWidth = eraser.maskBitmap.getWidth();
        dialog.findViewById(R.id.buttoncut).performClick();
        Bitmap cut = bitmap(view(R.id.galleryimage));
        // The cut bitmap can differ in size from the mask, so the erased point is scaled by the
        // width ratio; alpha below 50 rather than 0 tolerates partial clearing after scaling.
        float scale = (float) cut.getWidth() / erasedWidth;
        assertTrue(Color.alpha(cut.getPixel((int) (60 * scale), (int) (200 * scale))) < 50);
        assertEquals(PHOTO, cut.getPixel(0, 0));
    }

    @Test
    public void doneCapturesTheEditingAreaForTheSaveScreen() throws Exception {
        extractSuits();
        start();
        addSticker(view(R.id.main_rl)).setTextcolor(Color.MAGENTA);
        // The suit's centre colour is read before Done so the capture can be searched for it.
        int suitColour = centre(view(R.id.rl_content_root));
        view(R.id.done).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GallerySaveActivity.class.getName(), next.getComponent().getClassName());
        // Done leaves its capture in SharedState's primary bitmap; the corner must be the photo,
        // and the suit colour and the magenta text must each show up somewhere in it.
        Bitmap capture = SharedState.getPrimaryBitmap();
        assertEquals(PHOTO, capture.getPixel(5, 5));
        assertTrue(has(capture, suitColour));
        assertTrue(has(capture, Color.MAGENTA));
    }

    @Test
    public void backReturnsToTheMainScreen() {
        start();
        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllInOneSuitsActivity.class.getName(), next.getComponent().getClassName());
        // Back starts the main screen with FLAG_ACTIVITY_CLEAR_TOP and finishes the editor.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    /** Starts the editor as the main screen does, with the photo's Uri, and lets it lay out. */
    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor)
                .putExtra("uri", Uri.fromFile(photo).toString());
        // setup() runs the activity through create, start, resume and visible; idle() then runs
        // the layout and loading work it posted.
        activity = Robolectric.buildActivity(editor, intent).setup().get();
        idle();
    }

    /**
     * GalleryActivity2's download base is hidden and unreachable: keep that try on a closed
     * loopback proxy, so it fails at once and the archive already in the folder is extracted.
     */
    private static void refuseDownloads() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "1");
        }
    }

    /** What the main screen starts for the photo picked from the gallery. */
    private Intent mainScreenPick() {
        // Points imageBaseUrl at the same closed loopback port before the main screen is built.
        SharedState.imageBaseUrl = "http://127.0.0.1:1/";
        Activity main = Robolectric.buildActivity(AllInOneSuitsActivity.class).setup().get();
        // tv_gallery starts a pick; returning the photo as its result makes the main screen start
        // an editor, and that intent is returned.
        main.findViewById(R.id.tv_gallery).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Unpacks the archive straight into .Suits. It relies on directory entries coming before their
     * files, since Files.copy does not create parent folders and throws if the target file already
     * exists.
     */
    private void extractSuits() throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream("stubs/content/suits.zip"))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(suits, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    Files.copy(in, file.toPath());
                }
            }
        }
    }

    /**
     * Each editor keeps its suit list in its own static field; this returns the one for the editor
     * under test.
     */
    private List<File> files() {
        return editor == GalleryActivity2.class ? GalleryActivity2.imageFiles : GalleryFullActivity2.galleryFiles;
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Clicks the button, then idles so the DialogFragment is added, and returns its view by tag.
     */
    private View openDialog(int button, String tag) {
        view(button).performClick();
        idle();
        return activity.getFragmentManager().findFragmentByTag(tag).getView();
    }

    private StickerView addSticker(ViewGroup main) {
        view(R.id.nameart).performClick();
        idle();
        return (StickerView) main.getChildAt(main.getChildCount() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time of 0 are enough; dispatchTouchEvent routes the event through
        // the view tree like a real touch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static Bitmap bitmap(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Null for any drawable that is not a BitmapDrawable, and centre() then gives 0.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static int centre(Bitmap bitmap) {
        // Centre pixel, or 0 for a null bitmap, e.g. a file that failed to decode.
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int centre(ImageView view) {
        return centre(bitmap(view));
    }

    private static int centre(File file) {
        return centre(BitmapFactory.decodeFile(file.getPath()));
    }

    private static boolean has(Bitmap bitmap, int colour) {
        // Scans every pixel for an exact match, so one pixel of the colour is enough and blended
        // edge pixels don't count.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Arrays.stream(pixels).anyMatch(pixel -> pixel == colour);
    }

    /** Centre of the sticker's red delete handle as drawn, or null when it is not in edit mode. */
    private static PointF handle(View sticker) {
        // The bitmap is the size of the view, and StickerView fills its parent, so the returned
        // point is in main_rl's coordinates and can be touched directly.
        Bitmap bitmap = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The white cross inside the circle is not red, but the box still spans the
                // outermost red pixels, so its centre is the circle's centre.
                if (bitmap.getPixel(x, y) == Color.RED) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        // maxX stays -1 only when no red pixel was found.
        return maxX < 0 ? null : new PointF((minX + maxX) / 2f, (minY + maxY) / 2f);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that returns the first view of the type, root included, or null if
        // there is none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
