/*
 * Drives a Baidu Wallet payment for one order. realPay passes an order string to
 * BaiduWallet.doPay, and the callback code goes to handlepayResult, which opens the success screen
 * or shows a toast. mDopayHandler accepts a CREATE_ORDER message, closes progressDialog if it is
 * showing, and pays only with a non-empty String result that contains service_code. doPost sends a
 * GBK form POST and returns the last line of the reply.
 */
package com.alroza.jmall.entities.baiduwalletpay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.android.common.logging.Log;
import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.api.BaiduWallet;
import com.alroza.jmall.activities.order.PaySuccessActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class WalletPayment {
	private static final int CREATE_ORDER = 1;
	// 订单详情字符串，包括各种信息
	private String orderinfo;
	private double amount;
	private String orderCode;
	private int orderType;

	private Activity mContext;
	ProgressDialog progressDialog;

	public WalletPayment(Context context, String orderCode,int orderType) {
		// The context must be an Activity, because the success path calls finish(); any other
		// Context throws ClassCastException.
		this.mContext = (Activity) context;
		this.orderCode = orderCode;
		this.orderType = orderType;
	}

	// 支付后在这里处理message（）

	private Handler mDopayHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case CREATE_ORDER:
				// instanceof is false for null, so a null or non-String payload is dropped with no
				// toast.
				if (msg.obj != null && msg.obj instanceof String) {
					String result = (String) msg.obj;
					if (!TextUtils.isEmpty(result)
							&& result.contains("service_code")) {
						realPay(result);
					} else {
						Toast.makeText(mContext, "订单创建失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;

			default:
				break;
			}

		};
	};

	public void pay() {
		Log.i("!!!", "orderinfo="+orderinfo);
		realPay(orderinfo);
	}

	private void handlepayResult(int stateCode, String payDesc) {
		switch (stateCode) {
		// Code 0 is the only outcome that leaves the screen. Codes other than 0, 1 and 2 fall to
		// default and give no feedback.
		case 0:
		{
			Intent intent=new Intent(mContext,PaySuccessActivity.class);
	        intent.putExtra("orderCode", orderCode);
	        intent.putExtra("gratuityType", orderType);
			mContext.startActivity(intent);
			mContext.finish();
		}
			break;
		case 1:
			// 支付处理中

			Toast.makeText(mContext, "支付处理中 ", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			// 支付取消

			Toast.makeText(mContext, "支付取消", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	// 调起百度钱包支付
	public void realPay(String orderinfo) {

		BaiduWallet.getInstance().doPay(mContext, orderinfo, new PayCallBack() {

			@Override
			public boolean isHideLoadingDialog() {
				return true;
			}

			@Override
			public void onPayResult(int errorCode, String resultJson) {
				handlepayResult(errorCode, resultJson);
			}
		});

	}

	public String doPost(String url, List<NameValuePair> params) {
		String result = "";
		BufferedReader reader = null;

		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			// Parameters are encoded as GBK, so the server must decode the form in that charset.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					"gbk");
			httppost.setEntity(entity);
			HttpResponse response = httpClient.execute(httppost);
			// The reply is decoded with the platform default charset, not GBK.
			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));

			StringBuffer buffer = new StringBuffer("");
			String line = null;
			while ((line = reader.readLine()) != null) {
				buffer.append(line + "\n");
				// This value is overwritten on each line, so only the final line is returned. For
				// a reply of "abc" then "9", the method returns "9", while buffer keeps every line
				// for the log.
				result = line;
			}
			reader.close();

			Log.i("!!!", "result=" + buffer.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
