package com.evdavex.drawable;

import android.graphics.drawable.Drawable;

/**
 * Hook for platform-decoded animated drawables. Always returns {@code null},
 * so callers fall back to GifImageDrawable.
 */
class NativeDrawables {
    /**
     * Takes the decoded image and cache key so a platform decoder can be plugged in; a null result
     * sends the caller to GifImageDrawable.
     */
    static Drawable loadNative(DecodedImage decoded, String cacheKey) {
        return null;
    }
}
