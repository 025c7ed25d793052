/*
 * A callback that receives the Filter chosen or applied, so that the caller can react to it.
 */
package com.misanix.allinonesuits.Utils;

import com.zomato.photofilters.imageprocessors.Filter;

public interface FilterCallback {
    void onFilterApplied(Filter filter);
}
