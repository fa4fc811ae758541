/*
 * Scales a bitmap to an exact width and height using separate x and y ratios, so aspect ratio is
 * not kept: 200x100 resized to 100x100 gives scales 0.5 and 1.0.
 */
package com.alroza.jmall.fred.ui.product;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {

    /**
     * 修改图片尺寸
     *
     * @param bitmap 源图片
     * @param w      新尺寸宽度
     * @param h      新尺寸高度
     * @return 修改图片尺寸后的图片
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        float inw = (float) w / bw;
        float inh = (float) h / bh;
        Matrix matrix = new Matrix();
        matrix.postScale(inw, inh);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix,
                true);
        return bmp;
    }

}
