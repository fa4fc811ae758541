/*
 * Base for option fragments. It holds pick state in public fields that subclasses write and the
 * getters expose, plus an abstract completeness test.
 */
package com.alroza.jmall.ware;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展项基类
 */

public abstract class M_CommonFragment extends Fragment {

    public M_SpecBean specBean;// 多选单规格的里面的可选规格集合
    public M_SkuBean selectSku;// 可选单solo规格中选中的一项
    public int count;// 当前项可选数量
    public List<M_SkuBean> selectList = new ArrayList<>();// 多选项中的多选规格列表
    public String carveText = "";// 可雕刻中的雕刻文字

    public M_SkuBean getSelectSku() {
        return selectSku;
    }

    public List<M_SkuBean> getSelectList() {
        return selectList;
    }

    public void setSelectList(List<M_SkuBean> selectList) {
        this.selectList = selectList;
    }

    public String getCarveText() {
        return carveText;
    }

    public void setCarveText(String carveText) {
        this.carveText = carveText;
    }

    /**
     * SkuSingleFragment checks for a selectSku, while SkuSingleMultiFragment compares its pick
     * count to a required count.
     */
    public abstract boolean isComplete();
}
