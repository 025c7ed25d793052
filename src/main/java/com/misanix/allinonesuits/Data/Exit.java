package com.misanix.allinonesuits.Data;

import java.util.List;

/**
 * The promoted-apps JSON: the list ads.
 */
public class Exit {
    private List<Ads> ads;

    public List<Ads> getAds() {
        return ads;
    }
}
