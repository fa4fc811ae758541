/*
 * Builds a product popup offering only material and size lists, with buttons that open the
 * shopping cart or order confirmation. It relies on PopwinProduct for the bottom dialog, dim
 * background and dismissal. The add methods are chained after construction, and each fills one
 * flow layout in the given layout.
 */
package com.alroza.jmall.views.custom;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.order.OrderConfirmActivity;
import com.alroza.jmall.activities.product.ShoppingCartActivity;
import com.alroza.jmall.utils.DensityUtils;

import java.util.List;

import cn.lankton.flowlayout.FlowLayout;

/**
 * 自定义弹窗
 */
public class PopwinNoLimit extends PopwinProduct {


    private Context mContext;
    private int mLayoutId;

    public PopwinNoLimit(Context context, int layoutId) {
        super(context, layoutId);
        this.mContext = context;
        this.mLayoutId = layoutId;
        initView();
    }

    /**
     * btn_chart and btn_buy must be present in the layout, or these calls throw.
     */
    private void initView() {

        Button chart = (Button) findViewById(R.id.btn_chart);
        chart.setOnClickListener(this);
        Button buy = (Button) findViewById(R.id.btn_buy);
        buy.setOnClickListener(this);

    }

    /**
     * Appends one text item per entry to flow_materials and returns this for chaining. A null or
     * empty list changes nothing.
     */
    public PopwinNoLimit addMaterials(List<String> items) {
        FlowLayout flow_materials = (FlowLayout) findViewById(R.id.flow_materials);
        if (items != null && items.size() > 0) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < items.size(); i++) {
                TextView tv = (TextView) mInflater.inflate(R.layout.layout_flowlayout_item,
                        flow_materials, false);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                marginLayoutParams.setMargins(
                        DensityUtils.dip2px(getContext(), 10), 0,
                        DensityUtils.dip2px(getContext(), 10), 0);
                tv.setText(items.get(i));
                flow_materials.addView(tv);
            }
        }
        return this;
    }


    /**
     * Appends to flow_size under the same rules as addMaterials.
     */
    public PopwinNoLimit addSize(List<String> items) {
        FlowLayout flow_size = (FlowLayout) findViewById(R.id.flow_size);
        if (items != null && items.size() > 0) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < items.size(); i++) {
                TextView tv = (TextView) mInflater.inflate(R.layout.layout_flowlayout_item,
                        flow_size, false);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                marginLayoutParams.setMargins(
                        DensityUtils.dip2px(getContext(), 10), 0,
                        DensityUtils.dip2px(getContext(), 10), 0);
                tv.setText(items.get(i));
                flow_size.addView(tv);
            }
        }
        return this;
    }


    @Override
    public void onClick(View v) {
        // The parent's background, close and price cases are handled before this class's own
        // buttons.
        super.onClick(v);
        switch (v.getId()) {
            // Neither branch dismisses the popup, and neither intent carries any extras.
            case R.id.btn_chart:
                getContext().startActivity(new Intent(getContext(),ShoppingCartActivity.class));
                break;
            case R.id.btn_buy:
                getContext().startActivity(new Intent(getContext(),OrderConfirmActivity.class));
                break;
            default:
                break;
        }
    }


}
