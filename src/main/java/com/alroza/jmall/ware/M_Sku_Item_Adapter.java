/*
 * Pager adapter that turns a list of M_SkuBean into one page per entry, choosing among three
 * layouts by each entry's type. The constructor measures every entry once, keeping the largest
 * width and the largest height seen, which callers read through getResizeWidth and
 * getResizeHeight. Pages are inflated into the container in instantiateItem, identified by the
 * view itself, and removed again in destroyItem.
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

public class M_Sku_Item_Adapter extends PagerAdapter {

    private List<M_SkuBean> skuList;
    private Context context;
    // 初始化时  记录最大裁剪宽度
    private int itemResizeWidth;
    /**
     * Largest measured height over all entries; width and height are tracked separately, so they
     * may come from different entries.
     */
    private int itemResizeHeight;

    public M_Sku_Item_Adapter(Context context, List<M_SkuBean> list) {
        this.context = context;
        this.skuList = list;
        // Sizes are computed only here, from the list as given; later changes to that list do not
        // update them, and an empty list leaves both at 0.
        resizeItemWidth();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        M_SkuBean skuBean = skuList.get(position);
        View view;
        int type = skuBean.getType();
        if (type == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.multi_group_title_1, container, false);
            TextView title1Tv = ((TextView) view.findViewById(R.id.tv_group_select_value));
            title1Tv.setText(skuBean.getTitle());
            // The page must be added to the container here, since destroyItem removes it by the
            // same view object.
            container.addView(view);
        } else if (type == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.multi_group_title_2, container, false);
            ImageView iconView = (ImageView) view.findViewById(R.id.iv_image);
            x.image().bind(iconView, skuBean.getImgUrl(), OptionUtils.getCommonOption());
            TextView title2Tv = ((TextView) view.findViewById(R.id.tv_title));
            title2Tv.setText(skuBean.getTitle());
            container.addView(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.multi_group_title_3, container, false);
            ImageView iconView = (ImageView) view.findViewById(R.id.iv_image);
            x.image().bind(iconView, skuBean.getImgUrl(), OptionUtils.centerInsideOption());
            container.addView(view);
        }
        // The view doubles as the page key, which isViewFromObject compares by identity.
        return view;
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
    public void destroyItem(ViewGroup container, int position, Object object) {
        final View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page when notifyDataSetChanged is
        // called, rather than keeping existing ones.
        return POSITION_NONE;
    }

    /**
     * 循环获取 资源文件最大宽度
     */
    private void resizeItemWidth() {
        for (M_SkuBean skuBean : skuList) {
            int type = skuBean.getType();
            if (type == 1) {
                // Inflated with no parent only to be measured, not shown. Example: titles
                // measuring 80x40 and 120x30 leave width 120 and height 40.
                View view = LayoutInflater.from(context).inflate(R.layout.multi_group_title_1, null, false);
                TextView title1Tv = ((TextView) view.findViewById(R.id.tv_group_select_value));
                title1Tv.setText(skuBean.getTitle());
                DensityUtils.measureView(view);
                if (view.getMeasuredWidth() > itemResizeWidth) {
                    itemResizeWidth = view.getMeasuredWidth();
                }

                if (view.getMeasuredHeight() > itemResizeHeight) {
                    itemResizeHeight = view.getMeasuredHeight();
                }
            } else if (type == 2) {
                View view = LayoutInflater.from(context).inflate(R.layout.multi_group_title_2, null, false);
                ImageView iconView = (ImageView) view.findViewById(R.id.iv_image);
                x.image().bind(iconView, skuBean.getImgUrl(), OptionUtils.getCommonOption());
                TextView title2Tv = ((TextView) view.findViewById(R.id.tv_title));
                title2Tv.setText(skuBean.getTitle());
                DensityUtils.measureView(view);
                if (view.getMeasuredWidth() > itemResizeWidth) {
                    itemResizeWidth = view.getMeasuredWidth();
                }
                if (view.getMeasuredHeight() > itemResizeHeight) {
                    itemResizeHeight = view.getMeasuredHeight();
                }
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.multi_group_title_3, null, false);
                ImageView iconView = (ImageView) view.findViewById(R.id.iv_image);
                // Type 3 entries are measured with the common image option, while instantiateItem
                // shows them with the center-inside option.
                x.image().bind(iconView, skuBean.getImgUrl(), OptionUtils.getCommonOption());
                DensityUtils.measureView(view);
                if (view.getMeasuredWidth() > itemResizeWidth) {
                    itemResizeWidth = view.getMeasuredWidth();
                }
                if (view.getMeasuredHeight() > itemResizeHeight) {
                    itemResizeHeight = view.getMeasuredHeight();
                }
            }
        }
    }

    /**
     * Valid right after construction, as the constructor has already run the measuring loop.
     */
    public int getResizeWidth() {
        return itemResizeWidth;
    }

    public int getResizeHeight() {
        return itemResizeHeight;
    }
}
