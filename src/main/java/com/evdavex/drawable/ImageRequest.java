package com.evdavex.drawable;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * What to decode: the image path, the wanted size (0 = unset), whether a thumbnail will do, and the
 * config and scale type.
 */
public class ImageRequest {
    public String path;
    public int width;
    public int height;
    public boolean useThumbnail;
    /**
     * 4 bytes a pixel, so 1000 x 1000 takes 4,000,000 bytes; scaleType starts null.
     */
    public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    public ImageView.ScaleType scaleType;

    public ImageRequest(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }
}
