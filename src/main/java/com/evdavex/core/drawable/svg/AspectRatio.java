package com.evdavex.core.drawable.svg;

import com.caverock.androidsvg.PreserveAspectRatio;

/**
 * How a document fills its viewport: keeping its aspect ratio, or stretched.
 */
public enum AspectRatio {
    /**
     * Fits the whole document inside the viewport, centred, keeping its ratio; STRETCH scales each
     * axis on its own.
     */
    PRESERVE(PreserveAspectRatio.LETTERBOX),
    STRETCH(PreserveAspectRatio.STRETCH);

    final PreserveAspectRatio value;

    AspectRatio(PreserveAspectRatio value) {
        this.value = value;
    }
}
