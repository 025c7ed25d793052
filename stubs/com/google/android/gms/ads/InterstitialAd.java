// Stand-in for the ads SDK: no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
