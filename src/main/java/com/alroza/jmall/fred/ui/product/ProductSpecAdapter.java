/*
 * Supplies ViewPager pages for a list of spec options, one page per Spec. Each page uses a text,
 * image-and-title or image-only layout chosen from the option's displayMode. Construction and
 * setList both measure every option with the same layouts and record the largest width and height,
 * which getResizeWidth and getResizeHeight expose. The list must be non-null, because measuring
 * iterates it and getCount reads its size.
 */
package com.alroza.jmall.fred.ui.product;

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

public class ProductSpecAdapter extends PagerAdapter  {
    private Context context;
    /**
     * Held by reference; edits to this list are not picked up until setList or
     * notifyDataSetChanged is called.
     */
    private List<ProductDetailModel.Spec> skuList;

    public ProductSpecAdapter(Context context, List<ProductDetailModel.Spec> list) {
        this.context = context;
        this.skuList = list;
        resizeItemWidth();
    }

    /**
     * Swaps the list, invalidates every page and remeasures. The recorded sizes are not reset
     * first, so they only grow across successive lists.
     */
    public void setList(List<ProductDetailModel.Spec> specs) {
        this.skuList = specs;
        notifyDataSetChanged();
        resizeItemWidth();
    }

    public List<ProductDetailModel.Spec> getList() {
        return skuList;
    }

    /**
     * Inflates without attaching and adds the view to the container itself. The view is returned
     * as the page key, which isViewFromObject compares by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        ProductDetailModel.Spec bean = skuList.get(position);
        int type = bean.getDisplayMode();
        if (type == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.multi_group_title_1, container, false);
            TextView text = (TextView) view.findViewById(R.id.tv_group_select_value);
            text.setText(bean.getSpecName());
            container.addView(view);
        } else if (type == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.multi_group_title_2, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
            x.image().bind(imageView, bean.getSpecPicPath(), OptionUtils.getCommonOption());
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            title.setText(bean.getSpecName());
            container.addView(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.multi_group_title_3, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
            // Image-only pages bind with the center-inside option, unlike the common option used
            // for the image-and-title layout.
            x.image().bind(imageView, bean.getSpecPicPath(), OptionUtils.centerInsideOption());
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
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    /**
     * Returning POSITION_NONE makes the pager drop and rebuild every page on each data change
     * instead of keeping them.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Largest measured item size so far; starts at 0 and is never lowered.
     */
    private int itemResizeWidth, itemResizeHeight;

    // Measures every item layout and keeps the largest width and height
    private void resizeItemWidth() {
        // Each layout is inflated with no parent so it can be measured apart from the pager. For
        // example, items measuring 80x40 and 120x30 pixels leave 120x40.
        for (ProductDetailModel.Spec bean : skuList) {
            int type = bean.getDisplayMode();
            if (type == 1) {
                View view = LayoutInflater.from(context).inflate(R.layout.multi_group_title_1, null, false);
                TextView text = (TextView) view.findViewById(R.id.tv_group_select_value);
                text.setText(bean.getSpecName());
                DensityUtils.measureView(view);
                if (view.getMeasuredWidth() > itemResizeWidth)
                    itemResizeWidth = view.getMeasuredWidth();
                if (view.getMeasuredHeight() > itemResizeHeight)
                    itemResizeHeight = view.getMeasuredHeight();
            } else if (type == 2) {
                View view = LayoutInflater.from(context).inflate(R.layout.multi_group_title_2, null, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
                x.image().bind(imageView, bean.getSpecPicPath(), OptionUtils.getCommonOption());
                TextView title = (TextView) view.findViewById(R.id.tv_title);
                title.setText(bean.getSpecName());
                DensityUtils.measureView(view);
                if (view.getMeasuredWidth() > itemResizeWidth)
                    itemResizeWidth = view.getMeasuredWidth();
                if (view.getMeasuredHeight() > itemResizeHeight)
                    itemResizeHeight = view.getMeasuredHeight();
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.multi_group_title_3, null, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
                x.image().bind(imageView, bean.getSpecPicPath(), OptionUtils.getCommonOption());
                DensityUtils.measureView(view);
                if (view.getMeasuredWidth() > itemResizeWidth)
                    itemResizeWidth = view.getMeasuredWidth();
                if (view.getMeasuredHeight() > itemResizeHeight)
                    itemResizeHeight = view.getMeasuredHeight();
            }
        }
    }

    /**
     * Stays 0 when every list given so far was empty.
     */
    public int getResizeWidth() {
        return itemResizeWidth;
    }

    public int getResizeHeight() {
        return itemResizeHeight;
    }

}
