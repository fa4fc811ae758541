/*
 * Starts an Alipay payment for one order and reacts to the outcome. pay() runs the SDK's blocking
 * PayTask.pay on a new thread and posts the raw result to mHandler. The handler parses it with
 * PayResult. On status 9000 it opens PaySuccessActivity with the order code and type and finishes
 * the calling activity; other statuses only show a toast.
 */
package com.alroza.jmall.entities.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alroza.jmall.activities.order.PaySuccessActivity;

public class AlipayMent {
	//订单详情字符串，包括各种信息
    private final String payInfo;

    private static final int SDK_PAY_FLAG = 1;

    private static Activity mContext;

    private double amount;
    //支付的订单类型
    private int orderType;

	private String orderCode;
	//构造函数（）
    public AlipayMent(Context context,String payInfo,String orderCode,int orderType) {
    	// The context must be an Activity, because the success path calls finish(); any other
    	// Context throws ClassCastException here.
    	this.mContext = (Activity) context;
        this.payInfo = payInfo;
        this.orderCode = orderCode;
        this.orderType = orderType;
       
    }

    //支付后在这里处理message（）
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Runs on the thread that created this instance, because the Handler is built without
            // an explicit Looper and binds to that thread's Looper. Creating the object on the UI
            // thread keeps the toasts and startActivity on that thread.
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //跳转到支付成功界面的
                        Intent intent=new Intent(mContext,PaySuccessActivity.class);
                        intent.putExtra("orderCode", orderCode);
                        // The order type is sent under the key gratuityType, so the success screen
                        // must read it by that name.
                        intent.putExtra("gratuityType", orderType);
						mContext.startActivity(intent);
						mContext.finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        	if (TextUtils.equals(resultStatus, "6001")) {
                        		 Toast.makeText(mContext, "支付取消", Toast.LENGTH_SHORT).show();
							}else {
								 Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
							}
                         

                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };
  //整合支付宝的开始方法
    public void pay() {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                
                // Blocks until the payment flow ends, so it must stay off the main thread.
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在后台线程中调用支付
        Thread payThread = new Thread(payRunnable);
        // pay() returns at once; the outcome arrives later through mHandler.
        payThread.start();
    }
}
