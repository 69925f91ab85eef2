/*
 * Holds an AndroidSVG RenderOptions whose viewport SvgDocument.render reads directly through the
 * package-private field.
 */
package com.evdavex.core.drawable.svg;

import com.caverock.androidsvg.RenderOptions;

public class SvgRenderOptions {
    final RenderOptions options = new RenderOptions();

    public void setViewPort(float x, float y, float width, float height) {
        options.viewPort(x, y, width, height);
    }
}
