/*
 * Adapts a list of MallTab to MallFilterLayout, giving one first-level tab per entry and, under
 * each tab, one second-level entry per category model. The tab count is the list size. A tab's
 * child count is the size of its category list, or 0 when that list is null. Binding sets the
 * names and marks a tab as a drop-down only when it is flagged and has children. A null list is
 * replaced by an empty one.
 */
package com.alroza.jmall.fred.ui.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alroza.jmall.R;
import com.alroza.jmall.fred.ui.index.entity.MallTab;
import com.alroza.jmall.fred.widget.mallfilter.MallFilterLayout;
import com.alroza.jmall.fred.widget.mallfilter.MallTabView;

import java.util.ArrayList;
import java.util.List;

public class MallTabAdapter extends MallFilterLayout.MallAdapter<MallTabAdapter.TabHolder, MallTabAdapter.MenuTabHolder> {

    private Context mContext;
    private List<MallTab> mMallTabs;

    public MallTabAdapter(Context context, List<MallTab> mallTabs) {
        mContext = context;
        mMallTabs = mallTabs == null ? new ArrayList<MallTab>() : mallTabs;
    }

    @Override
    public TabHolder onCreateTabHolder(ViewGroup parent, int viewType) {
        // Both item layouts must have a MallTabView as their root, or this cast fails.
        return new TabHolder((MallTabView) LayoutInflater.from(mContext).inflate(R.layout.item_mall_tab, parent, false));
    }

    @Override
    public MenuTabHolder onCreateSecondTabHolder(ViewGroup parent, int tabPosition, int childPosition) {
        return new MenuTabHolder((MallTabView) LayoutInflater.from(mContext).inflate(R.layout.item_mall_menu_tab, parent, false));
    }

    @Override
    public void onBindSecondTabHolder(MenuTabHolder holder, int tabPosition, int childPosition) {
        // Valid only for childPosition values below getChildCount(tabPosition), since the category
        // list is indexed directly.
        MallTab.CategoryModel categoryModel = mMallTabs.get(tabPosition).getCategoryModels().get(childPosition);

        holder.getView().setText(categoryModel.getCategoryName());
    }

    @Override
    public void onBindTabHolder(TabHolder holder, int position) {
        MallTab mallTab = mMallTabs.get(position);
        holder.getView().setText(mallTab.getTabName());
        // A tab flagged as a drop-down but with no categories is shown as a plain tab.
        holder.getView().setClickDrop(mallTab.isClickDrop() && getChildCount(position) != 0);
        // Enabled is set on every bind, so a reused holder never stays disabled.
        holder.getView().setEnabled(true);
    }

    @Override
    public int getItemCount() {
        return mMallTabs.size();
    }

    @Override
    public int getChildCount(int tabPosition) {
        List<MallTab.CategoryModel> categoryModels = mMallTabs.get(tabPosition).getCategoryModels();
        return categoryModels == null ? 0 : categoryModels.size();
    }

    class TabHolder extends MallFilterLayout.BaseTabHolder {

        public TabHolder(MallTabView view) {
            super(view);
        }
    }

    class MenuTabHolder extends MallFilterLayout.BaseSecondTabHolder {
        public MenuTabHolder(MallTabView view) {
            super(view);
        }
    }
}
