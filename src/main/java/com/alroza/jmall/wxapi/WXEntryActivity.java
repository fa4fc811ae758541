/*
 * Inherits all behavior unchanged from the Umeng SDK's WXCallbackActivity.
 */
package com.alroza.jmall.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
