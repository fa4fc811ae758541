/*
 * Process-wide LRU cache of chat thumbnail bitmaps. It is created lazily by a synchronized
 * getInstance, and its size budget and entry sizes are both measured in kilobytes.
 */
package com.alroza.jmall.enumeration;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 聊天图片缩略图的内存缓存, 以缩略图路径为 key, 最多占用可用内存的 1/8
 */
public class EaseImageCache {
    private static EaseImageCache imageCache;
    private LruCache<String, Bitmap> cache;

    private EaseImageCache() {
        // The budget is worked out in kilobytes: a 256 MB heap gives 262144 KB, so the cap is
        // 32768 KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        cache = new LruCache<String, Bitmap>(maxMemory / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Each bitmap counts as its pixel bytes in KB; for example, 200×200 ARGB_8888 has
                // 800 bytes per row, and 800×200/1024 gives 156. Bitmaps under 1 KB count as 0.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    public static synchronized EaseImageCache getInstance() {
        if (imageCache == null) {
            imageCache = new EaseImageCache();
        }
        return imageCache;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public Bitmap put(String key, Bitmap bitmap) {
        return cache.put(key, bitmap);
    }
}
