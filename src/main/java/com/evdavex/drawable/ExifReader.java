/*
 * Wraps the platform ExifInterface for one file and turns its orientation tag into a clockwise
 * rotation angle.
 */
package com.evdavex.drawable;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads an image file's EXIF orientation as clockwise degrees.
 */
public class ExifReader {
    private final ExifInterface exif;

    private ExifReader(ExifInterface exif) {
        this.exif = exif;
    }

    public static ExifReader fromFile(String path) throws IOException {
        // The EXIF data is read here, so an unreadable file fails at this point with IOException
        // rather than later.
        return new ExifReader(new ExifInterface(path));
    }

    /**
     * 0, 90, 180 or 270; 0 when the tag is missing or unrotated.
     */
    public int getOrientation() {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            // Mirrored and transposed orientations also land here, so any flip is reported as 0,
            // the same as an unrotated image.
            default:
                return 0;
        }
    }
}
