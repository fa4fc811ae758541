// Stand-in for the Baidu wallet SDK (not served by Maven Central): the payment result callback.
package com.baidu.android.pay;

public interface PayCallBack {
    boolean isHideLoadingDialog();

    /** stateCode: 0 paid, 1 processing, 2 cancelled. */
    void onPayResult(int stateCode, String payDesc);
}
