/*
 * Pager adapter for option group tabs: showType 1 gives a text tab and any other value gives an
 * image tab loaded through xUtils. The constructor measures every title once so that all text tabs
 * can be stretched to the same width, that of the widest title.
 */
package com.alroza.jmall.ware;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.utils.DensityUtils;
import com.alroza.jmall.utils.OptionUtils;

import java.util.List;

import org.xutils.x;

/**
 * 显示选项分类的适配器
 */
public class M_GroupTitleAdapter extends PagerAdapter {

    private Context context;
    private List<M_GroupBean> skuList;
    private int itemResizeWidth;

    public M_GroupTitleAdapter(Context context, List<M_GroupBean> list) {
        this.context = context;
        this.skuList = list;
        // Must run here, before any page is built, because instantiateItem reads itemResizeWidth.
        resizeItemWidth();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        M_GroupBean bean = skuList.get(position);
        View view;
        if (bean.getShowType() == 1) {// 文字
            view = LayoutInflater.from(context).inflate(R.layout.a_group_title_text, container, false);
            TextView text = (TextView) view.findViewById(R.id.tv_group_title);
            text.setText(bean.getTitle());
            // Every text tab gets the same width, so tabs line up regardless of title length.
            DensityUtils.resizeViewWidth(itemResizeWidth, view);
            container.addView(view);
        } else {// 图片
            view = LayoutInflater.from(context).inflate(R.layout.a_group_title_pic, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
            x.image().bind(imageView, bean.getImgUrl(), OptionUtils.getCommonOption());
            container.addView(view);
        }
        return view;
    }

    @Override
    public int getCount() {
        return skuList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }


    /**
     * 重新测量group类型宽度
     */
    private void resizeItemWidth() {
        // Keeps the largest measured width, so titles of 120, 200 and 90 pixels give 200. Image
        // beans are measured as text too, and an empty list leaves 0.
        for (M_GroupBean bean : skuList) {
            View view = LayoutInflater.from(context).inflate(R.layout.a_group_title_text, null, false);
            TextView text = (TextView) view.findViewById(R.id.tv_group_title);
            text.setText(bean.getTitle());
            DensityUtils.measureView(view);
            if (view.getMeasuredWidth() > itemResizeWidth) {
                itemResizeWidth = view.getMeasuredWidth();
            }
        }
    }


    public int getResizeWidth() {
        return itemResizeWidth;
    }
}
