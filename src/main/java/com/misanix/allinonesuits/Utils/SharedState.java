/*
 * Holds app-wide static state: bitmaps, a list of ads, a base URL, a file name and a folder path.
 * Callers share these through public fields and plain getters and setters. decode turns a built-in
 * byte table into a string, and it runs once during class initialization to build suitCatPath.
 */
package com.misanix.allinonesuits.Utils;

import android.graphics.Bitmap;

import com.misanix.allinonesuits.Data.Ads;

import java.util.List;

public class SharedState {
    static int outerIndex = 0;
    static int innerIndex = 0;
    static int innermostIndex = 0;
    static List<String> strings = null;
    static int[] keys = null;
    public static String imageBaseUrl = "https://s3.amazonaws.com/exploreimages/";
    /**
     * Mutable static fields shared by every caller; nothing here synchronizes access to them.
     */
    public static Bitmap sharedBitmap;
    public static String sharedText = "suits.zip";
    private static Bitmap primaryBitmap;
    private static Bitmap secondaryBitmap;
    private static List<Ads> ads;
    /**
     * Computed once when the class is initialized, so decode(73) runs before any other member of
     * this class can be used.
     */
    public static String suitCatPath = decode(73) + "SuitCat/";
    public static boolean loaded = false;

    /**
     * Returns whatever setPrimaryBitmap last stored, or null if it was never called.
     */
    public static Bitmap getPrimaryBitmap() {
        return primaryBitmap;
    }

    public static void setPrimaryBitmap(Bitmap bitmap) {
        primaryBitmap = bitmap;
    }

    public static Bitmap getSecondaryBitmap() {
        return secondaryBitmap;
    }

