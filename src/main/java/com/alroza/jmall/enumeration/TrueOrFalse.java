/*
 * Maps true and false to the strings "T" and "F" through getValue.
 */
package com.alroza.jmall.enumeration;

/**
 * 是或者否
 */
public enum TrueOrFalse {
	TRUE("T"),
	FALSE("F")
	;
	private String value;
	
	public String getValue() {
		return value;
	}

	private TrueOrFalse(String value) {
		this.value = value;
	}
}
