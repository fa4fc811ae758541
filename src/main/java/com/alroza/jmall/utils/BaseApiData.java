/*
 * Holds the constants the API helpers share, such as status codes, paging defaults, payment result
 * codes, order type codes and response key names. It also builds the gateway address that every
 * request posts to. Both getURL overloads return CommonConfig.getServerPath() followed by "cgi".
 * The string given to the one-argument form is never used, so a command path reaches the server
 * only inside the JSON body.
 */
package com.alroza.jmall.utils;

import com.alroza.jmall.fred.client.config.CommonConfig;

/**
 * 接口基类参数
 */
public class BaseApiData {
	
	public static final int STATUSCODE_SUCCESS = 200;//接口数据请求成功状态码
	public static final int STATUSCODE_TOKEN_EXPIRE = 100;//token过期接口状态码
	
	/**
	 * These are not final, so any code can reassign these paging defaults at run time, and every
	 * reader then sees the new value.
	 */
	public static int START_PAGE = 1;//第几页
	public static int PAGE_SIZE = 10;//每页取多少条数据
	
	//支付完成后返回的handler数值
	public static final int PAY_SUCCESS_ACTION       = -30;  //支付成功
	public static final int CANCEL_ACTION            = -10;  //取消支付
	public static final int CONFIRM_ACTION           = -20;  //确认支付
	public static final int REFUND_ACTION            = -71;  //退款成功
	public static final int COMMENT_ACTION            = -50;  //评论成功
	
	/**
	 * Order type codes are kept as strings, not ints.
	 */
	public static final String Normal_Order 	     = "11";    //普通订单
	public static final String Find_Order       	 = "14";  //拼团订单
	
	public static final String ITEM_POSITION         = "item_position"; //商品位置
	
	public static final String PRODUCT_NAME 		 = "product_name";
	
	public static final String STATUSCODE            = "statusCode";//状态码
	
	/**
	 * 接口对应字段名key
	 */
	
	public static final String ORDER_CODE            = "order_code_base"; // 订单号


	public static final String MOBILE_NUM            = "mobile"; //手机号码
	
	public static final String HX_NAME              = "hx_name";
	public static final String HX_PWD               = "he_pwd";
	public static final String IMG_URL              = "img_url";
	protected static final String PREFIX_PRODUCT_URL   = "https://api.shop.example/cgi";
	protected static final String PREFIX_TEST_URL      = "https://api-test.shop.example/cgi";
	public static final String TOKEN                = "token"; //用户token
	public static final String COINS_NUM            = "unicornCoinQty"; //独角兽币数量
	public static final String LIST                 = "list"; //数据列表标识
	public static final String SUCCESS              = "success";//成功标识
	public static final String ERROR                = "error";//失败标识
	public static final String ERRORINFO            = "errorInfo";//失败信息标识
	public static final String RESPONSE             = "response";
	public static final String MEMBERCODE = "memberCode";//会员CODE
	public static final String MEMBERNAME = "memberName";//昵称
	public static final String ORDER_NO = "order_NO_base";//订单编号
	public static final String ORDER_STATUS = "order_status_base";//订单状态
	
	// 所有接口共用同一个网关地址，index_Url 不参与拼接
	protected static String getURL(String index_Url) {
		String url;
		// Plain concatenation adds no slash, so the server path must already end with one for
		// "cgi" to become its own path segment.
		url = CommonConfig.getServerPath() + "cgi";
		return url;
	};
	
	
	/**
	 * Returns exactly what getURL(String) returns.
	 */
	protected static String getURL() {
		String url;
		url = CommonConfig.getServerPath() + "cgi";
		return url;
	};
}
