/*
 * Pager adapter for option group tabs, working like M_GroupTitleAdapter except that pages keep
 * their layout width and the measured width is only exposed through getResizeWidth. Text tabs are
 * used for showType 1, and every other value gives an image tab loaded through xUtils.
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
public class M_Group_Title_Adapter extends PagerAdapter {

    private Context context;
    private List<M_GroupBean> list;
    private int itemResizeWidth;

    public M_Group_Title_Adapter(Context context, List<M_GroupBean> list) {
        this.context = context;
        this.list = list;
        // Runs before any page exists, so getResizeWidth is ready right after construction.
        resizeItemWidth();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        M_GroupBean bean = list.get(position);
        View view;
        if (bean.getShowType() == 1) {// 文字
            view = LayoutInflater.from(context).inflate(R.layout.a_group_title_text, container, false);
            TextView text = (TextView) view.findViewById(R.id.tv_group_title);
            text.setText(bean.getTitle());
            container.addView(view);
        }else {// 图片
            view = LayoutInflater.from(context).inflate(R.layout.a_group_title_pic, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
            x.image().bind(imageView, bean.getImgUrl(), OptionUtils.getCommonOption());
            container.addView(view);
        }
        return view;
    }

    @Override
    public int getCount() {
        return list.size();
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
        // Measures each tab off screen, with no parent, using the layout its showType selects. The
        // result is the width of the last tab measuring above 0, not the widest: widths of 200 and
        // then 90 leave 90. Beans with a showType other than 1 or 2 are not measured.
        for (M_GroupBean bean : list) {
            int type = bean.getShowType();
            if (type == 1) {// 纯文字
                View view = LayoutInflater.from(context).inflate(R.layout.a_group_title_text, null, false);
                TextView text = (TextView) view.findViewById(R.id.tv_group_title);
                text.setText(bean.getTitle());
                DensityUtils.measureView(view);
                if (view.getMeasuredWidth() > 0) {
                    itemResizeWidth = view.getMeasuredWidth();
                }
            } else if (type == 2) {// 图片
                View view = LayoutInflater.from(context).inflate(R.layout.a_group_title_pic, null, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
                // Binds the image to a view that is never added to the pager; only its measured
                // size is kept.
                x.image().bind(imageView, bean.getImgUrl(), OptionUtils.getCommonOption());
                DensityUtils.measureView(view);
                if (view.getMeasuredWidth() > 0) {
                    itemResizeWidth = view.getMeasuredWidth();
                }
            }
        }
    }


    public int getResizeWidth() {
        return itemResizeWidth;
    }
}
