package com.evdavex.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Bitmap decoding and rotation, and the conversion of document pixels to device pixels (times the
 * display density) and back.
 */
public class BitmapCodec {

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Rotates clockwise by the given degrees; 0 (or a multiple of 360) returns the bitmap itself.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Negative multiples count as well: -360 % 360 is 0.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the rotated pixels; at 90 or 270 the width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * With inJustDecodeBounds set, only the options' out fields are filled and null is returned.
     */
    public static Bitmap decode(byte[] data, DecodeHints hints, BitmapFactory.Options options) {
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static float scaleValue(float value) {
        return value * density();
    }

    public static float unscaleValue(float value) {
        return value / density();
    }

    /**
     * Rounds to the nearest pixel: 10 at density 2.625 gives 26.25, so 26.
     */
    public static int scaleSize(int size) {
        return Math.round(scaleValue(size));
    }
}
