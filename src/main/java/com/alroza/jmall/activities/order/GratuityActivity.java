/*
 * Lets the user pick a tip amount from a pager of eight preset amounts, or type one, and pays it
 * through Alipay, Baidu Wallet or WeChat. Payment takes two requests: payFeeHttp creates a tip
 * record against the order number from the intent and returns a "feeNo", then the chosen gateway
 * method asks for gateway order info for that feeNo and hands it to the matching payment helper,
 * after which the activity finishes. coinData and iconCoin are parallel arrays indexed by pager
 * position, and page changes keep the large icon and the amount field in step. The shared
 * loadingDialog field is used only on the WeChat path.
 */
package com.alroza.jmall.activities.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.entities.alipay.AlipayMent;
import com.alroza.jmall.entities.baiduwalletpay.WalletPayment;
import com.alroza.jmall.entities.wechatpay.WeChatPayment;
import com.alroza.jmall.utils.ApiDataHomeBase;
import com.alroza.jmall.utils.ApiDataOrder;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.custom.ZoomGratuityTransformer;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class GratuityActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout linALiPay, linBaiduPay, linWeChatPay;
    /**
     * Internal tags passed into getCodeToPay and compared with equals in its callback; only their
     * equality matters.
     */
    private String Pay_Mode_ALI = "pay_ali";
    private String Pay_Mode_BaiDu = "pay_baidu";
    private String Pay_Mode_WeChat = "pay_weCaht";

    private String mToken;
    /**
     * mOrderNO is sent to payFeeHttp and mOrderCode is given to the payment helpers;
     * getStringExtra leaves either null when its extra is absent.
     */
    private String mOrderNO;
    private String mOrderCode;
    private Context context;

    //动画打赏View
    private ImageView imgLeft, imgRight;
    private EditText etMoney;
    private ImageView imgCoin;//中间大图标
    private ViewPager vpMoney;//金额
    private RelativeLayout layout;


    //打赏的金额
    private double[] coinData = new double[]{2.00, 6.60, 8.80, 16.80, 52.00, 131.40, 520.00, 1314.00};
    //金额图标
    private int[] iconCoin = new int[]{
            R.mipmap.icon_coin_2,
            R.mipmap.icon_coin_6,
            R.mipmap.icon_coin_8,
            R.mipmap.icon_coin_16,
            R.mipmap.icon_coin_52,
            R.mipmap.icon_coin_131,
            R.mipmap.icon_coin_520,
            R.mipmap.icon_coin_1314};
    /**
     * A field rather than a local so the anonymous callback in getCodeToPay can read it; it holds
     * the amount from the most recent getCodeToPay call.
     */
    private double payAmount = 0.00;

    /**
     * These gateway names, the source system, TRADETYPE and BIZTYPE are sent unchanged with every
     * gateway request.
     */
    private static final String ALIPAY_GATEWAY = "aliPayApp";
    private static final String BAIDU_GATEWAY = "baiduPayApp";
    private static final String WXPAY_GATEWAY = "wxPayApp";
    private static final String SOURCESYSTEM = "jm_imall";
    private static final int TRADETYPE = 4;
    private String BIZTYPE = "2";

    /**
     * Created once in onCreate and used only by the WeChat path, which also hands it to
     * WeChatPayment.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentLayout(R.layout.activity_gratuity);
        loadingDialog = new LoadingDialog();
        mToken = SharePrefUtil.getString(this, "token", "");
        if (getIntent() != null) {
            mOrderNO = getIntent().getStringExtra("order_NO_base");
            mOrderCode = getIntent().getStringExtra("order_code_base");
        }
        initView();
    }

    private void initView() {
        setTitle("打赏金");
        //金额
        imgCoin = (ImageView) findViewById(R.id.img_coin);
        //背景
        layout = (RelativeLayout) findViewById(R.id.ry_container);
        //左
        imgLeft = (ImageView) findViewById(R.id.img_coin_left);
        //右
        imgRight = (ImageView) findViewById(R.id.img_coin_right);
        //金额
        vpMoney = (ViewPager) findViewById(R.id.vp_money);
        //自定义金额
        etMoney = (EditText) findViewById(R.id.et_money);
        //百度钱包支付
        linBaiduPay = (LinearLayout) findViewById(R.id.layout_baidu_pay);
        //支付宝支付
        linALiPay = (LinearLayout) findViewById(R.id.layout_alipay_pay);
        //微信支付
        linWeChatPay = (LinearLayout) findViewById(R.id.layout_wechat_pay);


        linBaiduPay.setOnClickListener(this);
        linALiPay.setOnClickListener(this);
        linWeChatPay.setOnClickListener(this);

        imgLeft.setOnClickListener(this);
        imgRight.setOnClickListener(this);

        // Touches on the surrounding container are forwarded to the pager, so a swipe anywhere on
        // the container moves it.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return vpMoney.dispatchTouchEvent(event);
            }
        });
        vpMoney.setAdapter(new ViewPagerAdapter());
        // A limit equal to the page count keeps all eight pages instantiated and attached.
        vpMoney.setOffscreenPageLimit(coinData.length);
        // The listener is added only further down, so selecting index 4 here fires no
        // onPageSelected; the icon and amount for 52.00 are set by hand instead.
        vpMoney.setCurrentItem(4);
        imgCoin.setImageResource(iconCoin[4]);
        etMoney.setText(FormatMoneyUtils.getDecimalFormat(coinData[4]));
        vpMoney.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.dip2));

        vpMoney.setPageTransformer(true, new ZoomGratuityTransformer());

        vpMoney.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position indexes both arrays, so coinData and iconCoin must keep the same
                // length, which getCount takes from coinData.
                imgCoin.setImageResource(iconCoin[position]);
                etMoney.setText(FormatMoneyUtils.getDecimalFormat(coinData[position]));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_coin_left:
                // Stops at the first page, index 0.
                int indexLeft = vpMoney.getCurrentItem();
                if (indexLeft > 0) {
                    vpMoney.setCurrentItem(indexLeft - 1);
                }
                break;
            case R.id.img_coin_right:
                int indexRight = vpMoney.getCurrentItem();
                // The bound is the pager's attached child count, not the adapter count. It equals
                // the last index plus one only while every page stays attached, which the
                // offscreen limit arranges, so index 7 does not advance.
                if (indexRight < vpMoney.getChildCount() - 1) {
                    vpMoney.setCurrentItem(indexRight + 1);
                }
                break;

            case R.id.layout_baidu_pay:
                getCodeToPay(Pay_Mode_BaiDu);
                break;
            case R.id.layout_alipay_pay:
                getCodeToPay(Pay_Mode_ALI);
                break;
            case R.id.layout_wechat_pay:
                getCodeToPay(Pay_Mode_WeChat);
                break;

        }
    }


    /**
     * 生成打赏单并按所选方式支付
     *
     * @param payMode 支付方式
     */
    private void getCodeToPay(final String payMode) {

        // Typed text takes precedence: "12.5" pays 12.5 and non-numeric text shows a toast and
        // aborts. An empty field falls back to the current page's amount, e.g. 8.80 on page 2.
        String money = etMoney.getText().toString();
        if (!TextUtils.isEmpty(money)) {
            try {
                payAmount = Double.valueOf(money);
            } catch (NumberFormatException e) {
                Toast.makeText(context, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                return;
            }

        } else {
            payAmount = coinData[vpMoney.getCurrentItem()];
        }

        // Each call gets its own dialog, dismissed in onFinished.
        final LoadingDialog payLoading = new LoadingDialog();
        payLoading.show(getSupportFragmentManager(), "pay_mode");
        String orderType = "3";

        ApiDataOrder.getInstance().payFeeHttp(mToken, orderType, mOrderNO, payAmount, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {

                //feeNo  --打赏单号
                String feeNO = result.optString("feeNo");
                // optString yields "" when "feeNo" is missing, and each gateway method then skips
                // paying because tradeCodeT is empty.
                if (payMode.equals(Pay_Mode_ALI)) {
                    getOrderInfoToAliPay(feeNO, payAmount);
                } else if (payMode.equals(Pay_Mode_BaiDu)) {
                    getOrderInfoToToBaiduPay(feeNO, payAmount);
                } else if (payMode.equals(Pay_Mode_WeChat)) {
                    getOrderInfoToToWxPay(feeNO, payAmount);
                }

            }

            @Override
            public void onFail(JSONObject error) {
                Toast.makeText(GratuityActivity.this, error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                payLoading.dismiss();
            }
        });

    }


    /**
     * 支付宝 支付
     */
    private void getOrderInfoToAliPay(String tradeCodeT, double payAmount) {

        // Pays only when "data" is a non-empty string other than the text "null" and the fee
        // number is non-empty; AlipayMent gets the order info, mOrderCode and 1. An empty "data"
        // with a "msg" shows the message, and a reply without "data" does nothing.
        ApiDataHomeBase.getInstance().getAliPayOrderInfo(tradeCodeT, BIZTYPE, ALIPAY_GATEWAY, SOURCESYSTEM, payAmount, TRADETYPE, mToken, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                LogUtil.i("======== >" + result);
                if (result.has("data")) {
                    String orderInfo = result.optString("data");
                    if (!TextUtils.isEmpty(orderInfo) && !orderInfo.equals("null")) {
                        if (!TextUtils.isEmpty(tradeCodeT)) {
                            AlipayMent aliPayment = new AlipayMent(context, orderInfo, mOrderCode, 1);
                            aliPayment.pay();
                            finish();//发起支付后关闭当前页面
                        }
                    } else if (result.has("msg")) {
                        Toast.makeText(context, result.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onFail(JSONObject error) {
                Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * 百度钱包 支付
     */
    private void getOrderInfoToToBaiduPay(String tradeCodeT, double payAmount) {

        // Here "data" must be a JSON object with an "orderInfo" string. A missing object shows
        // "msg" if present; an object with empty orderInfo does nothing.
        ApiDataHomeBase.getInstance().getBaiduPayOrderInfo(tradeCodeT, BIZTYPE, BAIDU_GATEWAY, SOURCESYSTEM, payAmount, TRADETYPE, mToken, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                JSONObject data = null;
                if (result.has("data"))
                    data = result.optJSONObject("data");

                if (data != null) {
                    String orderInfo = data.optString("orderInfo");
                    if (!TextUtils.isEmpty(orderInfo)) {
                        if (!TextUtils.isEmpty(tradeCodeT)) {
                            WalletPayment walletpayment = new WalletPayment(context, mOrderCode, 1);
                            walletpayment.realPay(orderInfo);
                            finish();//发起支付后关闭当前页面

                        }
                    }

                } else if (result.has("msg")) {
                    Toast.makeText(context, result.optString("msg"), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFail(JSONObject error) {
                Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
            }

        });
    }


    /**
     * 微信支付
     */
    private void getOrderInfoToToWxPay(String tradeCodeT, double payAmount) {
        // Shown before the request. It is dismissed here only when no order arrives; otherwise
        // WeChatPayment, which receives it, is left to close it.
        loadingDialog.show(getSupportFragmentManager(), "pay_wechat");
        ApiDataHomeBase.getInstance().getWxPayOrderInfo(tradeCodeT, BIZTYPE, WXPAY_GATEWAY, SOURCESYSTEM, payAmount, TRADETYPE, mToken, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                // Not dismissed otherwise, because WeChatPayment takes the dialog along with the
                // order.
                if (result.optJSONObject("data") == null) loadingDialog.dismiss();

                if (result.has("data")) {
                    JSONObject orderInfo = result.optJSONObject("data");
                    if (orderInfo != null) {
                        WeChatPayment weChatPayment = new WeChatPayment(context, orderInfo, loadingDialog);
                        // Unlike the other gateways, the order code and type 1 are written to
                        // preferences rather than given to the payment helper, and both are
                        // written before gotoWechatPay runs.
                        SharePrefUtil.saveString(GratuityActivity.this, "orderCode", mOrderCode);
                        SharePrefUtil.saveInt(GratuityActivity.this, "orderType", 1);
                        weChatPayment.gotoWechatPay();
                        finish();//发起支付后关闭当前页面
                    } else if (result.has("msg")) {
                        Toast.makeText(context, result.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFail(JSONObject error) {
                loadingDialog.dismiss();
                Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * Each page inflates item_coin showing coinData[position] through plain string concatenation,
     * so 2.00 shows as "2.0" and 6.60 as "6.6", unlike the formatted amount field.
     */
    class ViewPagerAdapter extends PagerAdapter {


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(GratuityActivity.this).inflate(R.layout.item_coin, container, false);
            TextView tvName = (TextView) view.findViewById(R.id.tv_item_coin);
            tvName.setText(coinData[position] + "");
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return coinData.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is enough to match a view
            // to its key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added to the container.
            View view = (View) object;
            container.removeView(view);
        }
    }
}
