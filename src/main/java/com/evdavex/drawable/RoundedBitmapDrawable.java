package com.evdavex.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Bitmap drawable that remembers its source and is clipped to rounded corners when drawn.
 */
public class RoundedBitmapDrawable extends MutableBitmapDrawable {
    protected final String source;
    private final RoundedClipper clipper = new RoundedClipper();
    private boolean clipEnabled = true;

    public RoundedBitmapDrawable(Resources res, Bitmap bitmap, String source) {
        super(res, bitmap);
        this.source = source;
    }

    /**
     * Tiled when either axis has a tile mode; a null mode means no tiling on that axis.
     */
    public boolean isTiled() {
        return getTileModeX() != null || getTileModeY() != null;
    }

    public void setClipEnabled(boolean enabled) {
        clipEnabled = enabled;
        invalidateSelf();
    }

    /**
     * Top-left, top-right, bottom-right, bottom-left; values up to 1 are relative to the bounds.
     */
    public void setRadii(float[] radii) {
        // Needs at least four values; a shorter array throws ArrayIndexOutOfBoundsException.
        clipper.setRadii(radii[0], radii[1], radii[2], radii[3]);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!clipEnabled) {
            super.draw(canvas);
            return;
        }
        // Restoring to the saved count keeps the clip from reaching later drawing on this canvas.
        int saved = canvas.save();
        clipper.clipTo(canvas, new RectF(getBounds()));
        super.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
