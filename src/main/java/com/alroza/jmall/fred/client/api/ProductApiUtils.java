/*
 * Builds request maps for the product detail page and the steps after ordering: viewing and saving
 * invoice data, sending remittance info and uploading payment vouchers. Each map carries the user
 * token and is returned without being sent.
 */
package com.alroza.jmall.fred.client.api;

import java.util.List;
import java.util.Map;

/**
 * 商品相关请求
 */

public class ProductApiUtils {

    private static final String PRODUCT_DETAIL_URL = "jm_imall_prfront/topic/getItemPageInfo";    //商品详情
    private static final String SEND_REMIT_MESSAGE = "jm_imall_ordfront/topicOrd/sendRemitMessage"; //发送汇款信息
    private static final String UPLOAD_CERTIFICATION = "jm_imall_ordfront/topicOrd/uploadCertification";  //上传汇款凭证
    private static final String ADD_INVOICE = "jm_imall_mbrfront/mbrReceipt/insertAndUpdateReceipt";        //添加增值税发票信息
    private static final String VIEW_INVOICE_DETAIL = "jm_imall_mbrfront/mbrReceipt/findReceiptDetail";     //查看发票详情

    /**
     * 查看发票详情
     * @param id
     * @param token
     * @return
     */
    public static Map<String,Object> viewInvoiceDetail(String id,String token){
        // The invoice id is sent as a string, while the invoice type in addInvoice is an int.
        return new CgiApi.Builder()
                .cmd(VIEW_INVOICE_DETAIL)
                .token(token)
                .param("id",id)
                .build();
    }

    /**
     * 添加发票
     * @param token
     * @param title
     * @param taxpayerNumber
     * @param account
     * @param bank
     * @param recPhoto
     * @param regAddress
     * @param regPhone
     * @param type
     * @return
     */
    public static Map<String,Object> addInvoice(String token,
                                                String title,
                                                String taxpayerNumber,
                                                String account,
                                                String bank,
                                                String recPhoto,
                                                String regAddress,
                                                String regPhone,
                                                int    type){
        // Every field goes through as given. Null strings are sent as null values inside the
        // parameters map rather than dropped, since build only checks the builder's own fields for
        // null.
        return new CgiApi.Builder()
                .cmd(ADD_INVOICE)
                .token(token)
                .param("title",title)
                .param("taxpayerNumber",taxpayerNumber)
                .param("account",account)
                .param("bank",bank)
                .param("recPhoto",recPhoto)
                .param("regAddress",regAddress)
                .param("regPhone",regPhone)
                .param("type",type)
                .build();
    }
    /**
     * 发送汇款信息
     */
    public static Map<String,Object> sendRemittanceCode(String orderCode,String token){
        // Setting the parameter before the command does not change the result, because build
        // assembles the map only at the end.
        return new CgiApi.Builder()
                .param("saleOrderCode",orderCode)
                .cmd(SEND_REMIT_MESSAGE)
                .token(token)
                .build();
    }

    /**
     * 上传凭证
     */
    public static Map<String,Object> uploadCertification(String token,List<String> vouchers,String order){
        // vouchers must not be null. Each entry is prefixed with a semicolon and then the first
        // one is removed, so [a, b] becomes ;a;b and then a;b. An empty list gives an empty
        // string.
        StringBuilder sb = new StringBuilder();
        for (String str : vouchers) {
            sb.append(";" + str);
        }
        return new CgiApi.Builder()
                .cmd(UPLOAD_CERTIFICATION)
                .token(token)
                .param("certificationUrl", sb.toString().replaceFirst(";", ""))
                .param("payType", 4)
                .param("saleOrderCode",order)
                .build();
    }
    /**
     * 商品详情
     * @param token
     * @param topicId
     * @return
     */
    public static Map<String,Object> getProductDetail(String token,String topicId){
        return new CgiApi.Builder()
                .cmd(PRODUCT_DETAIL_URL)
                .token(token)
                .param("topicId",topicId)
                .build();
    }
}
