/*
 * Supplies ViewPager pages for a list of MultiSkuBean, inflating one of three layouts for each
 * page according to its display style. Each page view is added to the container in instantiateItem
 * and returned as its own key. isViewFromObject therefore compares by identity, and destroyItem
 * removes that same view.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.entities.MultiSkuBean;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 定制页面sku盛载的pageradapter
 */

public class MultiOptionAdapter extends PagerAdapter {
    private Context context;
    private List<MultiSkuBean> skuList;
    private ImageOptions options;

    public MultiOptionAdapter(Context context, List<MultiSkuBean> skuList) {
        this.context = context;
        this.skuList = skuList;
        // The logo drawable is shown while an image loads and also when loading fails.
        options = new ImageOptions.Builder().setFailureDrawableId(R.mipmap.doone_logo)
                .setLoadingDrawableId(R.mipmap.doone_logo).build();
    }

    @Override
    public int getCount() {
        return skuList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        MultiSkuBean bean = skuList.get(position);
        int type = bean.getDisplayStyle();
        View view = null;
        // Style 1 is text only and style 2 is image plus title. Any other value, including 0 or an
        // unknown style, falls through to the image-only layout.
        if (type == 1) {
            //纯文字
            view = LayoutInflater.from(context).inflate(R.layout.multi_group_title_1, container, false);
            TextView TextView_group_select_value = (TextView) view.findViewById(R.id.tv_group_select_value);
            TextView_group_select_value.setText(bean.getTitle());
            container.addView(view);
        } else if (type == 2) {
            //图片加文字
            view = LayoutInflater.from(context).inflate(R.layout.multi_group_title_2, container, false);
            ImageView imgImage = (ImageView) view.findViewById(R.id.iv_image);
            x.image().bind(imgImage, bean.getImgUrl(), options);
            TextView tvImageTitle = (TextView) view.findViewById(R.id.tv_title);
            tvImageTitle.setText(bean.getTitle());
            container.addView(view);
        } else {
            //纯图片
            view = LayoutInflater.from(context).inflate(R.layout.multi_group_title_3, container, false);
            ImageView ivImage = (ImageView) view.findViewById(R.id.iv_image);
            x.image().bind(ivImage, bean.getImgUrl(), options);
            container.addView(view);
        }
        // The page view itself is the key object, which is why isViewFromObject can compare with
        // ==.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        container.removeView(v);
    }


}
