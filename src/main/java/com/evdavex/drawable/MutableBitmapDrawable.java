/*
 * Extends BitmapDrawable with a version-aware bitmap setter. The no-argument constructor passes no
 * resources and no bitmap, so the bitmap can be supplied later.
 */
package com.evdavex.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * BitmapDrawable whose bitmap can be replaced after construction.
 */
public class MutableBitmapDrawable extends BitmapDrawable {

    public MutableBitmapDrawable() {
        this(null, null);
    }

    public MutableBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * Replaces the bitmap: the public setBitmap on API 31+, otherwise the
     * hidden BitmapDrawable.setBitmap through reflection.
     */
    public final void setBitmapCompat(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            super.setBitmap(bitmap);
            return;
        }
        try {
            // The Method is looked up once and kept in the static field for all instances.
            // setAccessible is required because the method is hidden below API 31.
            if (setBitmapMethod == null) {
                setBitmapMethod = BitmapDrawable.class.getDeclaredMethod("setBitmap", Bitmap.class);
                setBitmapMethod.setAccessible(true);
            }
            setBitmapMethod.invoke(this, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Method setBitmapMethod;
}
