package com.misanix.allinonesuits.Data;

/**
 * One promoted app from the promoted-apps JSON, read with Gson. link holds the app's package name.
 */
public class Ads {
    private String name;
    private String desc;
    private String link;
    private String image;
    private String f_image;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    public String getF_image() {
        return f_image;
    }
}
