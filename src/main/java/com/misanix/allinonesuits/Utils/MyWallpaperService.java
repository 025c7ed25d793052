/*
 * Runs a live wallpaper whose engine repaints the whole surface when it is created, resized or
 * becomes visible. Each repaint clears to black and then, if SharedState.sharedBitmap is set,
 * stretches that bitmap over the surface. The bitmap is read only at repaint time, so a new one
 * shows at the next of those events.
 */
package com.misanix.allinonesuits.Utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Live wallpaper that draws SharedState.sharedBitmap, set by the main screen and the save screen,
 * stretched to fill the wallpaper surface.
 */
public class MyWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new BitmapEngine();
    }

    class BitmapEngine extends Engine {

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                draw(getSurfaceHolder());
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            draw(holder);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            draw(holder);
        }

        void draw(SurfaceHolder holder) {
            Canvas canvas = holder.lockCanvas();
            // lockCanvas gives null when the surface can't be drawn on yet; nothing is locked, so
            // nothing is posted.
            if (canvas == null) {
                return;
            }
            canvas.drawColor(Color.BLACK);
            if (SharedState.sharedBitmap != null) {
                // The null source rect takes the whole bitmap and the destination is the full
                // canvas, so the aspect ratio is not kept: a 1080x1080 bitmap on a 1080x1920
                // surface is drawn 1920 tall.
                canvas.drawBitmap(SharedState.sharedBitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            }
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
