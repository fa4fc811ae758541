/*
 * Image helpers that bind a server image into an ImageView as a circle sized like a local
 * placeholder resource. They also encode a local file or an input stream as a Base64 string after
 * recompressing it at quality 40. The format is chosen only from the path or the suffix given,
 * never from the image data.
 */
package com.alroza.jmall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.alroza.jmall.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 图片处理的工具类
 */

public class ImageUtils {

    /**
     * 加载圆形图片
     *
     * @param context   上下文环境
     * @param imageId   原图预设占位资源
     * @param imagePath 服务器下载图片
     * @param imageView 加载view
     */
    public static void setCircleImageView(Context context, int imageId, String imagePath, ImageView imageView) {

        // The whole resource is decoded just to read its size, which becomes the requested size
        // for the download. If decodeResource returns null, getWidth throws.
        Bitmap testImg = BitmapFactory.decodeResource(context.getResources(), imageId);
        int width = testImg.getWidth();
        int height = testImg.getHeight();
        // The memory cache is turned off, so each bind loads the image again instead of reusing a
        // cached copy.
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.default_header)
                .setFailureDrawableId(R.mipmap.default_header)
                .setSize(width, height)
                .setCircular(true)
                .setUseMemCache(false)
                .build();

        x.image().bind(imageView, imagePath, options);
    }

    /**
     * 根据图片的路径获取其Base64的字符串
     *
     * @param imgPath 本地图片路径
     */
    public static String getImageBase64(String imgPath) {

        String strBase64 = null;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);// 传入的是图片的路径
        ByteArrayOutputStream baos = new ByteArrayOutputStream();//新建一个字节输出流对象

        // The suffix check ignores case, so "A.PNG" takes the PNG branch; PNG is lossless, so the
        // quality value 40 has no effect there. Any other suffix, such as ".webp", writes no
        // bytes, and the result encodes zero bytes.
        if (imgPath.toLowerCase().endsWith("png")) {//如果图片是PNG格式
            bitmap.compress(Bitmap.CompressFormat.PNG, 40, baos);//将图片输出到字节输出流中
        } else if (imgPath.toLowerCase().endsWith("jpg") ||
                imgPath.toLowerCase().endsWith("jpeg")) {//如果图片是JPG或是JPEG格式
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        }

        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so a server that
        // reads this must accept line breaks.
        strBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);// 返回Base64编码过的字符串

        return strBase64;
    }

    /**
     * 根据图片的输入流获取其Base64的字符串
     *
     * @param input     输入流
     * @param imgSuffix 输入流的图片后缀
     */
    public static String getImageBase64(InputStream input, String imgSuffix) {
        String strBase64 = null;
        // A stream that cannot be decoded gives a null bitmap, and compress then throws for a png
        // or jpg suffix. The stream is read here but left open for the caller to close.
        Bitmap bitmap = BitmapFactory.decodeStream(input);// 传入的是图片的输入流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();//新建一个字节输出流对象

        if (imgSuffix.toLowerCase().endsWith("png")) {//如果图片是PNG格式
            bitmap.compress(Bitmap.CompressFormat.PNG, 40, baos);//将图片输出到字节输出流中
        } else if (imgSuffix.toLowerCase().endsWith("jpg") ||
                imgSuffix.toLowerCase().endsWith("jpeg")) {//如果图片是JPG或是JPEG格式
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        }

        strBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);// 返回Base64编码过的字符串
        return strBase64;
    }
}
