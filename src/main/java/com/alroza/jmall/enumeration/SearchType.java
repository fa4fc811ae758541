/*
 * Tells product searches (0) from designer searches (1) through getType.
 */
package com.alroza.jmall.enumeration;

/**
 * 搜索产品和设计师
 */
public enum SearchType {
    PRODUCT(0),				//产品
    DESIGNER(1);				//设计师
    private int type;

    public int getType() {
        return type;
    }

    private SearchType(int type){
        this.type = type;
    }
}
