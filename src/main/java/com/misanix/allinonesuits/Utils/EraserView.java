/*
 * A custom view that shows a copy of a bitmap and erases circles from it under the user's finger.
 * The constructor copies the source into a mutable mask bitmap and sets up a paint that clears
 * pixels. Each touch event clears a circle on the mask, records a matching red outline path, and
 * requests a redraw. onDraw then paints the mask and the outline. resetMask restores the source
 * image, and getBitmap renders the current view into a new bitmap of the source's size.
 */
package com.misanix.allinonesuits.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

public class EraserView extends View implements View.OnTouchListener {

    /**
     * Mutable copy of the source at the same size; erased areas become fully transparent pixels
     * here, and onDraw displays this bitmap.
     */
    public Bitmap maskBitmap;
    Canvas maskCanvas, viewCanvas; // drawing and display canvas
    Path eraserPath; // 'brush' for erasing
    Paint strokePaint; // outline paint for the 'brush'
    // touch coordinates
    int X = 0;
    int Y = 0;
    public int radius = 30;
    Paint clearPaint = new Paint(); // clear paint
    Paint P;
    /**
     * Neither pendingPath nor the paint P is used by the drawing or touch code shown here.
     */
    Path pendingPath;
    Bitmap sourceBitmap;// the image to be masked

    public EraserView(Context c, Bitmap bmp) {
        super(c);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setOnTouchListener(this);
        this.setBackgroundColor(Color.TRANSPARENT);
        sourceBitmap = bmp;
        // ARGB_8888 keeps an alpha channel, which the CLEAR paint needs so that erased pixels
        // become transparent rather than a solid color.
        maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // intializing the objects for mutable bitmap
        maskCanvas = new Canvas();
        viewCanvas = new Canvas();
        maskCanvas.drawColor(Color.TRANSPARENT);// making canvas transparent
        // Both canvases target the mask bitmap at first, but onDraw later swaps viewCanvas for the
        // view's own canvas.
        maskCanvas.setBitmap(maskBitmap);
        viewCanvas.setBitmap(maskBitmap);
        // setting the source image in the canvas
        maskCanvas.drawBitmap(sourceBitmap, 0, 0, null);
        eraserPath = new Path();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeWidth(4f);
        pendingPath = new Path();
        P = new Paint();
        P.setAntiAlias(true);
        P.setColor(Color.RED);
        P.setStyle(Paint.Style.STROKE);
        P.setStrokeJoin(Paint.Join.MITER);
        P.setStrokeWidth(4F);
        // CLEAR transfer mode sets every pixel the circle covers to transparent, whatever the
        // paint color. Round joins, round caps and anti-aliasing soften the circle's edge.
        clearPaint.setAlpha(0);
        clearPaint.setStrokeJoin(Paint.Join.ROUND);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(true);
    }

    // redraws the source image onto the mask
    public void  resetMask() {
        // Drawing the opaque source over the mask refills the erased, transparent pixels. No
        // invalidate() happens here, so the restored image appears on the view's next redraw.
        maskCanvas.drawBitmap(sourceBitmap, 0, 0, null);

    }

    /**
     * The result is sized to the source bitmap, not the view. draw() runs the background and
     * onDraw, so it also includes the red outline if a touch is in progress.
     */
    public Bitmap getBitmap() {
        // open a new drawing canvas
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(resultBitmap);
        // transfer current view
        draw(resultCanvas);
        return resultBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mask is drawn at (0,0) without scaling, so view pixels and mask pixels line up one
        // to one.
        canvas.drawBitmap(maskBitmap, 0, 0, null);
        // The outline is drawn on the view canvas only, never on the mask, so it never becomes
        // part of the erased image.
        canvas.drawPath(eraserPath, strokePaint);
        viewCanvas = canvas;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    /*
     * Drawing Pad/Mask for Erasing: <Default touch listener>
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Touch coordinates are used directly as mask coordinates because the mask is drawn
        // unscaled at the origin. With radius 30, a touch at (100,50) clears every pixel within 30
        // px of that point.
        X = (int) ev.getX();
        Y = (int) ev.getY();
        // The erase happens on every action, including down, move and up, so a drag leaves a trail
        // of overlapping cleared circles.
        maskCanvas.drawCircle(X, Y, radius, clearPaint);
        // Resetting before each addCircle keeps only one outline, which follows the finger.
        eraserPath.reset();
        eraserPath.addCircle(X, Y, radius, Path.Direction.CW);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // When the finger lifts, the outline is dropped, but the circle erased for this
                // same up event stays.
                eraserPath.reset();
                break;

        }
        invalidate();
        // Returning true consumes the down event, so the view keeps getting the move and up events
        // of the gesture.
        return true;
    }
}
