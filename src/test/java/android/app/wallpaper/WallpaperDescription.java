// Stand-in: Robolectric 4.18.1 ShadowWallpaperManager names this SDK 36 class, absent from the SDK 35 android-all jar.
package android.app.wallpaper;

public class WallpaperDescription {
}
