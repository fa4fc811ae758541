package com.alroza.jmall.enumeration;

/**
 * 订单类型
 * 基本的：NORMAL
 * 如需要抢购：FLASH
 * 如果是众筹支付：FUNDING
 * 如果是众筹订单：FINDING
 */

public enum OrderType {

	/**
	 * value() gives the channel code sent with the order, such as "12" for a flash sale.
	 */
	NORMAL("11"),				//普通订单通道
	FLASH("12"),				//抢购订单通道
	FUNDING("13"),				//众筹支付通道
	FINDING("14");				//发起众筹通道
	private String mValue;
	private OrderType(String orderType) {
		this.mValue = orderType;
	}
	
	public String value()
	{
		return this.mValue; 
	}
}
