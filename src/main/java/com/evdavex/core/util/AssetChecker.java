/*
 * Provides two file helpers: one closes a stream and swallows its IOException, the other builds
 * the files-directory path.
 */
package com.evdavex.core.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class AssetChecker {

    public static void closeQuietly(Closeable closeable) {
        // A null argument is ignored, so callers can pass a stream that never got opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The app's files directory, ending in a separator.
     */
    public static String getBaseDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }
}