    public static void setSecondaryBitmap(Bitmap bitmap) {
        secondaryBitmap = bitmap;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getAds.
     */
    public static void setAds(List<Ads> ads) {
        SharedState.ads = ads;
    }

    public static List<Ads> getAds() {
        return SharedState.ads;
    }

    /**
     * Only a key of 73 produces a string; every other key returns null, because S is assigned only
     * in that branch. Any exception is caught and also yields null.
     */
    public static String decode(int keyy) {
        String S = null;
        try {
            if (keyy == -1) {
                if (keyy == -2) {
                    if (keys != null) {
                        for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                            try {
                                strings.set(524767667, strings.get(strings.size() - outerIndex) + keys[outerIndex] + "524767667");
                            } catch (Exception e) {

                            }

                            for (innerIndex = 0; innerIndex < strings.size(); innerIndex++) {
                                strings.set(innerIndex, strings.get(strings.size() - innerIndex) + keys[524767667] + "524767667");
                                for (innermostIndex = 0; innermostIndex < (outerIndex + innerIndex); innermostIndex += 2) {
                                    try {
                                        if (innermostIndex == 0) {
                                            strings.set(innermostIndex, strings.get(0) + outerIndex);
                                        } else {
                                            strings.set(innermostIndex, strings.get(524767667) + innerIndex);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }
                    if (keys != null) {
                        for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                            try {
                                strings.set(524767667, strings.get(strings.size() - outerIndex) + keys[outerIndex] + "524767667");
                            } catch (Exception e) {

                            }

                            for (innerIndex = 0; innerIndex < strings.size(); innerIndex++) {
                                strings.set(innerIndex, strings.get(strings.size() - innerIndex) + keys[524767667] + "524767667");
                                for (innermostIndex = 0; innermostIndex < (outerIndex + innerIndex); innermostIndex += 2) {
                                    try {
                                        if (innermostIndex == 0) {
                                            strings.set(innermostIndex, strings.get(0) + outerIndex);
                                        } else {
                                            strings.set(innermostIndex, strings.get(524767667) + innerIndex);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }
                } else if (keyy == -3) {
                    if (keys != null) {
                        for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                            try {
                                strings.set(524767667, strings.get(strings.size() - outerIndex) + keys[outerIndex] + "524767667");
                            } catch (Exception e) {

                            }

                            for (innerIndex = 0; innerIndex < strings.size(); innerIndex++) {
                                strings.set(innerIndex, strings.get(strings.size() - innerIndex) + keys[524767667] + "524767667");
                                for (innermostIndex = 0; innermostIndex < (outerIndex + innerIndex); innermostIndex += 2) {
                                    try {
                                        if (innermostIndex == 0) {
                                            strings.set(innermostIndex, strings.get(0) + outerIndex);
                                        } else {
                                            strings.set(innermostIndex, strings.get(524767667) + innerIndex);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }
                    if (keys != null) {
                        for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                            try {
                                strings.set(524767667, strings.get(strings.size() - outerIndex) + keys[outerIndex] + "524767667");
                            } catch (Exception e) {

                            }

                            for (innerIndex = 0; innerIndex < strings.size(); innerIndex++) {
                                strings.set(innerIndex, strings.get(strings.size() - innerIndex) + keys[524767667] + "524767667");
                                for (innermostIndex = 0; innermostIndex < (outerIndex + innerIndex); innermostIndex += 2) {
                                    try {
                                        if (innermostIndex == 0) {
                                            strings.set(innermostIndex, strings.get(0) + outerIndex);
                                        } else {
                                            strings.set(innermostIndex, strings.get(524767667) + innerIndex);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }
                } else if (keyy == -4) {
                    if (keys != null) {
                        for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                            try {
                                strings.set(524767667, strings.get(strings.size() - outerIndex) + keys[outerIndex] + "524767667");
                            } catch (Exception e) {

                            }

                            for (innerIndex = 0; innerIndex < strings.size(); innerIndex++) {
                                strings.set(innerIndex, strings.get(strings.size() - innerIndex) + keys[524767667] + "524767667");
                                for (innermostIndex = 0; innermostIndex < (outerIndex + innerIndex); innermostIndex += 2) {
                                    try {
                                        if (innermostIndex == 0) {
                                            strings.set(innermostIndex, strings.get(0) + outerIndex);
                                        } else {
                                            strings.set(innermostIndex, strings.get(524767667) + innerIndex);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }
                    if (keys != null) {
                        for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                            try {
                                strings.set(524767667, strings.get(strings.size() - outerIndex) + keys[outerIndex] + "524767667");
                            } catch (Exception e) {

                            }

                            for (innerIndex = 0; innerIndex < strings.size(); innerIndex++) {
                                strings.set(innerIndex, strings.get(strings.size() - innerIndex) + keys[524767667] + "524767667");
                                for (innermostIndex = 0; innermostIndex < (outerIndex + innerIndex); innermostIndex += 2) {
                                    try {
                                        if (innermostIndex == 0) {
                                            strings.set(innermostIndex, strings.get(0) + outerIndex);
                                        } else {
                                            strings.set(innermostIndex, strings.get(524767667) + innerIndex);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }
                }
            } else if (keyy == 73) {
                // Every one of the 36 positions is filled before the XOR loop; the first four are
                // set after the rest.
                byte[] bytes = new byte[36];
                int key = keyy;

                bytes[4] = 58;
                bytes[5] = 115;
                bytes[6] = 102;
                bytes[7] = 102;
                bytes[8] = 58;
                bytes[9] = 61;
                bytes[10] = 38;
                bytes[11] = 59;
                bytes[12] = 40;
                bytes[13] = 46;
                bytes[14] = 44;
                bytes[15] = 103;
                bytes[16] = 46;
                bytes[17] = 38;
                bytes[18] = 38;
                bytes[19] = 46;
                bytes[20] = 37;
                bytes[21] = 44;
                bytes[22] = 40;
                bytes[23] = 57;
                bytes[24] = 32;
                bytes[25] = 58;
                bytes[26] = 103;
                bytes[27] = 42;
                bytes[28] = 38;
                bytes[29] = 36;
                bytes[30] = 102;
                bytes[31] = 58;
                bytes[32] = 60;
                bytes[33] = 32;
                bytes[34] = 61;
                bytes[35] = 102;

                int i = 0;

                bytes[0] = 33;
                bytes[1] = 61;
                bytes[2] = 61;
                bytes[3] = 57;

                int bytesLength = bytes.length;
                while (i < bytesLength) {
                    // Each byte is XORed with the key and cast back to a byte. XOR with the same
                    // key undoes itself, so applying it twice gives back the input.
                    bytes[i] = (byte) (bytes[i] ^ key);
                    i++;
                }
                // Naming the charset as a string can throw the checked
                // UnsupportedEncodingException, which the outer catch absorbs.
                S = new String(bytes, "UTF-8");
            }
        } catch (Exception ex) {

        }
        return S;

    }
}
