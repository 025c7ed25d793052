// Stand-in for the photo filters library: a filter maps a bitmap to a filtered bitmap.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/** A filter with nothing set; it returns the image unchanged. */
public class Filter {

    public Filter() {
    }

    public Bitmap processFilter(Bitmap inputImage) {
        return inputImage;
    }
}
