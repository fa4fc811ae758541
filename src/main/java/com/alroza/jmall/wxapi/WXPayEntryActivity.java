/*
 * Activity that receives WeChat SDK callbacks and reacts to payment results. On creation it loads
 * the pending order code and type from shared preferences, then hands the launching intent to the
 * WeChat API, which calls onResp; an OrderCodeEvent posted while it is registered overwrites that
 * order data. On success with a known order it opens PaySuccessActivity; failure or cancel shows a
 * toast and closes.
 */
package com.alroza.jmall.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.order.PaySuccessActivity;
import com.alroza.jmall.entities.event.OrderCodeEvent;
import com.alroza.jmall.utils.SharePrefUtil;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信支付 callback
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;
    //订单号
    private String orderCode;
    //订单类型
    private int orderType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册eventbus接收订单信息
        EventBus.getDefault().register(this);
        //retrieve orderCode & orderType
        LogUtil.d(TAG, "onPayFinish, errCode = " + TAG);
        // Defaults are an empty code and type -1 when nothing was saved; an empty code later
        // blocks the success screen.
        orderCode = SharePrefUtil.getString(this, "orderCode", "");
        orderType = SharePrefUtil.getInt(this, "orderType", -1);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer delivers events to this finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getOrderCode(OrderCodeEvent orderCodeEvent) {
        orderCode = orderCodeEvent.getOrderCode();
        orderType = orderCodeEvent.getOrderType();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        org.xutils.common.util.LogUtil.i(baseResp.errCode + "\n" + baseResp.errStr);
        // 5: 微信支付回调
        if (baseResp.getType() == 5) {
            if (baseResp.errCode == 0) {
                // With no order code, success does nothing: no toast, no new screen, and the
                // activity stays open.
                if (!TextUtils.isEmpty(orderCode)) {
                    Intent intent = new Intent(WXPayEntryActivity.this, PaySuccessActivity.class);
                    intent.putExtra("orderCode", orderCode);
                    // The order type travels under the key gratuityType for PaySuccessActivity.
                    intent.putExtra("gratuityType", orderType);
                    Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    startActivity(intent);
                    finish();
                }
            } else if (baseResp.errCode == -1) {
                Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                finish();
            } else if (baseResp.errCode == -2) {
                Toast.makeText(WXPayEntryActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
