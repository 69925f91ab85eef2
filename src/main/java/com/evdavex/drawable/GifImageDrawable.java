/*
 * Wraps GIF bytes in a GifDrawable that reports its intrinsic size through BitmapCodec.scaleSize
 * and includes a source label in its string form.
 */
package com.evdavex.drawable;

import android.graphics.Bitmap;

import com.apicloud.third.gif.GifDrawable;

import java.io.IOException;

/**
 * GIF drawable whose string form contains its identity hash and source label.
 */
public class GifImageDrawable extends GifDrawable {
    private final String label;

    public GifImageDrawable(byte[] bytes, String label) throws IOException {
        super(bytes);
        this.label = label;
    }

    /**
     * Any exception, including the constructor's IOException, is printed and becomes a null
     * return, so callers must check for null.
     */
    public static GifImageDrawable create(byte[] bytes, String label) {
        try {
            return new GifImageDrawable(bytes, label);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final Bitmap getFrameBitmap() {
        return getCurrentFrame();
    }

    @Override
    public int getIntrinsicHeight() {
        return BitmapCodec.scaleSize(super.getIntrinsicHeight());
    }

    @Override
    public int getIntrinsicWidth() {
        return BitmapCodec.scaleSize(super.getIntrinsicWidth());
    }

    @Override
    public String toString() {
        if(label != null){
            // The identity hash tells apart drawables that share a label.
            return "gif@" + Integer.toHexString(hashCode()) + "[" + label + "]";
        }
        return "empty gif";
    }

}
