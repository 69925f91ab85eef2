package com.evdavex.drawable;

/**
 * A width and height in pixels.
 */
public class PixelSize {
    /**
     * Floats, so fractional sizes are not rounded.
     */
    public final float width;
    public final float height;

    public PixelSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
