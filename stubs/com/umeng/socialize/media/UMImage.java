// Stand-in for Umeng Social 6.0.x (not served by Maven Central): a picture to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int drawableRes) {
    }
}
