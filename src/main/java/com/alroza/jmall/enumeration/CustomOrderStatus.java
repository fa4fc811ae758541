package com.alroza.jmall.enumeration;

/**
 * 定制订单状态枚举
 */
public enum CustomOrderStatus {

    /**
     * The codes are strings from 1 to 12 in workflow order; value() gives the code that goes over
     * the wire.
     */
    WAITING_FRONT_MONEY("1"),				//等待定金支付
    DESIGNING("2"),						//设计中
    WAITING_CONFIRM_DRAFT("3"),			//等待确认手稿
    DRAFT_CONFIRMED("4"),					//手稿确认
    WAITING_CONFIRM_EFFECT("5"),		//等待确认效果图
    EFFECT_CONFIRMED("6"),				//效果图确认
    DESIGNED("7"),						//设计完成
    IN_PROCESSING("8"),					//加工中
    PROCESSED("9"),						//加工完成
    WAITING_RECEIVED("10"),					//待收货
    CUSTOM_SUCCESS("11"),					//定制完成
    CUSTOM_CLOSED("12");				//定制关闭
	
	private String mValue;
	
	private CustomOrderStatus(String Value) {
		this.mValue = Value;
	}
	
	/**
	 * Returns the string code, such as "3" for WAITING_CONFIRM_DRAFT, not the ordinal.
	 */
	public String value() {
		return this.mValue;
	}
}
