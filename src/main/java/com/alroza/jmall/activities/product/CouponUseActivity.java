/*
 * Lets the user pick a coupon for checkout, or decline one, and reports the choice by posting a
 * CouponEvent on the default EventBus before finishing. onCreate calls getCouponList. It parses
 * the "list" extra, asks the server for coupons usable on those items, and adds one inflated row
 * per coupon to ll_coupon_list. Tapping a row copies that coupon's fields into the event with
 * useCoupon true. The "no coupon" view posts an event with only useCoupon set to false.
 */
package com.alroza.jmall.activities.product;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.entities.event.CouponEvent;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.utils.ToastUtils;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算时选择优惠券: 按传入的商品列表(extra "list" = [{itemCode, amount}])取可用的优惠券,
 * 选中或不使用都以 CouponEvent 发回确认订单界面.
 */
public class CouponUseActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private LinearLayout ll_coupon_list;
    private TextView tv_coupon_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentLayout(R.layout.activity_coupon_use);
        setTitle("选择优惠券");
        ll_coupon_list = (LinearLayout) findViewById(R.id.ll_coupon_list);
        tv_coupon_empty = (TextView) findViewById(R.id.tv_coupon_empty);
        findViewById(R.id.tv_no_coupon).setOnClickListener(this);
        getCouponList();
    }

    private void getCouponList() {
        JSONArray itemList;
        try {
            // If the extra is not valid JSON, an empty array is used instead, and the request is
            // still sent.
            itemList = new JSONArray(getIntent().getStringExtra("list"));
        } catch (JSONException e) {
            itemList = new JSONArray();
        }
        final LoadingDialog loading = new LoadingDialog();
        loading.show(getSupportFragmentManager(), "coupon_use");
        String token = SharePrefUtil.getString(context, "token", "");
        ApiDataMemberAndItem.getInstance().getEnableCouponListHttp(itemList, token, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                JSONArray list = result.optJSONArray("list");
                // The null check is part of the loop condition, so a reply without "list" adds no
                // rows and the empty view appears.
                for (int i = 0; list != null && i < list.length(); i++) {
                    addCouponView(list.optJSONObject(i));
                }
                // The empty view depends on the row count after the loop, so a single added coupon
                // is enough to hide it.
                tv_coupon_empty.setVisibility(ll_coupon_list.getChildCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(JSONObject error) {
                ToastUtils.showToast(context, error.optString("errorInfo"));
            }

            @Override
            public void onFinished() {
                super.onFinished();
                loading.dismiss();
            }
        });
    }

    private void addCouponView(final JSONObject coupon) {
        // Inflated with ll_coupon_list as the parent for layout params but not attached until
        // addView at the end.
        View view = getLayoutInflater().inflate(R.layout.item_coupon_use, ll_coupon_list, false);
        ((TextView) view.findViewById(R.id.tv_coupon_name)).setText(coupon.optString("couponName"));
        // "1" 满减, "2" 折扣
        String rule = "1".equals(coupon.optString("type"))
                ? "满" + FormatMoneyUtils.getDecimalFormat(coupon.optDouble("minAmount")) + "减" + FormatMoneyUtils.getDecimalFormat(coupon.optDouble("discountAmount"))
                : "全单" + coupon.optDouble("discountRate") * 10 + "折";
        ((TextView) view.findViewById(R.id.tv_coupon_rule)).setText(rule);
        ((TextView) view.findViewById(R.id.tv_coupon_time)).setText("有效期至 " + coupon.optString("endTime"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate is passed on as a string and the two amounts as doubles, matching the
                // setters used here.
                CouponEvent event = new CouponEvent();
                event.setUseCoupon(true);
                event.setCouponNo(coupon.optString("couponNo"));
                event.setType(coupon.optString("type"));
                event.setDiscountAmount(coupon.optDouble("discountAmount"));
                event.setDiscountRate(coupon.optString("discountRate"));
                event.setMinAmount(coupon.optDouble("minAmount"));
                EventBus.getDefault().post(event);
                finish();
            }
        });
        ll_coupon_list.addView(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_no_coupon) {
            // Only useCoupon is set; every other field keeps CouponEvent's defaults.
            CouponEvent event = new CouponEvent();
            event.setUseCoupon(false);
            EventBus.getDefault().post(event);
            finish();
        }
    }
}
