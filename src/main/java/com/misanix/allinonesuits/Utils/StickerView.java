package com.misanix.allinonesuits.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Text sticker laid over the editing area with MATCH_PARENT. It draws its ground drawable with the
 * text on it inside stickerRect, and claims only touches on that rect (or, in edit mode, on the
 * delete handle at its top-left corner), so other touches reach the views beneath.
 */
public class StickerView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF stickerRect = new RectF();
    private final float padding;
    private final float handleRadius;
    private final int touchSlop;
    private Drawable ground = new ColorDrawable(Color.TRANSPARENT);
    private String text = "Text";
    private boolean inEdit;
    private OperationListener operationListener;
    private float lastX, lastY;
    private boolean moved;
    private boolean tapOpensEditor;

    public interface OperationListener {
        void onDelete();

        void onSelect(StickerView sticker);

        void onEdit(StickerView sticker);

        void onBringToFront(StickerView sticker);
    }

    /**
     * textColor is the starting text colour (the editors pass Color.WHITE). id is not kept.
     */
    public StickerView(Context context, int textColor, long id) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        padding = 8 * density;
        handleRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
        framePaint.setStrokeWidth(2 * density);
        resize();
    }

    /**
     * Sets the ground drawn behind the text. The sticker is at least as large as the drawable.
     */
    public void setImageResource(int resId) {
        ground = getContext().getDrawable(resId);
        resize();
    }

    public void setText(String text) {
        this.text = text;
        resize();
    }

    public String getText() {
        return text;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        resize();
    }

    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    public void setTextcolor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public int getTextcolor() {
        return textPaint.getColor();
    }

    /**
     * In edit mode the frame and the delete handle are drawn too.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Fits stickerRect to the text and the ground, keeping its top-left corner.
     */
    private void resize() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float width = Math.max(textPaint.measureText(text) + 2 * padding, ground.getIntrinsicWidth());
        float height = Math.max(metrics.descent - metrics.ascent + 2 * padding, ground.getIntrinsicHeight());
        stickerRect.right = stickerRect.left + width;
        stickerRect.bottom = stickerRect.top + height;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The sticker starts centred once the view first gets its size.
        if (oldw == 0 && oldh == 0) {
            stickerRect.offsetTo((w - stickerRect.width()) / 2, (h - stickerRect.height()) / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ground.setBounds((int) stickerRect.left, (int) stickerRect.top, (int) stickerRect.right, (int) stickerRect.bottom);
        ground.draw(canvas);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.drawText(text, stickerRect.centerX(), stickerRect.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
        if (inEdit) {
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setColor(Color.GRAY);
            canvas.drawRect(stickerRect, framePaint);
            framePaint.setStyle(Paint.Style.FILL);
            framePaint.setColor(Color.RED);
            canvas.drawCircle(stickerRect.left, stickerRect.top, handleRadius, framePaint);
            framePaint.setColor(Color.WHITE);
            float arm = handleRadius / 2;
            canvas.drawLine(stickerRect.left - arm, stickerRect.top - arm, stickerRect.left + arm, stickerRect.top + arm, framePaint);
            canvas.drawLine(stickerRect.left - arm, stickerRect.top + arm, stickerRect.left + arm, stickerRect.top - arm, framePaint);
        }
    }

    /**
     * A touch on the delete handle deletes; a touch on a sticker not in edit selects it and brings
     * it to front; a drag moves it; a tap on the sticker already in edit opens the text editor.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (inEdit && Math.hypot(x - stickerRect.left, y - stickerRect.top) <= handleRadius) {
                    operationListener.onDelete();
                    return true;
                }
                if (!stickerRect.contains(x, y)) {
                    return false;
                }
                tapOpensEditor = inEdit;
                if (!inEdit) {
                    operationListener.onSelect(this);
                    operationListener.onBringToFront(this);
                }
                moved = false;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY stay at the down point until the finger passes the touch slop.
                if (moved || Math.hypot(x - lastX, y - lastY) > touchSlop) {
                    moved = true;
                    stickerRect.offset(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && tapOpensEditor) {
                    operationListener.onEdit(this);
                }
                break;
        }
        return true;
    }
}
