/*
 * Returns a new bitmap of the same size as the input in which only a centered circle, sized by the
 * shorter side, keeps the input's pixels and the corners stay transparent.
 */
package com.misanix.allinonesuits.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;

public final class CircleCropper {

    public static Bitmap cropToCircle(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Path path = new Path();
        // Integer division picks center and radius: for a 100x60 bitmap the circle is centered at
        // (50,30) with radius 30, so it touches the top and bottom edges only.
        path.addCircle(width / 2, height/ 2, Math.min(width, height) / 2, Path.Direction.CCW);

        Canvas canvas = new Canvas(output);
        // The clip must be set before drawing, because only pixels inside the path are written;
        // the output starts fully transparent, so everything outside stays clear.
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0, 0, null);

        return output;
    }

}
