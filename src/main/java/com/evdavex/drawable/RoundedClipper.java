/*
 * Clips a canvas to a rounded rectangle with per-corner radii, reusing one Path and radius array
 * across draws. setRadii stores the corners, and clipTo applies them to each bound. A radius of 1
 * or less makes every corner resolve against the bounds' width and height through RadiusResolver.
 */
package com.evdavex.drawable;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.apicloud.engine.ui.style.RadiusResolver;

public class RoundedClipper {

    /**
     * Holds an x and a y radius per corner in the order top-left, top-right, bottom-right,
     * bottom-left, the layout Path.addRoundRect expects.
     */
    private float[] radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    private float[] computedRadii;
    private Path path = new Path();
    private boolean hasRadius = false;
    private boolean useComputed = false;

    public final void setRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.radii[0] = this.radii[1] = topLeft;
        this.radii[2] = this.radii[3] = topRight;
        this.radii[4] = this.radii[5] = bottomRight;
        this.radii[6] = this.radii[7] = bottomLeft;
        hasRadius = true;
        // Values up to 1 are resolved against the bounds size
        if(topLeft <= 1 || topRight <= 1 || bottomRight <= 1 || bottomLeft <= 1) {
            useComputed = true;
        }
    }

    private float[] computeRadii(RectF rectF){
        if(!useComputed) {
            // Absolute radii are used as given, so computedRadii never aliases radii.
            return radii;
        }
        // The array is allocated once and overwritten on each call, so the returned array changes
        // with the next clip.
        if(computedRadii == null){
            computedRadii = new float[radii.length];
        }
        float w = rectF.width();
        float h = rectF.height();
        for(int i = 0; i< radii.length; i++){
            computedRadii[i] = RadiusResolver.resolve(w, h, radii[i]);
        }
        return computedRadii;
    }

    public final void clipTo(Canvas canvas, RectF bound) {
        if (hasRadius && !bound.isEmpty()) {
            float[] computed = computeRadii(bound);
            // Rewinding clears the previous rectangle while keeping the path's storage; without
            // it, each clip would add to the old shape.
            path.rewind();
            path.addRoundRect(bound, computed, Path.Direction.CW);
            canvas.clipPath(path);
        }
    }

    public static final void clipCanvas(Canvas canvas, RectF bound) {
        if (bound.isEmpty()) {
            return;
        }
        canvas.clipRect(bound);
    }
}
