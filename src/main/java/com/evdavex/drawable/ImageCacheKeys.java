/*
 * Builds cache directory paths and per-request cache keys.
 */
package com.evdavex.drawable;

import android.content.Context;

import com.evdavex.core.util.AssetChecker;

import java.io.File;

class ImageCacheKeys {
    static final String baseDir(Context context) {
        return AssetChecker.getBaseDir(context);
    }

    static final String imageDir(Context context) {
        return AssetChecker.getBaseDir(context) + "image" + File.separator;
    }

    /**
     * Left-pads to four characters. Longer numbers are unchanged, so 12345 stays "12345", while -5
     * becomes "00-5".
     */
    private static String zeroPad(int v) {
        String s = String.valueOf(v);
        int length = s.length();
        for (int i = 4; i > length; i--) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * 生成缓存路径,不同的图片处理生成的图片缓存也不同.
     *
     * @param request ImageRequest
     * @return cache path
     */
    static String cacheKey(ImageRequest request) {
        // A 320x0 thumbnail request for "/a.png" gives "[0320,0000,1]/a.png", so the same path at
        // a different size or thumbnail flag gets a separate key.
        StringBuilder key = new StringBuilder(request.path.length() + 12);
        key.append("[").append(zeroPad(request.width)).append(",").append(zeroPad(request.height));
        key.append(",").append(request.useThumbnail ? 1 : 0).append("]");
        key.append(request.path);
        return key.toString();
    }
}
