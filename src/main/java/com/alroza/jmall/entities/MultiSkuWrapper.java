/*
 * Mutable Serializable container for a multi-attribute product: a count, the product id, a
 * required flag, and the lists of SKU value combinations and specs.
 */
package com.alroza.jmall.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多属性商品的基本信息和价格及库存列表等
 * */
@SuppressWarnings("serial")
public class MultiSkuWrapper implements Serializable {

	private int count;
	private int infoSpuId;
	/**
	 * Both lists start empty, so their getters return non-null lists unless a setter replaces them
	 * with null. The getters return the live lists, so edits to them change this object.
	 */
	private List<MultiSkuValueBean> valueList = new ArrayList<MultiSkuValueBean>();
	private List<MultiSkuSpecBean> specList = new ArrayList<MultiSkuSpecBean>();
	private boolean require;
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<MultiSkuValueBean> getValueList() {
		return valueList;
	}
	public void setValueList(List<MultiSkuValueBean> valueList) {
		this.valueList = valueList;
	}
	public List<MultiSkuSpecBean> getSpecList() {
		return specList;
	}
	public void setSpecList(List<MultiSkuSpecBean> specList) {
		this.specList = specList;
	}
	public int getInfoSpuId() {
		return infoSpuId;
	}
	public void setInfoSpuId(int infoSpuId) {
		this.infoSpuId = infoSpuId;
	}

	public boolean isRequire() {
		return require;
	}

	public void setRequire(boolean require) {
		this.require = require;
	}

	@Override
	public String toString() {
		// Leaves out infoSpuId and require; each list prints through its elements' own toString.
		return "count:" + count + " valueList:" + valueList + " specList:" + specList;
	}
}
