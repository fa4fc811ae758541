/*
 * Starts a WeChat payment from order fields held in a JSONObject. The constructor creates an
 * IWXAPI for APP_ID and registers it. gotoWechatPay then checks whether the WeChat client is
 * installed. If it is, the code builds and sends a PayReq; if not, it shows a dialog offering to
 * open the WeChat site in a browser. The optional loading dialog is dismissed on both paths.
 */
package com.alroza.jmall.entities.wechatpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.views.custom.customDialog.CustomDialog;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 微信支付
 */
public class WeChatPayment {
    private IWXAPI WXApi;
    private Activity mContext;
    private JSONObject orderInfo;
    private LoadingDialog loadingDialog;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public WeChatPayment(Context mContext, JSONObject orderInfo, LoadingDialog loadingDialog){
        // The cast throws ClassCastException when the Context is not an Activity, so callers must
        // pass one.
        this.mContext = (Activity) mContext;
        this.orderInfo = orderInfo;
        this.loadingDialog = loadingDialog;
        WXApi = WXAPIFactory.createWXAPI(mContext, APP_ID);
        // Registers the app id with the API before any request is sent through it.
        WXApi.registerApp(APP_ID);
    }

    /**
     * @function 跳转微信
     */
    public void gotoWechatPay() {
        if (WXApi.isWXAppInstalled()) {//判断是否安装微信客户端
            prePayRequest();
        } else {
            showNoWxAppDialog();
        }
    }

    private void showNoWxAppDialog() {
        // loadingDialog is optional, hence the null check here and again after sendReq.
        if(loadingDialog != null)
            loadingDialog.dismiss();
        new CustomDialog(mContext)
                .setCustomTitle(mContext.getResources().getString(R.string.compain_rem))
                .setCustomMessage(mContext.getResources().getString(R.string.no_wechat))
                .setCancelBtn(mContext.getResources().getString(R.string.on_verra))
                .setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
                    @Override
                    public void onCustomClickListener(CustomDialog customDialog) {
                        if(customDialog != null) {
                            customDialog.dismiss();
                        }
                    }
                }).setConfirmBtn(mContext.getResources().getString(R.string.now_download))
                .setOnConfirmListener(new CustomDialog.OnCustomDialogListener() {
                    @Override
                    public void onCustomClickListener(CustomDialog customDialog) {
                        if(customDialog != null) {
                            // Checks for an activity that can view http links before starting one,
                            // because startActivity throws when nothing can handle the intent;
                            // without a browser a toast is shown instead.
                            if (hasBrowser(mContext)) {
                                Uri uri = Uri.parse("http://weixin.qq.com/");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                mContext.startActivity(intent);
                            } else {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.no_browser), Toast.LENGTH_LONG).show();
                            }
                            // The dialog is dismissed whether or not a browser was found.
                            customDialog.dismiss();
                        }
                    }
                }).show();
    }

    private boolean hasBrowser(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse("http://");
        intent.setData(uri);
        // Queries activities that match a browsable VIEW intent on a bare http URI; any match
        // counts as having a browser.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        // A null result is treated as no browser.
        return list == null ? false : list.size() > 0;
    }

    /**
     *  微信支付接口调用，在调起微信支付之前需要调用服务端的接口生成预支付单以获取prepayId
     *
     */
    private void prePayRequest() {
        LogUtil.d("prePayRequest");
        PayReq request = new PayReq();
        // optString does not throw on missing keys, so absent fields are sent as defaults rather
        // than failing here; the lowercase keys must match those in orderInfo.
        request.appId = orderInfo.optString("appid");
        request.partnerId = orderInfo.optString("partnerid");
        request.prepayId= orderInfo.optString("prepayid");
        request.nonceStr = orderInfo.optString("noncestr");
        request.timeStamp = orderInfo.optString("timestamp");
        // Fixed package value sent with every request.
        request.packageValue = "Sign=WXPay";
        request.sign = orderInfo.optString("sign");
        request.extData = "app data"; // optional
        WXApi.sendReq(request);
        // The loading dialog is closed right after sendReq returns, without waiting for a payment
        // result.
        if(loadingDialog != null)
            loadingDialog.dismiss();
    }
}
