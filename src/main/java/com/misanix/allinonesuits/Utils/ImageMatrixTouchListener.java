/*
 * A touch listener that moves, scales and rotates an ImageView's image through its image matrix.
 * One finger drags the image. A second finger starts a pinch that scales about the fingers'
 * midpoint and rotates about the view's center. Each gesture applies its change to a copy of the
 * matrix saved when the gesture began, so move events recompute from that start instead of piling
 * up. Every event also takes the current sticker in GalleryActivity2, if there is one, out of edit
 * mode, and writes the matrix to the view.
 */
package com.misanix.allinonesuits.Utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.misanix.allinonesuits.Activity.GalleryActivity2;

public class ImageMatrixTouchListener implements View.OnTouchListener {

    /**
     * Set only when a second pointer goes down; a non-null value is what allows rotation during a
     * move.
     */
    float[] pointerCoords = null;
    float startAngle = 0;
    float currentAngle = 0;
    private Matrix baseMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * 0 means no gesture, 1 a one-finger drag, and 2 a two-finger pinch.
     */
    private int mode = 0;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Despite its name, this holds the finger spacing in pixels when the pinch started, and each
     * move divides by it.
     */
    float scale = 1f;

    /**
     * Returns the angle in degrees of the vector from pointer 1 to pointer 0, in the range -180 to
     * 180. For example, pointer 0 at (100,0) and pointer 1 at (0,0) give 0, while pointer 0 at
     * (0,100) gives 90.
     */
    private float computeRotation(MotionEvent event) {
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Euclidean distance between the first two pointers; pointers 3 px apart in x and 4 px in y
     * give 5.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;

        // Masking strips the pointer index from the action, so ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP match for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // The saved matrix and start point anchor the drag; later moves measure the offset
                // from here.
                savedMatrix.set(baseMatrix);
                startPoint.set(event.getX(), event.getY());
                mode = 1;
                pointerCoords = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                scale = spacing(event);
                // Fingers 10 px or less apart don't start a pinch, and mode stays as it was. The
                // start angle is still recorded below.
                if (scale > 10f) {
                    savedMatrix.set(baseMatrix);
                    computeMidPoint(midPoint, event);
                    mode = 2;
                }
                // Holds the raw positions of the first two pointers; only its null check is used
                // later.
                pointerCoords = new float[4];
                pointerCoords[0] = event.getX(0);
                pointerCoords[1] = event.getX(1);
                pointerCoords[2] = event.getY(0);
                pointerCoords[3] = event.getY(1);
                startAngle = computeRotation(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the whole gesture, so a remaining finger does nothing
                // until a new down event.
                mode = 0;
                pointerCoords = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    // Resetting to the saved matrix first makes the offset absolute: moving 40 px
                    // right from the start always gives a 40 px shift, not 40 px per event.
                    baseMatrix.set(savedMatrix);
                    baseMatrix.postTranslate(event.getX() - startPoint.x,
                            event.getY() - startPoint.y);
                } else if (mode == 2 && event.getPointerCount() == 2) {
                    float calcScale = spacing(event);
                    baseMatrix.set(savedMatrix);
                    if (calcScale > 10f) {
                        // Ratio of current to starting spacing: a start of 100 px that grows to
                        // 150 px scales the image by 1.5 about the starting midpoint.
                        float finalScale = calcScale / this.scale;
                        baseMatrix.postScale(finalScale, finalScale, midPoint.x,
                                midPoint.y);
                    }
                    if (pointerCoords != null) {
                        currentAngle = computeRotation(event);
                        // Rotation is relative to the start angle. A jump across ±180, such as 179
                        // to -179, gives -358, which turns the image the same way as +2.
                        float finalAngle = currentAngle - startAngle;
                        // The pivot is the view's center, not the fingers' midpoint, so scale and
                        // rotation use different centers.
                        baseMatrix.postRotate(finalAngle, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                    }
                }
                break;
        }

        // Runs on every event, so any touch on this image takes the current sticker out of edit
        // mode.
        if (GalleryActivity2.currentSticker != null) {
            GalleryActivity2.currentSticker.setInEdit(false);
        }

        // The matrix is written on every event, even when it has not changed. An ImageView shows
        // this matrix only when its scale type is MATRIX.
        view.setImageMatrix(baseMatrix);
        return true;// indicate event was handled
    }
}
