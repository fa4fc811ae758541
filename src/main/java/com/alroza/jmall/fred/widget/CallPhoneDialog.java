/*
 * Builds a confirmation dialog that shows a customer service number and, on confirm, starts the
 * call through CallPhoneUtil.callPhone.
 */
package com.alroza.jmall.fred.widget;

import android.app.Activity;

import com.alroza.jmall.fred.utils.CallPhoneUtil;
import com.alroza.jmall.views.custom.customDialog.CustomDialog;

public class CallPhoneDialog {

    /**
     * Returns a new dialog on every call and does not show it, so the caller decides when it
     * appears.
     */
    public static CustomDialog getInstance(final Activity activity, final String tel) {
        return new CustomDialog(activity)
                .setCustomMessage("客服电话：" + tel)
                .setCancelBtn("取消")
                .setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
                    @Override
                    public void onCustomClickListener(CustomDialog customDialog) {
                        customDialog.dismiss();
                    }
                })
                .setConfirmBtn("呼叫")
                .setOnConfirmListener(new CustomDialog.OnCustomDialogListener() {
                    @Override
                    public void onCustomClickListener(CustomDialog customDialog) {
                        // The dialog is dismissed first, so it closes whether or not the call
                        // permission is granted afterwards.
                        customDialog.dismiss();
                        CallPhoneUtil.callPhone(activity, tel);
                    }
                })
                ;
    }
}
