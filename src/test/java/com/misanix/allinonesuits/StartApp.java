/*
 * Renders the main screen at 360×640 dp and xhdpi with native graphics, so the saved PNG holds
 * real pixels. The local server feeds the promoted-apps row. The looper is idled until the row is
 * visible and its first image has loaded, since otherwise the picture could show an empty row or a
 * blank icon. Only the file's existence is asserted.
 */
package com.misanix.allinonesuits;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.misanix.allinonesuits.Activity.AllInOneSuitsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app on the content stand-in and writes a picture of its main screen to target/main-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = TestSupport.serveContent(new File("stubs/content"));
        AllInOneSuitsActivity activity = Robolectric.buildActivity(AllInOneSuitsActivity.class).setup().get();
        View row = activity.findViewById(R.id.recycle_adview);
        TestSupport.idleUntil(() -> row.getVisibility() == View.VISIBLE
                && ((ImageView) row.findViewById(R.id.f_image)).getDrawable() != null);
        server.stop(0);
        View screen = activity.getWindow().getDecorView();
        // At xhdpi's factor of two the 360 dp width is 720 px; the bitmap takes whatever size the
        // decor view was laid out at.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.exists());
    }
}
