// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by Maven Central): WeChat is not installed: nothing is sent and nothing is paid, unless a test says otherwise.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "wx_test_errCode";
    private static Integer testResult;

    /**
     * For tests only: with an errCode (0 paid, -1 failed, -2 cancelled) WeChat counts as installed and
     * a payment request comes back to the app's .wxapi.WXPayEntryActivity with that code; null: not installed.
     */
    public static void setTestResult(Integer errCode) {
        testResult = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return testResult != null;
            }

            @Override
            public boolean isWXAppInstalled() {
                return testResult != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (testResult == null || req.getType() != 5) return false;
                // Real WeChat pays in its own app before this activity gets the answer; here the
                // activity starts directly with the test code.
                context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_ERR_CODE, testResult.intValue()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) return false;
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return 5;
                    }
                };
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
