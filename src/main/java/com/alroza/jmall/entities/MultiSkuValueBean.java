package com.alroza.jmall.entities;

import java.io.Serializable;

/**
 * MultiSkuA:null, B:red, C:40, D:加私人定制
 * MultiSkuA:null, B:red, C:38, D:加私人定制
 * MultiSkuA:null, B:red, C:39, D:加私人定制
 * MultiSkuA:null, B:black, C:38, D:加私人定制
 * 
 * 按A分类
 * 按B分类
 * 按B/C分类
 * 按B/C/D分类
 * 
 * */
@SuppressWarnings("serial")
public class MultiSkuValueBean implements Serializable {

	/**
	 * 例如：MultiSkuA:null, B:black, C:38, D:加私人定制
	 * 则skuCode=MultiSkuA;specAssemble=null-black-38-加私人定制
	 */
	private String skuCode;
	/**
	 * Spec values joined with '-', in fixed A-B-C-D order; a null spec becomes the text "null".
	 * Grouping by prefix, e.g. "null-red" then "null-red-38", depends on that order.
	 */
	private String specAssemble;
	private String imgUrl;
	
	public String getSkuCode() {
		return skuCode;
	}
	public void setSkuCode(String skuCode) {
		this.skuCode = skuCode;
	}
	public String getSpecAssemble() {
		return specAssemble;
	}
	public void setSpecAssemble(String specAssemble) {
		this.specAssemble = specAssemble;
	}
	
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	/**
	 * Debug text only; not a parse key.
	 */
	@Override
	public String toString() {
		return "skuCode:" + skuCode + " specAssemble:" + specAssemble + " imgUrl:" + imgUrl;
	}
}
