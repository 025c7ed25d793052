// Stand-in for the ads SDK: no ad ever loads.
package com.google.android.gms.ads;

/** Ad callbacks; the stand-in never calls them. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
