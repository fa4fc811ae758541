// Stand-in for PictureSelector 2.x (not served by Maven Central): the gallery's media kinds.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
