/*
 * Shows a daily sign-in card as a DialogFragment, displaying the consecutive-day count, the coin
 * balance, tomorrow's reward and a sign-in button. Values arrive through newInstance as fragment
 * arguments and are read back in onCreate, so they survive the fragment being recreated. If the
 * user has not yet signed in, tapping the button calls the sign-in API with the stored token. On
 * success the card fades and shrinks over a second, then posts a SignSuccessEvent and dismisses
 * itself.
 */
package com.alroza.jmall.views.custom.customDialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.entities.event.SignSuccessEvent;
import com.alroza.jmall.utils.ApiDataTopic;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class SignInDialog extends DialogFragment {
    private int signedDays;
    private int signCoins;
    private int tomorrowSignCoin;
    private int coinCnt;
    private boolean signed;
    private Context context;
    private TextView tv_sign;
    private TextView tv_title;
    private TextView tv_coin;
    private TextView tv_tomorrow_coin;
    private View view;

    /**
     * Values go into the argument Bundle rather than fields because the framework restores
     * arguments, not fields, when it rebuilds the fragment; note the signed flag uses the key
     * "sign".
     */
    public static SignInDialog newInstance(int signedDays, int signCoins, int tomorrowSignCoin, int coinCnt, boolean signed) {
        SignInDialog dialog = new SignInDialog();
        Bundle arg = new Bundle();
        arg.putInt("signedDays", signedDays);
        arg.putInt("signCoins", signCoins);
        arg.putInt("tomorrowSignCoin", tomorrowSignCoin);
        arg.putInt("coinCnt", coinCnt);
        arg.putBoolean("sign", signed);
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts and shared-preference access in signIn, which runs after attach.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle arg = getArguments();
            this.signedDays = arg.getInt("signedDays");
            this.signCoins = arg.getInt("signCoins");
            this.tomorrowSignCoin = arg.getInt("tomorrowSignCoin");
            this.coinCnt = arg.getInt("coinCnt");
            this.signed = arg.getBoolean("sign");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Drops the title bar and gives the window a transparent background so only the inflated
        // card is visible; tapping outside cancels it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        initView();
        return view;
    }

    private void initView() {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("连续签到" + signedDays + "天");

        tv_coin = (TextView) view.findViewById(R.id.tv_coin);
        SpannableString spannable = new SpannableString("共有 " + coinCnt + " 兽币");
        // The prefix before the number is three characters long, so the span covers exactly the
        // digits. Example: coinCnt 120 colours and enlarges characters 3 to 5.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#c9bc89")), 3, String.valueOf(coinCnt).length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(1.8f), 3, String.valueOf(coinCnt).length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_coin.setText(spannable);

        tv_tomorrow_coin = (TextView) view.findViewById(R.id.tv_tomorrow_coin);
        SpannableString tomorrowSpannable = new SpannableString("明日连续签到可获得" + tomorrowSignCoin + "兽币");
        // The fixed prefix here is nine characters, so for tomorrowSignCoin 15 the span covers
        // indices 9 to 10.
        tomorrowSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#c9bc89")), 9, String.valueOf(tomorrowSignCoin).length() + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tomorrowSpannable.setSpan(new RelativeSizeSpan(1.5f), 9, String.valueOf(tomorrowSignCoin).length() + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tomorrow_coin.setText(tomorrowSpannable);

        tv_sign = (TextView) view.findViewById(R.id.tv_sign);
        // When already signed in, the button gets no click listener, so it only shows its label.
        if (signed) {
            tv_sign.setText("已签到");
        } else {
            tv_sign.setText("签到+" + signCoins + "兽币");
            tv_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signIn();
                }
            });
        }
    }


    private void signIn() {
        final LoadingDialog loadingDialog = new LoadingDialog();
        // The loading dialog is a child fragment, so it is tied to this dialog's fragment manager.
        loadingDialog.show(getChildFragmentManager(), "sign in");
        // Falls back to an empty token when none is stored; the request is sent either way.
        String token = SharePrefUtil.getString(context, "token", "");
        ApiDataTopic.getInstance().signIn(signCoins, token, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                int status = result.optInt("status");
                // Any status other than 1 ends the call without a toast or animation; only
                // onFinished runs.
                if (status == 1) {
                    Toast.makeText(context, "签到成功", Toast.LENGTH_SHORT).show();
                    // Animates from 1 to 0 over 1000 ms, applying the same value to alpha and both
                    // scales so the card fades as it shrinks.
                    ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
                    animator.setDuration(1000);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float current = (float) animation.getAnimatedValue();
                            view.setAlpha(current);
                            view.setScaleX(current);
                            view.setScaleY(current);
                            // 透明度为0时消失
                            if (current == 0) {
                                SignSuccessEvent event = new SignSuccessEvent(true);
                                EventBus.getDefault().post(event);
                                dismiss();
                            }
                        }
                    });
                    animator.start();
                }
            }

            @Override
            public void onFail(JSONObject error) {
                LogUtil.i("sign fail >>" + error.toString());
                // Shows the server's errorInfo, or nothing extra if that field is missing, after
                // the fixed failure text.
                Toast.makeText(context, "签到失败" + error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after either outcome, closing the loading dialog and this dialog.
                loadingDialog.dismiss();
                dismiss();
            }
        });
    }
}
