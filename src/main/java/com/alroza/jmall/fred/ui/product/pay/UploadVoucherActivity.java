/*
 * Lets the user choose transfer-voucher images for an order, preview them, and submit them. Images
 * enter through the picker in addPic and come back through onActivityResult, where the preview
 * screen can also replace them. On submit, BaseApiUtils.uploadImg is called with a timestamp key,
 * and its reply carries an upload token under "response". uploadVouchers then puts every path
 * through the Qiniu UploadManager, and all handlers share one URL list. Once the list holds one
 * URL per path, submitVouchers sends the URLs with the order code. PaySuccessActivity opens only
 * when the reply's content parses as true.
 */
package com.alroza.jmall.fred.ui.product.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alroza.jmall.MyApplication;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.order.PaySuccessActivity;
import com.alroza.jmall.fred.client.api.BaseApiUtils;
import com.alroza.jmall.fred.client.api.ProductApiUtils;
import com.alroza.jmall.fred.client.service.RequestParam;
import com.alroza.jmall.fred.controller.UserController;
import com.alroza.jmall.fred.ui.base.BaseActivity;
import com.alroza.jmall.fred.ui.common.ShowPicActivity;
import com.alroza.jmall.fred.ui.common.ShowPicModel;
import com.alroza.jmall.fred.utils.OperationUtils;
import com.alroza.jmall.fred.utils.ToastUtils;
import com.alroza.jmall.fred.widget.TitleBar;
import com.alroza.jmall.fred.widget.uploadvoucher.UploadVoucherLayout;
import com.alroza.jmall.fred.widget.uploadvoucher.VoucherAction;
import com.alroza.jmall.utils.HttpBackString;
import com.jakewharton.rxbinding.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.jaltania.syringe.core.response.BaseHttpSubscriber;
import com.jaltania.syringe.core.response.HttpBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 上传凭证
 */
public class UploadVoucherActivity extends BaseActivity {
    /**
     * These two request codes separate picker results from preview results in onActivityResult.
     */
    private static final int SHOW_PIC_REQUEST_CODE = 8000;
    private static final int ADD_PIC_REQUEST_CODE = 9000;
    private static final String KEY_PAY_AMOUNT = "payAmountKey";
    private static final String KEY_ORDER_CODE = "orderCodeKey";

    @BindView(R.id.upload_voucher_tb)
    TitleBar mUploadVoucherTb;
    @BindView(R.id.upload_voucher_amount_tv)
    TextView mUploadVoucherAmountTv;
    @BindView(R.id.upload_voucher_img_ll)
    UploadVoucherLayout mUploadVoucherImgLl;
    @BindView(R.id.upload_voucher_submit_tv)
    TextView mUploadVoucherSubmitTv;
    /**
     * Read in init. It is used in the submit request and passed to PaySuccessActivity.
     */
    private String orderCode;

    public static void start(Context context, String orderCode, String amount) {
        context.startActivity(new Intent(context, UploadVoucherActivity.class)
                .putExtra(KEY_ORDER_CODE, orderCode)
                .putExtra(KEY_PAY_AMOUNT, amount));
    }

