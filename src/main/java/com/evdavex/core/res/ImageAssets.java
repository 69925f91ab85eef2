package com.evdavex.core.res;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ImageAssets {

    /**
     * A plain grey 240x240 placeholder for an image that could not be drawn.
     */
    public static Bitmap createIconBitmap240() {
        // 240 x 240 x 4 bytes is 230,400 bytes for each call; nothing is reused.
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        return bitmap;
    }
}
