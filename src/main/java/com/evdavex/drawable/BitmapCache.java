/*
 * Keeps one shared LRU map from string keys to entries that hold decoded bitmaps, reached through
 * getInstance, with each entry weighed by its bitmap's bytes.
 */
package com.evdavex.drawable;

import android.util.LruCache;

/**
 * Process-wide cache of decoded bitmaps by key, bounded to an eighth of the heap.
 */
public class BitmapCache {
    private static final BitmapCache instance = new BitmapCache();

    /**
     * maxMemory() is in bytes and sizeOf returns bytes, so a 256 MB heap ceiling gives a 32 MB
     * budget.
     */
    private final LruCache<String, CacheEntry> cache = new LruCache<String, CacheEntry>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, CacheEntry entry) {
            // An entry without a bitmap still counts as 1, so it takes a share of the budget
            // rather than none.
            return entry.bitmap == null ? 1 : entry.bitmap.getAllocationByteCount();
        }
    };

    public static BitmapCache getInstance() {
        return instance;
    }

    public CacheEntry get(String key) {
        return cache.get(key);
    }

    public void put(String key, CacheEntry entry) {
        cache.put(key, entry);
    }

    public static class CacheEntry {
        public android.graphics.Bitmap bitmap;
    }
}
