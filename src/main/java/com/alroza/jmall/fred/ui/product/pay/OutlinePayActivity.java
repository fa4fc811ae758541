/*
 * Shows the offline-payment screen for one order. It displays the order code and a line ending in
 * the user's mobile number in bold. One button requests a remittance code for the order and then
 * turns into a 60-second countdown. Another button hands the order code and amount to
 * UploadVoucherActivity. The order code is read from the intent in init and is then shared by the
 * request and the upload click. The countdown starts only once the request's subscriber receives
 * onNext.
 */
package com.alroza.jmall.fred.ui.product.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.alroza.jmall.R;
import com.alroza.jmall.fred.client.api.ProductApiUtils;
import com.alroza.jmall.fred.client.service.RequestParam;
import com.alroza.jmall.fred.controller.UserController;
import com.alroza.jmall.fred.db.cache.UserCache;
import com.alroza.jmall.fred.ui.base.BaseActivity;
import com.alroza.jmall.fred.utils.OperationUtils;
import com.alroza.jmall.fred.widget.TitleBar;
import com.jakewharton.rxbinding.view.RxView;
import com.jaltania.syringe.core.response.BaseHttpSubscriber;
import com.jaltania.syringe.core.response.HttpBean;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 线下支付
 */
public class OutlinePayActivity extends BaseActivity {
    /**
     * These extra keys match the ones in UploadVoucherActivity, so the same two values pass
     * straight through to that screen.
     */
    private static final String KEY_PAY_AMOUNT = "payAmountKey";
    private static final String KEY_ORDER_CODE = "orderCodeKey";

    @BindView(R.id.outline_pay_tb)
    TitleBar mOutlinePayTb;
    @BindView(R.id.outline_pay_dy_order_tv)
    TextView mOutlinePayDyOrderTv;
    @BindView(R.id.outline_send_distinguish_code_tv)
    TextView mOutlineSendDistinguishCodeTv;
    @BindView(R.id.outline_send_distinguish_result_tv)
    TextView mOutlineSendDistinguishResultTv;
    @BindView(R.id.pay_over_upload_voucher_tv)
    TextView mPayOverUploadVoucherTv;

    /**
     * These string fields are filled from resources by OutlinePayActivity_ViewBinding, which runs
     * before init uses them.
     */
    @BindString(R.string.dy_distinguish_code_prefix)
    String preDistinguishCodeStr;
    @BindString(R.string.send_remittance_code)
    String sendRemittanceCodeStr;
    @BindString(R.string.send_remittance_code_suffix)
    String sufSendRemittanceCodeStr;

    /**
     * Read once in init. It is used by sendSmsCode and by the upload-voucher click.
     */
    private String orderCode;

    /**
     * Both extras are plain strings. If orderCode is null, init shows the prefix followed by the
     * literal text "null".
     */
    public static void start(Context context, String orderCode, String amount) {
        context.startActivity(new Intent(context, OutlinePayActivity.class)
                .putExtra(KEY_ORDER_CODE, orderCode)
                .putExtra(KEY_PAY_AMOUNT, amount));
    }

    @Override
    protected View bindView() {
        return bindView(R.layout.activity_outline_pay);
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        mOutlinePayTb.bindActivity(this);
        orderCode = getIntent().getStringExtra(KEY_ORDER_CODE);
        final String amount = getIntent().getStringExtra(KEY_PAY_AMOUNT);
        mOutlinePayDyOrderTv.setText(preDistinguishCodeStr + orderCode);

        String sufSendDistinguishResult = getResources().getString(R.string.send_distinguish_result_suffix);
        String tel = UserCache.getInstance().gainUser(getContext()).getMobile();
        SpannableString spannableString = new SpannableString(sufSendDistinguishResult + tel);
        StyleSpan styleSpan_B = new StyleSpan(Typeface.BOLD);
        // The bold span covers exactly the trailing phone digits, starting at total length minus
        // tel length. For example, a 10-character suffix plus an 11-digit tel gives length 21 and
        // a span from 10 to 21. With INCLUSIVE_EXCLUSIVE, text inserted at the span start becomes
        // bold but text appended at the end does not.
        spannableString.setSpan(styleSpan_B, spannableString.length() - tel.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mOutlineSendDistinguishResultTv.setText(spannableString);

        // Clicks pass through OperationUtils.debounceClick before reaching sendSmsCode.
        RxView.clicks(mOutlineSendDistinguishCodeTv).compose(OperationUtils.<Void>debounceClick()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                sendSmsCode();
            }
        });

        RxView.clicks(mPayOverUploadVoucherTv).compose(OperationUtils.<Void>debounceClick()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The same order code and amount go to the upload screen. finish() removes this
                // screen, so pressing back from the upload screen does not return here.
                UploadVoucherActivity.start(getContext(), orderCode, amount);
                finish();
            }
        });
    }

    private void sendSmsCode() {
        // The request carries the order code and the current user token. GetSmsCodeSubscriber
        // handles the reply.
        getHttpHolderBuilder(false).addRequest(RequestParam.newBuilder().param(ProductApiUtils.sendRemittanceCode(orderCode, UserController.getInstance().getToken(getContext()))).subscriber(new GetSmsCodeSubscriber()).build()).post();
    }

    private void sendSmsCodeTime() {
        // interval emits 0, 1, 2 and so on each second, starting at once. take(61) keeps 61 ticks,
        // and the map turns them into 60 down to 0, so the label counts from 60 to 0 and then
        // completes.
        Observable.interval(0, 1, TimeUnit.SECONDS).take(61).map(new Func1<Long, Long>() {
            @Override
            public Long call(Long aLong) {
                return 60 - aLong;
            }
        }).subscribeOn(Schedulers.computation()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                mOutlineSendDistinguishCodeTv.setEnabled(false);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                // Runs after the tick showing 0. It restores the original label and makes the
                // button clickable again.
                mOutlineSendDistinguishCodeTv.setText(sendRemittanceCodeStr);
                mOutlineSendDistinguishCodeTv.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Long aLong) {
                String value = String.valueOf(aLong);
                // Each remaining second is shown as the number followed by the suffix. For
                // example, tick 15 gives 60 - 15 = 45, shown as "45" plus
                // sufSendRemittanceCodeStr.
                mOutlineSendDistinguishCodeTv.setText(value.concat(sufSendRemittanceCodeStr));
            }
        });
    }

    /**
     * An inner class, so it can reach the activity's views and start the countdown. Only onNext is
     * overridden here.
     */
    class GetSmsCodeSubscriber extends BaseHttpSubscriber {

        @Override
        public void onNext(HttpBean httpBean) {
            // The countdown and the result line appear only after a response arrives, not when the
            // button is clicked.
            sendSmsCodeTime();
            mOutlineSendDistinguishResultTv.setVisibility(View.VISIBLE);
        }
    }
}
