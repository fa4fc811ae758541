/*
 * Mutable Serializable description of one selectable SKU option of a multi-attribute product: its
 * product id, sub-SKU code, title, image, display style, a selected flag and optional carving text
 * and picture.
 */
package com.alroza.jmall.entities;

import java.io.Serializable;

/**
 * 多属性商品的sku信息
 * */
public class MultiSkuBean implements Serializable{

	private int infoSpuId;//商品id
	private String subSkuCode;//sku虚拟商品code
	private String title;//标题
	private String imgUrl;//图片url
	private int displayStyle;//显示样式
	/**
	 * Starts unselected; this flag is left out of toString.
	 */
	private boolean select = false;
	/**
	 * The carving fields start as empty strings rather than null, so toString prints empty values
	 * and callers can check their length without a null test, until a setter passes null.
	 */
	private String carveText= "";
	private String carvePicUrl = "";
	
	
	public int getInfoSpuId() {
		return infoSpuId;
	}
	public void setInfoSpuId(int infoSpuId) {
		this.infoSpuId = infoSpuId;
	}
	public String getSubSkuCode() {
		return subSkuCode;
	}
	public void setSubSkuCode(String subSkuCode) {
		this.subSkuCode = subSkuCode;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getDisplayStyle() {
		return displayStyle;
	}
	public void setDisplayStyle(int displayStyle) {
		this.displayStyle = displayStyle;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	
	public String getCarveText() {
		return carveText;
	}
	public void setCarveText(String carveText) {
		this.carveText = carveText;
	}
	public String getCarvePicUrl() {
		return carvePicUrl;
	}
	public void setCarvePicUrl(String carvePicUrl) {
		this.carvePicUrl = carvePicUrl;
	}

	@Override
	public String toString() {
		return "infoSpuId:" + infoSpuId + " subSkuCode:" + subSkuCode + " title:" + title + " imgUrl:" + imgUrl + " displayStyle:" + displayStyle + " carveText:" + carveText + " carvePicUrl:" + carvePicUrl;
	}
}
