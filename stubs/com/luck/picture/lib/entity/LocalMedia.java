// Stand-in for PictureSelector 2.x (not served by Maven Central): one chosen file.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Nothing is compressed here: the compressed path is the file itself. */
    public boolean isCompressed() {
        return false;
    }

    public String getCompressPath() {
        return path;
    }
}
