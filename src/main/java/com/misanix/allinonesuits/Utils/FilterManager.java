/*
 * Static batch processor for filter thumbnails. Callers queue items with addItem, then
 * applyFilters scales each pending bitmap to 80x80, runs its filter, and crops it to a circle. The
 * processed items are collected into a shared list and returned. reset() starts a new batch by
 * replacing both lists.
 */
package com.misanix.allinonesuits.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public final class FilterManager {

    private static List<FilterItem> pendingItems = new ArrayList<>(10);
    private static List<FilterItem> processedItems = new ArrayList<>(10);

    /**
     * Each item's bitmap is replaced in place, and the same item objects go into the returned
     * list. The pending list is not emptied, so a second call without reset() would process those
     * bitmaps again and add the items a second time.
     */
    public static List<FilterItem> applyFilters(Context context) {
        for (FilterItem filterItem : pendingItems) {
            // Every thumbnail becomes exactly 80x80 whatever its aspect ratio. The false flag
            // turns off bilinear filtering while scaling.
            filterItem.bitmap = Bitmap.createScaledBitmap(filterItem.bitmap, 80, 80, false);
            filterItem.bitmap = filterItem.filter.processFilter(filterItem.bitmap);

            // Cropping the 80x80 result gives a circle of radius 40 centered at (40,40).
            filterItem.bitmap = CircleCropper.cropToCircle(filterItem.bitmap);

            processedItems.add(filterItem);
        }

        return processedItems;
    }

    public static void reset() {
        // New lists are created rather than cleared, so a list returned earlier by applyFilters
        // keeps its items.
        pendingItems = new ArrayList<>();
        processedItems = new ArrayList<>();
    }

    public static void addItem(FilterItem filterItem) {
        pendingItems.add(filterItem);
    }

}
