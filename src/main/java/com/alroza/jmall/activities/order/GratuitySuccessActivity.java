/*
 * Shows a payment-success screen whose layout depends on the payment kind, then fills it with the
 * paid order's details. onCreate reads the "title_payMoney" extra. initView uses it to choose
 * which layout groups are visible. getOrderDetails then requests the order from ApiDataOrder using
 * the order-code extra and the stored token. On success, initViewData binds the image and
 * reconfigures the earnest and final-payment sections from the response's feeList, which can
 * override the visibility initView chose.
 */
package com.alroza.jmall.activities.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.utils.ApiDataOrder;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class GratuitySuccessActivity extends BaseActivity{
    /**
     * Intent extra key for the order code that getOrderDetails sends to the server.
     */
    public static final String ORDER_CODE = "orderCode";
    private Button btnBackOne;
    private TextView etMoney;
    /**
     * These groups are toggled as alternating pairs: lay_Gratuity against lay_Three, lay_Success
     * against lay_Two, and Lay_Earnest against lay_Payment.
     */
    private LinearLayout lay_Gratuity,lay_Three,lay_Success,lay_Two,Lay_Earnest,lay_Payment;
    private ImageView img_url;
    /**
     * Trimmed value of the "title_payMoney" extra, one of GRATUITY, SUCCESS, FRONT_MONEY or
     * FINAL_PAYMENT, which selects the visible layout in initView.
     */
    private String TITLE;
    private TextView earnest_money,tv_name_earnest,tv_dec_earnest,
            rest_amount,tv_name_payment,tv_rest_money_dec;
    private String orderCode;
    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_gratuity_success);
        setTitle("支付成功");
        // This must run before initView, because its switch reads TITLE.
        TITLE = getIntent().getStringExtra("title_payMoney").toString().trim();
        initView();
        // Views are bound first so the asynchronous response has targets to write into.
        getOrderDetails();
    }
    /**
     * 初始化视图
     * */
    private void initView() {
        etMoney = (TextView) findViewById(R.id.et_money_success);
        btnBackOne = (Button) findViewById(R.id.btn_back_one);
        btnBackOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //判断要显示哪个支付成功页面
        lay_Gratuity = (LinearLayout) findViewById(R.id.lay_gratuity_success);
        lay_Three = (LinearLayout) findViewById(R.id.lay_threeSuccess);
        lay_Success  = (LinearLayout) findViewById(R.id.lay_pay_Success);
        lay_Two = (LinearLayout) findViewById(R.id.lay_success_earnestAndPayment);
        Lay_Earnest = (LinearLayout) findViewById(R.id.lay_earnest);
        lay_Payment = (LinearLayout) findViewById(R.id.lay_final_payment);
        //图片展示
        img_url = (ImageView) findViewById(R.id.img_url);
        earnest_money = (TextView) findViewById(R.id.earnest_money);
        tv_name_earnest = (TextView) findViewById(R.id.tv_name_earnest);
        tv_dec_earnest = (TextView) findViewById(R.id.tv_dec_earnest);
        rest_amount = (TextView) findViewById(R.id.rest_amount);
        tv_name_payment = (TextView) findViewById(R.id.tv_name_payment);
        tv_rest_money_dec = (TextView) findViewById(R.id.tv_rest_money_dec);
        //判断要显示哪个支付成功页面
        switch (TITLE) {
            case "GRATUITY":
                lay_Gratuity.setVisibility(View.VISIBLE);
                lay_Three.setVisibility(View.GONE);
                break;
            case "SUCCESS":
                lay_Gratuity.setVisibility(View.GONE);
                lay_Three.setVisibility(View.VISIBLE);
                lay_Success.setVisibility(View.VISIBLE);
                lay_Two.setVisibility(View.GONE);
                break;
            case "FRONT_MONEY":
                lay_Gratuity.setVisibility(View.GONE);
                lay_Three.setVisibility(View.VISIBLE);
                lay_Success.setVisibility(View.GONE);
                lay_Two.setVisibility(View.VISIBLE);
                Lay_Earnest.setVisibility(View.VISIBLE);
                lay_Payment.setVisibility(View.GONE);
                break;
            case "FINAL_PAYMENT":
                lay_Gratuity.setVisibility(View.GONE);
                lay_Three.setVisibility(View.VISIBLE);
                lay_Success.setVisibility(View.GONE);
                lay_Two.setVisibility(View.VISIBLE);
                Lay_Earnest.setVisibility(View.GONE);
                lay_Payment.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * The request is sent only when both the order code and the token from the "token" preference
     * (default "") are non-empty; otherwise the screen keeps the layout from initView.
     */
    public void getOrderDetails() {
        orderCode = getIntent().getStringExtra(ORDER_CODE);
        userToken = SharePrefUtil.getString(this, "token","");
        if((!TextUtils.isEmpty(orderCode)) && (!TextUtils.isEmpty(userToken))) {
            ApiDataOrder.getInstance().getSuccessPayOrderDetails(orderCode, userToken, new HttpCallBack() {
                @Override
                public void onOk(JSONObject data) throws JSONException {
                    LogUtil.i("getOrderDetails --->>> onOk" + data);
                    initViewData(data);
                }

                @Override
                public void onFail(JSONObject data) {
                    // A failed request is only logged, and the screen stays as initView left it.
                    LogUtil.i("getOrderDetails --->>> onFail" + data);
                }
            });
        }
    }
    /**
     * Each feeList entry is checked in order: feeType 1 shows the earnest section and feeType 2
     * shows the final-payment section, while other types are skipped. The last matching entry
     * decides which section ends up visible; for example, entries with feeType 1 then 2 leave the
     * payment section shown and earnest hidden. The item name, remark and amount are read from the
     * top-level data object, not from the entry.
     */
    private void initViewData(JSONObject data) {
        // The xUtils image loader fetches the "imagePath" URL and sets it on the view.
        x.image().bind(img_url,data.optString("imagePath"));
        JSONArray jsonArray = data.optJSONArray("feeList");
        for (int i = 0 ; i < jsonArray.length() ; i++){
            JSONObject object = jsonArray.optJSONObject(i);
            int type = object.optInt("feeType");
            if (type == 1) {
                lay_Gratuity.setVisibility(View.GONE);
                lay_Three.setVisibility(View.VISIBLE);
                lay_Success.setVisibility(View.GONE);
                lay_Two.setVisibility(View.VISIBLE);
                Lay_Earnest.setVisibility(View.VISIBLE);
                lay_Payment.setVisibility(View.GONE);
                tv_name_earnest.setText(data.optString("itemName"));
                tv_dec_earnest.setText(data.optString("remark"));
                earnest_money.setText(data.optString("payAmount"));
            } else if(type == 2){
                lay_Gratuity.setVisibility(View.GONE);
                lay_Three.setVisibility(View.VISIBLE);
                lay_Success.setVisibility(View.GONE);
                lay_Two.setVisibility(View.VISIBLE);
                Lay_Earnest.setVisibility(View.GONE);
                lay_Payment.setVisibility(View.VISIBLE);
                tv_name_payment.setText(data.optString("itemName"));
                tv_rest_money_dec.setText(data.optString("remark"));
                rest_amount.setText(data.optString("payAmount"));
            }
        }
    }
}
