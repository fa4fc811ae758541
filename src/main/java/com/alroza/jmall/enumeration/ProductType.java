package com.alroza.jmall.enumeration;

/**
 * 商品父类型
 */
public enum ProductType {
    /**
     * The codes run from 1001 to 1007; getCode() is the category ID and not the ordinal.
     */
    RING(1001),		        //戒指
    EARINGS(1002),         //耳环
    NECKLACE(1003),		//项链
    BRACELET(1004),		//手链
    PINS(1005),		        //胸针
    ANKLET(1006),          //脚链
    OTHERS(1007);		//其他
    private int code;

    public int getCode() {
        return code;
    }

    private ProductType(int code) {
        this.code = code;
    }
}
