// Stand-in for the Baidu wallet SDK (not served by Maven Central): no wallet here, every payment answers "cancelled" (2) unless a test says otherwise.
package com.baidu.wallet.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pay.PayCallBack;

public class BaiduWallet {
    private static final BaiduWallet instance = new BaiduWallet();
    private static int testResult = 2;

    public static BaiduWallet getInstance() {
        return instance;
    }

    /** For tests only: the state code the next payments answer (0 paid, 1 processing, 2 cancelled). */
    public static void setTestResult(int stateCode) {
        testResult = stateCode;
    }

    public void doPay(Context context, String orderInfo, final PayCallBack callBack) {
        final int state = testResult;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onPayResult(state, state == 0 ? "paid" : state == 1 ? "processing" : "cancelled");
            }
        });
    }
}
