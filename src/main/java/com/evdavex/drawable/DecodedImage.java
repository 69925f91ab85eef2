/*
 * Sorts raw image bytes by sniffing them: a GIF by its header signature, an SVG by an "<svg" tag
 * near the start, and anything else as a bitmap decoded on demand.
 */
package com.evdavex.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.charset.StandardCharsets;

/**
 * An image's bytes, told apart by their content: a GIF, an SVG document, or a bitmap.
 */
public class DecodedImage {
    private final byte[] bytes;

    public DecodedImage(byte[] bytes) {
        this.bytes = bytes;
    }

    public boolean isGif() {
        // Matches the six-byte signature GIF87a or GIF89a; input shorter than six bytes is never a
        // GIF.
        return bytes.length >= 6 && new String(bytes, 0, 6, StandardCharsets.US_ASCII).matches("GIF8[79]a");
    }

    public boolean isSvg() {
        // Only the first 1024 bytes are scanned, so a later "<svg" is missed; a GIF is never
        // reported as SVG.
        String head = new String(bytes, 0, Math.min(bytes.length, 1024), StandardCharsets.UTF_8);
        return !isGif() && head.contains("<svg");
    }

    public byte[] getGifBytes() {
        return bytes;
    }

    public byte[] getSvgBytes() {
        return bytes;
    }

    public Bitmap getBitmap() {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
