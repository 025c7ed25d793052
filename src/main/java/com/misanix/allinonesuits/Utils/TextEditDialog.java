/*
 * Builds a dialog in code: a single-line text field, a row of five typeface samples, a row of
 * seven colour swatches and an OK button, stacked vertically. setStickerView copies a sticker's
 * text, typeface and colour into the dialog. Taps on a sample or swatch change the pending
 * typeface or colour and refresh the highlights through showSelection. OK reads the field, sends
 * it with the pending choices and the sticker to the listener from setTextStyleListener, and
 * dismisses the dialog.
 */
package com.misanix.allinonesuits.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog, built in code, to type a sticker's text and pick its typeface and colour. OK hands the
 * sticker, text, typeface and colour to the TextStyleListener and closes the dialog.
 */
public class TextEditDialog extends Dialog {

    /**
     * Swatch colours, in row order; each swatch's tag holds its entry so showSelection can compare
     * it with color.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.BLUE, Color.MAGENTA};
    private final EditText editText;
    private final LinearLayout typefaceRow;
    private final LinearLayout colorRow;
    private StickerView stickerView;
    /**
     * Pending choices, filled by setStickerView and changed by taps; the sticker itself is not
     * touched here, OK only hands them on.
     */
    private Typeface typeface;
    private int color;
    private TextStyleListener textStyleListener;

    public interface TextStyleListener {
        void applyStyle(View view, String text, Typeface typeface, int color);
    }

    public TextEditDialog(Context context) {
        super(context);
        setTitle("Edit Text");
        int spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
        // A tapped option's tag is either a Typeface or a colour.
        View.OnClickListener optionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typeface tags and Integer colour tags share this one listener; any tag that is
                // not a Typeface is unboxed as a colour.
                if (v.getTag() instanceof Typeface) {
                    typeface = (Typeface) v.getTag();
                } else {
                    color = (Integer) v.getTag();
                }
                showSelection();
            }
        };
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(2 * spacing, spacing, 2 * spacing, spacing);
        editText = new EditText(context);
        editText.setSingleLine();
        content.addView(editText);
        typefaceRow = new LinearLayout(context);
        // Five samples, each tagged with its Typeface object; the two asset fonts are loaded again
        // every time a dialog is built.
        Typeface[] typefaces = {Typeface.DEFAULT, Typeface.SERIF, Typeface.MONOSPACE,
                Typeface.createFromAsset(context.getAssets(), "font (28).ttf"),
                Typeface.createFromAsset(context.getAssets(), "fontotf (23).otf")};
        for (Typeface option : typefaces) {
            TextView typefaceView = new TextView(context);
            typefaceView.setText("Aa");
            typefaceView.setTextSize(20);
            typefaceView.setTypeface(option);
            typefaceView.setPadding(spacing, spacing, spacing, spacing);
            typefaceView.setTag(option);
            typefaceView.setOnClickListener(optionListener);
            typefaceRow.addView(typefaceView);
        }
        content.addView(typefaceRow);
        colorRow = new LinearLayout(context);
        for (int option : COLORS) {
            View colorView = new View(context);
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(option);
            // The grey outline width of 2 is in pixels, not dp.
            swatch.setStroke(2, Color.GRAY);
            colorView.setBackground(swatch);
            colorView.setTag(option);
            colorView.setOnClickListener(optionListener);
            // Each swatch is a square four spacings wide (32 dp), with half a spacing of margin on
            // each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(4 * spacing, 4 * spacing);
            params.setMargins(spacing / 2, spacing, spacing / 2, spacing);
            colorRow.addView(colorView, params);
        }
        content.addView(colorRow);
        Button okButton = new Button(context);
        okButton.setText("OK");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read from the field at the moment of the tap; typeface and color are
                // whatever setStickerView or the last tap left.
                textStyleListener.applyStyle(stickerView, editText.getText().toString(), typeface, color);
                dismiss();
            }
        });
        content.addView(okButton);
        setContentView(content);
    }

    /**
     * The dialog starts from this sticker's text, typeface and colour.
     */
    public void setStickerView(StickerView stickerView) {
        this.stickerView = stickerView;
        editText.setText(stickerView.getText());
        typeface = stickerView.getTypeface();
        color = stickerView.getTextcolor();
        showSelection();
    }

    public void setTextStyleListener(TextStyleListener textStyleListener) {
        this.textStyleListener = textStyleListener;
    }

    /**
     * Highlights the chosen typeface and dims the colours not chosen.
     */
    private void showSelection() {
        for (int i = 0; i < typefaceRow.getChildCount(); i++) {
            View option = typefaceRow.getChildAt(i);
            // Reference comparison: only the five Typeface objects listed in the constructor can
            // be highlighted, so a typeface from anywhere else highlights none.
            option.setBackgroundColor(option.getTag() == typeface ? Color.LTGRAY : Color.TRANSPARENT);
        }
        for (int i = 0; i < colorRow.getChildCount(); i++) {
            View option = colorRow.getChildAt(i);
            // Unboxes the tag and compares ints; a colour not in COLORS leaves every swatch at 0.3
            // alpha.
            option.setAlpha((Integer) option.getTag() == color ? 1f : 0.3f);
        }
    }
}
