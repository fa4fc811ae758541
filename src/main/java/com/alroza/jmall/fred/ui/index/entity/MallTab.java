/*
 * Holds one mall tab: a display name, an integer code, an optional list of categories and a
 * click-drop flag. The nested CategoryModel pairs a category name with its code. It is a plain
 * mutable holder with no validation.
 */
package com.alroza.jmall.fred.ui.index.entity;

import java.util.List;

public class MallTab {
    private String tabName;
    private int tabCode;
    /**
     * Stays null until setCategoryModels is called, because the constructor sets only the name and
     * the code.
     */
    private List<CategoryModel> mCategoryModels;
    /**
     * Defaults to false until setClickDrop changes it.
     */
    private boolean clickDrop;

    public MallTab(String tabName, int tabCode) {
        this.tabName = tabName;
        this.tabCode = tabCode;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getTabCode() {
        return tabCode;
    }

    public void setTabCode(int tabCode) {
        this.tabCode = tabCode;
    }

    public List<CategoryModel> getCategoryModels() {
        return mCategoryModels;
    }

    public void setCategoryModels(List<CategoryModel> categoryModels) {
        mCategoryModels = categoryModels;
    }

    public boolean isClickDrop() {
        return clickDrop;
    }

    public void setClickDrop(boolean clickDrop) {
        this.clickDrop = clickDrop;
    }

    public static class CategoryModel {
        private String categoryCode;
        private String categoryName;

        /**
         * The arguments come as name, then code, which is the reverse of the field order, so check
         * call sites when editing.
         */
        public CategoryModel(String categoryName, String categoryCode) {
            this.categoryCode = categoryCode;
            this.categoryName = categoryName;
        }

        public String getCategoryCode() {
            return categoryCode;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}
