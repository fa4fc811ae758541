/*
 * Maps three fee kinds to the string codes "1" to "3", read back through value().
 */
package com.alroza.jmall.enumeration;

/**
 * 定制接口支付的费用类型
 * 
 */
public enum FeeType {
	
	FRONT_MONEY("1"),			//付定金
	END_MONEY("2"),				//付提成
	REWARD("3");					//打赏
	
	private String mValue;
	
	private FeeType(String Value) {
		this.mValue = Value;
	}
	
	public String value() {
		return this.mValue;
	}
	
}
