// Stand-in for the colour picker library: a row of tappable colour cells instead of a wheel.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/** Shows density hues spread around the colour wheel; a tap selects one. */
public class ColorPickerView extends LinearLayout {

    public enum WHEEL_TYPE {
        FLOWER
    }

    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context, int density, final OnColorSelectedListener listener) {
        super(context);
        int cellHeight = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < density; i++) {
            final int color = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View cell = new View(context);
            cell.setBackgroundColor(color);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped cell stays bright, the others fade.
                    for (int j = 0; j < getChildCount(); j++) {
                        getChildAt(j).setAlpha(0.4f);
                    }
                    v.setAlpha(1f);
                    selectedColor = color;
                    listener.onColorSelected(color);
                }
            });
            addView(cell, new LayoutParams(0, cellHeight, 1f));
        }
    }

    /** The last tapped colour, white until a cell is tapped. */
    public int getSelectedColor() {
        return selectedColor;
    }
}
