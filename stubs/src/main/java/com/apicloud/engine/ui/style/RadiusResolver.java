/*
 * Stand-in for the APICloud engine's corner radius resolver (the engine is a host program that is
 * not rebuilt here): a radius up to 1 is relative to the bounds, a share of the shorter side; a
 * larger one is in pixels.
 */
package com.apicloud.engine.ui.style;

public class RadiusResolver {

    public static float resolve(float width, float height, float radius) {
        return radius <= 1 ? radius * Math.min(width, height) : radius;
    }
}
