/*
 * Wraps an AndroidSVG document behind a small API. parse builds it from raw bytes, and the getters
 * and setters read or overwrite its declared size, viewBox and aspect-ratio mode. render then
 * draws it onto a canvas at the viewport held by an SvgRenderOptions.
 */
package com.evdavex.core.drawable.svg;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.ByteArrayInputStream;

/**
 * A parsed SVG document (AndroidSVG); a width or height the document leaves out reads as -1.
 */
public class SvgDocument {
    private final SVG svg;

    private SvgDocument(SVG svg) {
        this.svg = svg;
    }

    /**
     * The whole byte array is read as one document, and malformed markup surfaces as
     * SVGParseException.
     */
    public static SvgDocument parse(byte[] bytes) throws SVGParseException {
        return new SvgDocument(SVG.getFromInputStream(new ByteArrayInputStream(bytes)));
    }

    public float getDocumentWidth() {
        return svg.getDocumentWidth();
    }

    public float getDocumentHeight() {
        return svg.getDocumentHeight();
    }

    public void setDocumentWidth(float width) {
        svg.setDocumentWidth(width);
    }

    public void setDocumentHeight(float height) {
        svg.setDocumentHeight(height);
    }

    /** null when the document has none. */
    public RectF getViewBox() {
        return svg.getDocumentViewBox();
    }

    public void setViewBox(float minX, float minY, float width, float height) {
        svg.setDocumentViewBox(minX, minY, width, height);
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        svg.setDocumentPreserveAspectRatio(aspectRatio.value);
    }

    /**
     * Reads the package-private RenderOptions inside options, so the viewport set there decides
     * where on the canvas the document lands.
     */
    public void render(Canvas canvas, SvgRenderOptions options) {
        svg.renderToCanvas(canvas, options.options);
    }
}
