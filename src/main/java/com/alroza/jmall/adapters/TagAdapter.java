/*
 * Supplies tag views to a FlowLayout from a list of items, with each subclass building one view
 * per position in getView.
 */
package com.alroza.jmall.adapters;

import android.view.View;

import java.util.List;

import cn.lankton.flowlayout.FlowLayout;

/**
 * TagFlowLayout 的数据适配器: 每项由 getView 生成一个标签
 */
public abstract class TagAdapter {
    private List<?> datas;

    public TagAdapter(List<?> datas) {
        this.datas = datas;
    }

    public int getCount() {
        // A null list counts as zero tags.
        return datas == null ? 0 : datas.size();
    }

    public Object getItem(int position) {
        // Call only with positions below getCount(); there is no bounds or null check here.
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, Object t);
}
