/*
 * Holds the two server base URLs and client timing constants; getServerPath returns the
 * jmall.server system property when it is set and otherwise the production URL.
 */
package com.alroza.jmall.fred.client.config;

public class CommonConfig {

	public static final String TEST_CGI_PATH = "https://api.shop-test.example/";
	public static final String PRODUCT_CGI_PATH = "https://api.shop.example/";

	/**
	 * 服务器地址(以 / 结尾): Java 系统属性 jmall.server, 没有时用 PRODUCT_CGI_PATH.
	 */
	public static String getServerPath() {
		return System.getProperty("jmall.server", PRODUCT_CGI_PATH);
	}


	public static final int NETWORK_TIME_OUT = 60;//网络请求超时时间
	public static final int DEBOUNCE_TIME = 500;//按键过滤时间

}
