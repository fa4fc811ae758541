/*
 * Fragment for a spec where one sku is chosen by swiping an item pager inside an expandable
 * layout. A group title pager, shown only when there is more than one group, swaps the list of
 * skus the item pager shows. Each change of choice stores the bean in selectSku, writes its title
 * to tv_select and posts an M_SelectEvent on EventBus. isComplete is true once any sku has been
 * chosen.
 */
package com.alroza.jmall.ware;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.utils.DensityUtils;
import com.alroza.jmall.views.common.ExpandableLayout;
import com.alroza.jmall.views.custom.ZoomOutPageTransformer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 单项选择
 */
public class M_SingleSelectFragment extends M_CommonFragment {

    private Context context;
    private M_Sku_Item_Adapter skuItemAdapter;


    private TextView tv_title, tv_select;
    private ExpandableLayout expandableLayout;
    private ViewPager groupViewPager, itemViewPager;
    private RelativeLayout ll_group_title, ll_item;

    /**
     * Skus of the current group. The item pager's listener reads this field at event time, so
     * after a group switch its positions index into the new group.
     */
    private List<M_SkuBean> list;
    private View view;

    public static M_SingleSelectFragment newInstance(M_SpecBean bean, int count) {

        M_SingleSelectFragment fragment = new M_SingleSelectFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("bean", bean);
        arg.putInt("count", count);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the arguments were set by newInstance, and the spec has at least one group
        // with at least one sku.
        count = getArguments().getInt("count");
        specBean = (M_SpecBean) getArguments().getSerializable("bean");

        //初始化，默认显示第一组
        list = specBean.getGroupList().get(0).getList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A cached view is reused after being detached from its previous parent, since a view may
        // have only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.a_fragment_single_select, container, false);
            initView();
        }

        return view;
    }


    private void initView() {
        tv_title = (TextView) view.findViewById(R.id.tv_expand_title);
        tv_title.setText(specBean.getTitle());

        tv_select = (TextView) view.findViewById(R.id.tv_expand_select);

        expandableLayout = (ExpandableLayout) view.findViewById(R.id.expand_layout);
        expandableLayout.setExpandListener(new ExpandableLayout.ExpandListener() {
            @Override
            public void expand() {
                // Opening the panel with nothing chosen defaults to the first sku of the group
                // shown. Either way the current choice is posted, so listeners learn it on each
                // expand.
                if (!isComplete()) {
                    //如果没有默认选中，选中第一个
                    M_SkuBean bean = list.get(0);
                    tv_select.setText(bean.getTitle());
                    selectSku = bean;
                }

                M_SelectEvent event = new M_SelectEvent(selectSku);
                EventBus.getDefault().post(event);
            }
        });

        ll_group_title = (RelativeLayout) view.findViewById(R.id.ll_group_title);
        if (specBean.getGroupList().size() > 1) {//分组时，才显示标题
            ll_group_title.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return groupViewPager.dispatchTouchEvent(event);
                }
            });

            groupViewPager = (ViewPager) view.findViewById(R.id.group_title_viewpager);

            groupViewPager.setPageMargin(5);
            groupViewPager.setOffscreenPageLimit(specBean.getGroupList().size());
            groupViewPager.setPageTransformer(true, new ZoomOutPageTransformer());

            M_Group_Title_Adapter groupTitleAdapter = new M_Group_Title_Adapter(context, specBean.getGroupList());
            DensityUtils.resizeViewWidth(groupTitleAdapter.getResizeWidth(), groupViewPager);
            groupViewPager.setAdapter(groupTitleAdapter);
            groupViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    list = specBean.getGroupList().get(position).getList();
                    // A fresh adapter is built for each group rather than swapping the data of the
                    // existing one.
                    skuItemAdapter = new M_Sku_Item_Adapter(context, list);
                    itemViewPager.setAdapter(skuItemAdapter);
                    // Only when a sku was already chosen does switching group move the choice to
                    // the new group's first sku and post it; otherwise nothing is chosen until an
                    // expand or an item swipe.
                    if (isComplete()) {
                        M_SkuBean bean = list.get(0);
                        tv_select.setText(bean.getTitle());
                        selectSku = bean;
                        EventBus.getDefault().post(new M_SelectEvent(selectSku));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            ll_group_title.setVisibility(View.GONE);
        }

        ll_item = (RelativeLayout) view.findViewById(R.id.ll_item);
        itemViewPager = (ViewPager) view.findViewById(R.id.item_viewpager);
        ll_item.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return itemViewPager.dispatchTouchEvent(event);
            }
        });
        skuItemAdapter = new M_Sku_Item_Adapter(context, list);

        // The pager is sized from the adapter's dimensions before its adapter is set.
        DensityUtils.resizeView(skuItemAdapter.getResizeWidth(), skuItemAdapter.getResizeHeight(), itemViewPager);

        itemViewPager.setAdapter(skuItemAdapter);
        itemViewPager.setPageMargin(5);
        // Keeps as many pages alive as the starting group has items.
        itemViewPager.setOffscreenPageLimit(list.size());
        itemViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        itemViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager calls this only when the page actually changes, so the first item
                // shown gets chosen through expand rather than here.
                M_SkuBean bean = list.get(position);
                tv_select.setText(bean.getTitle());
                selectSku = bean;

                M_SelectEvent event = new M_SelectEvent(selectSku);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public boolean isComplete() {
        // The fragment is complete once a sku is stored, whichever sku it is.
        return selectSku != null;
    }

    /**
     * Sets the pager's layout size by style: 1 gives 120x50 dp, 2 and 3 give 80x80 dp, and any
     * other value writes the current size back unchanged. dip2px turns the dp values into pixels
     * for the device.
     */
    private void resetViewPagerSize(int style, ViewPager viewPager) {
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        int _width = params.width;
        int _height = params.height;

        if (style == 1) {//需要重置viewpager大小
            _width = DensityUtils.dip2px(context, 120.0F);
            _height = DensityUtils.dip2px(context, 50.0F);
        } else if (style == 2) {
            _width = DensityUtils.dip2px(context, 80.0F);
            _height = DensityUtils.dip2px(context, 80.0F);
        } else if (style == 3) {
            _width = DensityUtils.dip2px(context, 80.0F);
            _height = DensityUtils.dip2px(context, 80.0F);
        }

        params.width = _width;
        params.height = _height;
        viewPager.setLayoutParams(params);
    }

}
