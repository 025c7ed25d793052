/*
 * Pairs a bitmap with the Filter applied to it. The bitmap starts as null and the filter as a new
 * Filter.
 */
package com.misanix.allinonesuits.Utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class FilterItem {
    public Bitmap bitmap = null;
    public Filter filter = new Filter();
}
