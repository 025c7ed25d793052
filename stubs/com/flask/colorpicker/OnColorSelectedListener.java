// Stand-in for the colour picker library: told when a colour cell is tapped.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
