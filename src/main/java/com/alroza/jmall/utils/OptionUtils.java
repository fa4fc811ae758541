/*
 * Builds xUtils ImageOptions presets that differ only in placeholder drawable, scale type, circle
 * cropping, size and caching. Each call builds a new ImageOptions. Every preset uses the same
 * resource for both the loading and the failure drawable.
 */
package com.alroza.jmall.utils;

import android.widget.ImageView;

import com.alroza.jmall.R;

import org.xutils.image.ImageOptions;

public class OptionUtils {

    /**
     *
     * @return 图片默认配置
     */
   public static ImageOptions  getCommonOption(){

       // No scale type is set, so the library default applies.
       ImageOptions options = new ImageOptions.Builder()
               .setLoadingDrawableId(R.mipmap.doone_logo)
               .setFailureDrawableId(R.mipmap.doone_logo)
               .setUseMemCache(true)
               .build();

       return options;
   }

    /**
     * 返回圆形图片的配置
     */
    public static ImageOptions getCircleOption(){

        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.doone_logo)//代表想加载中的默认图片
                .setFailureDrawableId(R.mipmap.doone_logo)//代表想要显示错误的时候的默认图片
                .setCircular(true)//代表要显示为园型
                .setUseMemCache(true)//设置是否使用内存缓存。
                .build();

        return options;
    }


    /**
     *  返回头像的配置
     * @param imageView
     */
    public static ImageOptions getHeaderOption(ImageView imageView){

       // The size is read from the view when this is called; before layout, getWidth and getHeight
       // return 0, so call it after the view has been measured.
       ImageOptions  headerOptions = new ImageOptions.Builder()

                .setLoadingDrawableId(R.mipmap.icon_header_default)//加载中默认图片
                .setFailureDrawableId(R.mipmap.icon_header_default)//加载失败默认图片
                .setCircular(true)//设置是否加载为圆形
                .setSize(imageView.getWidth(),imageView.getHeight())
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setUseMemCache(true)//设置是否使用内存缓存。
                .build();

        return  headerOptions;
    }

    /**
     *
     * @return 轮播图，活动图片
     */
    public static ImageOptions centerInsideOption(){

       // CENTER_INSIDE keeps the whole image inside the view and only scales it down, never up.
       ImageOptions  options = new ImageOptions.Builder()
               .setLoadingDrawableId(R.mipmap.doone_logo)
               .setFailureDrawableId(R.mipmap.doone_logo)
               .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
               .setUseMemCache(true)
               .build();

       return options;
   }

    /**返回方形图片的配置
     */
    public static ImageOptions getSquareOption(){

       // Neither the memory cache nor a scale type is set, so builder defaults apply to both.
       ImageOptions  squareOptions = new ImageOptions.Builder()
               .setLoadingDrawableId(R.mipmap.icon_default_square)
               .setFailureDrawableId(R.mipmap.icon_default_square)
               .build();

       return squareOptions;
   }

    /**
     *
     * @return 细节图配置
     */
    public static ImageOptions fitCenterOption(){

       // FIT_CENTER scales up or down until the whole image fits, keeping its aspect ratio.
       ImageOptions  options = new ImageOptions.Builder()
               .setLoadingDrawableId(R.mipmap.doone_logo)
               .setFailureDrawableId(R.mipmap.doone_logo)
               .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
               .setUseMemCache(true)
               .build();

       return options;
   }

    /**
     *
     * @return 图片缩略图的配置
     */
    public static ImageOptions centerCropOption(){

        // CENTER_CROP fills the whole view and crops whatever overflows, keeping the aspect ratio.
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.doone_logo)//代表想加载中的默认图片
                .setFailureDrawableId(R.mipmap.doone_logo)//代表想要显示错误的时候的默认图片
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setUseMemCache(true)//设置是否使用内存缓存。
                .build();

        return options;
    }
}
