package com.alroza.jmall.fred.widget.uploadvoucher;

/**
 * 凭证图片的点击: 查看第 pos 张, 或添加
 */
public interface VoucherAction {
    /**
     * pos is the 0-based index into UploadVoucherLayout's current voucher list.
     */
    void voucherView(int pos);

    void voucherAdd();
}
