/*
 * Shows CustomDialog confirmations for order actions and, on confirm, sends the matching order
 * request through ApiDataOrder. showDialog maps lowercase status strings to cancel, delete or
 * confirm-receipt calls and keeps the dialog open until the request succeeds. showDialog_Custom
 * and showEditDialog_Custom close the dialog before sending and pass an uppercase action to
 * changeStatus_Custom, whose callbacks ignore the reply. In all three dialogs, the cancel button
 * only dismisses.
 */
package com.alroza.jmall.utils;

import android.content.Context;

import com.alroza.jmall.views.custom.customDialog.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class OrderUtils {

    /**
     * 用dialog 在每个页面的item 显示数据
     * @param mess
     * @param cancelBtn
     * @param confirmBtn
     * @param orderId
     * @param orderNo
     * @param status
     * @param token
     * @param mContext
     */
   public static void showDialog(final String mess, String cancelBtn, String confirmBtn, final String orderId, final String orderNo, final String status, final String token, final Context mContext){

       final CustomDialog customDialog =new CustomDialog(mContext);
        customDialog.setCustomMessage(mess);
        customDialog.setCancelBtn(cancelBtn);
        customDialog.setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
            @Override
            public void onCustomClickListener(CustomDialog dialog) {
                dialog.dismiss();
            }
        }).setConfirmBtn(confirmBtn).setOnConfirmListener(new CustomDialog.OnCustomDialogListener() {
            @Override
            public void onCustomClickListener(CustomDialog dialog) {

                // The dialog is not closed here; only the success callback in changeOrderStatus
                // dismisses it, so a failed request or an unknown status leaves it showing.
                changeOrderStatus(orderId,orderNo,status,token,dialog);
            }
        });

        customDialog.show();
    }

    private static void changeOrderStatus(String mOrderId, String mOrderNo, String status, String token, final CustomDialog customDialog) {

        // A null status makes the String switch throw NullPointerException. Values other than
        // "cancel", "delete" and "confirm" match no case and send nothing.
        switch (status){
            case "cancel":
                ApiDataOrder.getInstance().cancelOrderHttp(mOrderId, token, new HttpBackString() {
                    @Override
                    public void onSuccess(String result) {

                        customDialog.dismiss();
                        LogUtil.i("普通订单 取消回调 ----->>> result "+result.toString());
                    }
                });
                break;

            case "delete":
                // Delete is the only branch that also sends the order number along with the id and
                // token.
                ApiDataOrder.getInstance().delOrderHttp(mOrderId,mOrderNo, token, new HttpBackString() {
                    @Override
                    public void onSuccess(String result) {

                        customDialog.dismiss();
                        LogUtil.i("普通订单 删除回调 ----->>> result "+result.toString());
                    }
                });
                break;
            case "confirm":
                ApiDataOrder.getInstance().affirmGoodOrderHttp(mOrderId,token, new HttpBackString() {
                    @Override
                    public void onSuccess(String result) {

                        customDialog.dismiss();
                        LogUtil.i("普通订单 确认收货 ----->>> result "+result.toString());
                    }
                });
                break;
        }


    }

    /**
     * 父view 使用xml布局的扩展  dialog
     * @param mess
     * @param cancelBtn
     * @param confirmBtn
     * @param acton
     * @param token
     * @param mOrderNo
     * @param mContext
     */
    public static void showDialog_Custom(final String mess, String cancelBtn, String confirmBtn, final String acton, final String token, final String mOrderNo, final Context mContext){

        final  CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCustomMessage(mess);
        dialog.setCancelBtn(cancelBtn);
        dialog.setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
            @Override
            public void onCustomClickListener(CustomDialog customDialog) {
               customDialog.dismiss();
            }
        }).setConfirmBtn(confirmBtn).setOnConfirmListener(new CustomDialog.OnCustomDialogListener() {
            @Override
            public void onCustomClickListener(CustomDialog customDialog) {

               // The dialog closes before the request is sent, and the comment is always empty on
               // this path.
               customDialog.dismiss();
                changeStatus_Custom(acton,"",token, mOrderNo);
            }
        });
        dialog.show();

    }

    private static void changeStatus_Custom(String action, String comment, String token, String orderNo) {
        // The match is case-sensitive, so "cancel" in lowercase falls through and nothing is sent.
        // The five status actions share statusModifyHttp and forward the action unchanged, while
        // DELETE uses otoDeleteHttp, which takes no action or comment.
        switch (action){

            case "CONFIRM":
            case "CANCEL":
            case "CONFIRM_SG":
            case "CONFIRM_XRT":
            case "MODIFY":
                // Both callback bodies are empty, so the reply is dropped and the user is not told
                // whether the change worked.
                ApiDataOrder.getInstance().statusModifyHttp(token,action,orderNo,comment, new HttpCallBack() {
                    @Override
                    public void onOk(JSONObject result) throws JSONException {

                    }

                    @Override
                    public void onFail(JSONObject json) {

                    }
                });
                break;

            case "DELETE":
                ApiDataOrder.getInstance().otoDeleteHttp(token,orderNo, new HttpCallBack() {
                    @Override
                    public void onOk(JSONObject result) throws JSONException {

                    }

                    @Override
                    public void onFail(JSONObject json) {

                    }
                });
                break;
        }



    }

    /**
     * 父view 使用xml布局的扩展  dialog
     * @param title
     * @param cancelBtn
     * @param confirmBtn
     * @param token
     * @param mOrderNo
     * @param mContext
     */
    public static void showEditDialog_Custom(String title, String cancelBtn, String confirmBtn, final String token, final String mOrderNo, final Context mContext){

        final  CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCustomTitle(title);
        // setCustomEditText(true) adds a text box whose content is delivered to the submit
        // listener below.
        dialog.setCustomEditText(true);
        dialog.setCancelBtn(cancelBtn);
        dialog.setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
            @Override
            public void onCustomClickListener(CustomDialog customDialog) {

                customDialog.dismiss();
            }
        }).setConfirmBtn(confirmBtn).setOnSubmitListener(new CustomDialog.OnSubmitListener() {
            @Override
            public void onSubmitListener(CustomDialog customDialog, String content) {

                // The typed text, even when empty, becomes the comment of a MODIFY request for
                // this order.
                changeStatus_Custom("MODIFY",content,token,mOrderNo);
                customDialog.dismiss();
            }
        });
        dialog.show();
    }



}
