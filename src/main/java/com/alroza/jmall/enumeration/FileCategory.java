/*
 * Pairs two upload categories with the int codes 1 and 2, kept privately.
 */
package com.alroza.jmall.enumeration;

/**
 * 自定义上传 公开枚举类
 * 
 */
public enum FileCategory {
	
	DESIGN_DRAFT(1),				//设计手稿
	FACTORY_IMAGE(2);			//工厂实拍图
	private int mValue;
	
	private FileCategory(int mValue) {
		this.mValue = mValue;
	}
	
	
}
