// Stand-in for the photo filters library: five ready-made filters, applied per pixel.
package com.zomato.photofilters;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Gives each of the five filters fixed brightness, contrast, saturation and overlay values, worked
 * out per pixel in Java on a copy of the bitmap, where the library builds these filters from
 * tone-curve and other subfilters run in native code, so the colours will not match the library's.
 */
public final class SampleFilters {

    public static Filter getStarLitFilter() {
        return new ToneFilter(30, 1.2f, 1.0f, Color.WHITE, 0f);
    }

    public static Filter getBlueMessFilter() {
        return new ToneFilter(0, 1.0f, 0.8f, 0x3050C0, 0.3f);
    }

    public static Filter getAweStruckVibeFilter() {
        return new ToneFilter(0, 1.4f, 1.5f, Color.WHITE, 0f);
    }

    public static Filter getLimeStutterFilter() {
        return new ToneFilter(10, 1.0f, 1.0f, 0x80FF00, 0.25f);
    }

    public static Filter getNightWhisperFilter() {
        return new ToneFilter(-40, 1.1f, 0.4f, 0x302050, 0.2f);
    }

    /**
     * Brightness is added, contrast scales around mid-grey, saturation scales away from the
     * pixel's grey, then the overlay colour is blended in by overlayAmount. Alpha is kept.
     */
    private static class ToneFilter extends Filter {

        private final int brightness;
        private final float contrast;
        private final float saturation;
        private final int overlayColor;
        private final float overlayAmount;

        ToneFilter(int brightness, float contrast, float saturation, int overlayColor, float overlayAmount) {
            this.brightness = brightness;
            this.contrast = contrast;
            this.saturation = saturation;
            this.overlayColor = overlayColor;
            this.overlayAmount = overlayAmount;
        }

        @Override
        public Bitmap processFilter(Bitmap inputImage) {
            Bitmap output = inputImage.copy(Bitmap.Config.ARGB_8888, true);
            int width = output.getWidth();
            int height = output.getHeight();
            int[] pixels = new int[width * height];
            output.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] overlay = {Color.red(overlayColor), Color.green(overlayColor), Color.blue(overlayColor)};
            for (int i = 0; i < pixels.length; i++) {
                int[] rgb = {Color.red(pixels[i]), Color.green(pixels[i]), Color.blue(pixels[i])};
                float grey = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
                for (int c = 0; c < 3; c++) {
                    float value = grey + (rgb[c] - grey) * saturation;
                    value = (value - 128) * contrast + 128 + brightness;
                    value = value * (1 - overlayAmount) + overlay[c] * overlayAmount;
                    rgb[c] = Math.max(0, Math.min(255, Math.round(value)));
                }
                pixels[i] = Color.argb(Color.alpha(pixels[i]), rgb[0], rgb[1], rgb[2]);
            }
            output.setPixels(pixels, 0, width, 0, 0, width, height);
            return output;
        }
    }
}
