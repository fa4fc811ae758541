// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served by Maven Central): decodes a picture scaled down to about the given size.
package com.hyphenate.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {
    public static Bitmap decodeScaleImage(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        // Unlike the SDK, this skips EXIF rotation.
        return BitmapFactory.decodeFile(path, options);
    }
}
