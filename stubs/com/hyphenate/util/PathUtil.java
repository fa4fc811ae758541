// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served by Maven Central): where the chat's pictures are kept.
package com.hyphenate.util;

import android.os.Environment;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        return new File(Environment.getExternalStorageDirectory(), "hyphenate/image");
    }
}