    @Override
    protected View bindView() {
        return bindView(R.layout.activity_upload_voucher);
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        String amount = getIntent().getStringExtra(KEY_PAY_AMOUNT);
        orderCode = getIntent().getStringExtra(KEY_ORDER_CODE);

        mUploadVoucherTb.bindActivity(this);
        // The amount string from the intent is inserted into the upload_voucher_amount_format
        // resource.
        mUploadVoucherAmountTv.setText(getResources().getString(R.string.upload_voucher_amount_format, amount));

        // Tapping an image opens a preview at that position. Tapping add opens the picker, limited
        // to getRemainderVoucher slots.
        mUploadVoucherImgLl.setVoucherAction(new VoucherAction() {
            @Override
            public void voucherView(int pos) {
                List<ShowPicModel> showPicModelList = new ArrayList<>();
                for (String pic : mUploadVoucherImgLl.getCurrentVoucher()) {
                    // Every current path is wrapped the same way, keeping the layout's order so
                    // pos points at the tapped image.
                    showPicModelList.add(new ShowPicModel(pic, 1));
                }
                // Started for a result, so edits made in the preview come back through the
                // SHOW_PIC_REQUEST_CODE branch.
                ShowPicActivity.start(UploadVoucherActivity.this, showPicModelList, pos, SHOW_PIC_REQUEST_CODE);
            }

            @Override
            public void voucherAdd() {
                addPic(mUploadVoucherImgLl.getRemainderVoucher());
            }
        });
        mUploadVoucherImgLl.addDefault();

        RxView.clicks(mUploadVoucherSubmitTv).compose(OperationUtils.<Void>debounceClick()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                final List<String> vouchers = mUploadVoucherImgLl.getCurrentVoucher();
                // With no images selected, only a toast is shown and no network call is made.
                if (vouchers.isEmpty()) {
                    ToastUtils.showToast(getContext(), "请选择转账凭证");
                } else {
                    // The millisecond timestamp becomes the key. The same key is used for the
                    // token request and for every image put in the batch.
                    final String key = "" + System.currentTimeMillis();
                    BaseApiUtils.uploadImg(key, new HttpBackString() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // Any parse failure here is printed and nothing is uploaded, so no
                                // feedback reaches the user.
                                String qiniuToken = JSON.parseObject(result).getString("response");
                                uploadVouchers(vouchers, qiniuToken, key);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }


    private void uploadVouchers(List<String> paths, String qiniuToken, String key) {
        // One list is shared by every handler in the batch. URLs are added in the order uploads
        // finish, not in path order.
        List<String> voucherUrl = new ArrayList<>();
        for (String path : paths) {
            MyApplication.getInstance().getUploadManager().put(path, key, qiniuToken, new VoucherHandler(voucherUrl, paths.size()), null);
        }
    }

    /**
     * Counts successful uploads for one batch in the shared list and compares that count with the
     * batch size.
     */
    class VoucherHandler implements UpCompletionHandler {

        private List<String> voucherUrls;
        private int size;

        public VoucherHandler(List<String> voucherUrls, int size) {
            this.voucherUrls = voucherUrls;
            this.size = size;
        }

        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            // A failed upload adds nothing and is reported to the user, so the count never
            // reaches size and nothing is submitted for that batch.
            if (info.isOK()) {
                // org.json's optString returns an empty string when "downloadUrl" is absent, so a
                // success without that field still adds an entry.
                String url = response.optString("downloadUrl");
                voucherUrls.add(url);
                Log.d("VoucherHandler", "maxSize -> " + size + " vouchers -> " + JSON.toJSONString(voucherUrls));
                // For example, with 3 paths the third successful completion makes the size 3,
                // equal to size, so submitVouchers runs once.
                if (voucherUrls.size() == size) {
                    submitVouchers(voucherUrls);
                }
            } else {
                ToastUtils.showToast(getContext(), "凭证上传失败，请重试");
            }
        }
    }

    private void submitVouchers(final List<String> voucherUrls) {
        getHttpHolderBuilder(false).addRequest(RequestParam.newBuilder().param(ProductApiUtils.uploadCertification(
                UserController.getInstance().getToken(getContext()), voucherUrls, orderCode
        )).subscriber(new BaseHttpSubscriber() {
            @Override
            public void onNext(HttpBean httpBean) {
                // Success needs both isSuccess and content equal to "true", ignoring case.
                // Boolean.parseBoolean returns false for null or any other text, which leads to
                // the toast branch.
                if (httpBean.isSuccess() && Boolean.parseBoolean(httpBean.getContent())) {
                    Intent intent = new Intent(getContext(), PaySuccessActivity.class);
                    // PaySuccessActivity receives the order code under the extra name "orderCode".
                    intent.putExtra("orderCode", orderCode);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.showToast(getContext(), httpBean.getMessage());
                }
            }
        }).build()).post();
    }

    /**
     * maxSelect is the number of free slots. For example, 4 free slots allow multiple selection of
     * up to 4 images, while 1 slot switches to single selection. At least one image must be
     * chosen.
     */
    private void addPic(int maxSelect) {
        // selection mode: 2 = multiple, 1 = single
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSelect)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(maxSelect > 1 ? 2 : 1)
                .compressGrade(3)
                .isCamera(true)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .compress(true)
                .compressMode(1)
                .forResult(ADD_PIC_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_PIC_REQUEST_CODE) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && !selectList.isEmpty()) {
                List<String> currentVoucher = mUploadVoucherImgLl.getCurrentVoucher();
                for (LocalMedia localMedia : selectList) {
                    // The compressed file is used when the picker produced one, otherwise the
                    // original path.
                    currentVoucher.add(localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getPath());
                }
                // The existing paths plus the new ones are handed to the layout as one array.
                mUploadVoucherImgLl.updateVoucher(currentVoucher.toArray(new String[currentVoucher.size()]));
            }
        } else if (requestCode == SHOW_PIC_REQUEST_CODE) {
            try {
                // The preview returns its remaining images as a JSON list under "picModelsKey".
                // Their URLs are copied in order, and a null list passes null to updateVoucher. If
                // data is null, the exception is caught and only printed.
                List<ShowPicModel> showPicModels = JSON.parseArray(data.getStringExtra("picModelsKey"), ShowPicModel.class);
                if (showPicModels != null) {
                    String[] picResult = new String[showPicModels.size()];
                    for (int i = 0; i < showPicModels.size(); i++) {
                        picResult[i] = showPicModels.get(i).getUrl();
                    }
                    mUploadVoucherImgLl.updateVoucher(picResult);
                } else {
                    mUploadVoucherImgLl.updateVoucher(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
