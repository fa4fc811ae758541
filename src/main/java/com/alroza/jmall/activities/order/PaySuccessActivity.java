/*
 * Shows the screen after a payment in one of two modes chosen by the "gratuityType" intent extra:
 * an order summary or a tip summary. onCreate inflates the layout and initView reads the order
 * code from the intent and the token from shared preferences. Then either getOrderDetails or
 * getGratuityDetails sends those two values through ApiDataOrder. On success, initViewData fills
 * the consignee and total and routes by the numeric order type to one of three renderers, while
 * initGratuityViewData fills the tip panel. Both fill methods toggle lay_Success_order and
 * ll_gratuity_success so that only one of the two panels is visible.
 */
package com.alroza.jmall.activities.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.MainActivity;
import com.alroza.jmall.fred.ui.order.OrderManagerActivity;
import com.alroza.jmall.utils.ApiDataOrder;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.SharePrefUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 支付成功的界面
 */
public class PaySuccessActivity extends BaseActivity {

    /**
     * 普通商品订单
     */
    public static final String Normal_Order = "11";
    /**
     * 发现订单
     */
    public static final String Find_Order = "14";
    /**
     * OTO订单
     */
    public static final String OTO_Order = "15";

    /**
     * Intent extra key that initView reads; its value is sent to whichever detail request onCreate
     * chooses.
     */
    public static final String ORDER_CODE = "orderCode";
    /**
     * Set once in initView from the intent; when absent or empty, no request is sent and the
     * screen keeps its layout defaults.
     */
    private String orderCode;
    /**
     * Read from the shared preference "token" with an empty default; an empty token also
     * suppresses both requests.
     */
    private String userToken;
    private TextView tv_nameAndPhone;
    private TextView tv_address;
    private LinearLayout ll_product;
    private TextView id_price;
    private LinearLayout lay_Success_order;

    /**
     * Shown only for OTO orders; each feeList entry of type 1 or 2 shows its own inner panel
     * (lay_earnest or lay_final_payment) and hides the other, so the last such entry decides which
     * one is visible.
     */
    private LinearLayout lay_success_earnestAndPayment;
    private LinearLayout lay_earnest;
    private LinearLayout lay_final_payment;
    private ImageView img_url;
    private TextView earnest_money;
    private TextView tv_name_earnest;
    private TextView tv_dec_earnest;
    private TextView rest_amount;
    private TextView tv_name_payment;
    private TextView tv_rest_money_dec;
    private TextView see_all_order;
    private TextView go_index;

    /**
     * The response's integer orderType turned into a string so it can match the string constants
     * above; a missing field reads as 0, which becomes "0" and matches none of them.
     */
    private String orderType;

    public static final String GRATUITY_TYPE = "gratuityType"; // 打赏类型
    /**
     * Stays 0 unless the intent carries GRATUITY_TYPE, and getIntExtra also defaults to 0, so
     * every value other than 1 takes the order path.
     */
    private int gratuityType; // 0 --商品订单  1--打赏页面
    private LinearLayout ll_gratuity_success; // 打赏成功样式
    private ImageView gratuity_avatar; // 打赏人的头像
    private TextView gratuity_name; // 打赏人的名字
    private TextView gratuity_money_success; // 打赏的金额
    private TextView btn_back_one; // 打赏成功界面返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_pay_success);
        initView();
        if (getIntent().hasExtra(GRATUITY_TYPE)) {
            gratuityType = getIntent().getIntExtra(GRATUITY_TYPE, 0);
        }
        if (gratuityType == 1) {
            getGratuityDetails();
        } else {
            getOrderDetails();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PayModeOneActivity.instance != null) {
            PayModeOneActivity.instance.finish();
        }
    }

    /**
     * Sets the title, captures the two request inputs and binds every view once; all later methods
     * rely on these fields being non-null.
     */
    private void initView() {
        setTitle("支付成功");
        orderCode = getIntent().getStringExtra(ORDER_CODE);
        userToken = SharePrefUtil.getString(this, "token", "");

        tv_nameAndPhone = (TextView) findViewById(R.id.tv_nameAndPhone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_product = (LinearLayout) findViewById(R.id.ll_product);
        lay_Success_order = (LinearLayout) findViewById(R.id.lay_Success_order);

        id_price = (TextView) findViewById(R.id.id_price);

        lay_success_earnestAndPayment = (LinearLayout) findViewById(R.id.lay_success_earnestAndPayment);
        lay_earnest = (LinearLayout) findViewById(R.id.lay_earnest);
        lay_final_payment = (LinearLayout) findViewById(R.id.lay_final_payment);
        img_url = (ImageView) findViewById(R.id.img_url);
        earnest_money = (TextView) findViewById(R.id.earnest_money);

        tv_name_earnest = (TextView) findViewById(R.id.tv_name_earnest);
        tv_dec_earnest = (TextView) findViewById(R.id.tv_dec_earnest);

        rest_amount = (TextView) findViewById(R.id.rest_amount);
        tv_name_payment = (TextView) findViewById(R.id.tv_name_payment);
        tv_rest_money_dec = (TextView) findViewById(R.id.tv_rest_money_dec);

        see_all_order = (TextView) findViewById(R.id.see_all_order);
        go_index = (TextView) findViewById(R.id.go_index);

        ll_gratuity_success = (LinearLayout) findViewById(R.id.ll_gratuity_success);
        gratuity_avatar = (ImageView) findViewById(R.id.gratuity_avatar);
        gratuity_name = (TextView) findViewById(R.id.gratuity_name);
        gratuity_money_success = (TextView) findViewById(R.id.gratuity_money_success);
        btn_back_one = (TextView) findViewById(R.id.btn_back_one);
    }

    /**
     * Sends the request only when both orderCode and userToken are non-empty, but it wires the two
     * navigation buttons either way, so they work even when nothing was fetched; rendering happens
     * later in the onOk callback.
     */
    public void getOrderDetails() {
        // 请求网络数据
        if (!TextUtils.isEmpty(orderCode) && !TextUtils.isEmpty(userToken)) {
            ApiDataOrder.getInstance().getSuccessPayOrderDetails(orderCode, userToken, new HttpCallBack() {
                @Override
                public void onOk(JSONObject result) throws JSONException {
                    LogUtil.i("getOrderDetails --->>> onOk" + result);
                    initViewData(result);
                }

                @Override
                public void onFail(JSONObject error) {
                    LogUtil.i("getOrderDetails --->>> onFail" + error);
                    // Shows the server's errorInfo text; if the error object has no such field,
                    // optString yields an empty string and the toast is blank.
                    Toast.makeText(PaySuccessActivity.this, error.optString("errorInfo"), Toast.LENGTH_LONG).show();
                }
            });
        }

        // 查看所有订单
        see_all_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order list and finishes this screen so that Back does not return to
                // the payment result.
                Intent intent = new Intent(PaySuccessActivity.this, OrderManagerActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // 去首页
        go_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the main screen and likewise finishes this one.
                Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Shows the order panel, hides the tip panel, fills the delivery details, dispatches by order
     * type, and sets the total last, so the total is shown even for an unknown type.
     */
    private void initViewData(JSONObject result) {
        lay_Success_order.setVisibility(View.VISIBLE);
        ll_gratuity_success.setVisibility(View.GONE);
        // A response without consignee is read as an empty object, so the address fields show
        // empty.
        JSONObject consignee = result.optJSONObject("consignee");
        if (consignee == null) {
            consignee = new JSONObject();
        }
        String provinceName = consignee.optString("provinceName");
        String cityName = consignee.optString("cityName");
        String countyName = consignee.optString("countyName");
        String townName = consignee.optString("townName");
        String address = consignee.optString("address");
        // Parts are joined with no separators, and missing parts are empty strings; for example
        // provinceName "A", cityName "B" and address "C" with the rest absent give "ABC".
        String fullAddress = provinceName + cityName + countyName + townName + address;
        // 收货信息
        tv_nameAndPhone.setText(consignee.optString("name") + "\t" + consignee.optString("mobile"));
        tv_address.setText(fullAddress);

        // For example, orderType 14 becomes "14", the first switch sets the flag to 1, and the
        // second switch calls initFindOrderView; any unmatched type leaves the flag at -1 and no
        // renderer runs.
        orderType = String.valueOf(result.optInt("orderType"));
        int orderTypeFlag = -1;
        switch (orderType) {
            case Normal_Order:
                orderTypeFlag = 0;
                break;
            case Find_Order:
                orderTypeFlag = 1;
                break;
            case OTO_Order:
                orderTypeFlag = 2;
                break;
        }
        switch (orderTypeFlag) {
            case 0:
                // 普通订单操作
                initNormalOrderView(result);
                break;
            case 1:
                // 发现订单操作
                initFindOrderView(result);
                break;
            case 2:
                // OTO订单操作
                initOTOOrderView(result);
                break;
        }
        // 订单金额
        id_price.setText("￥" + FormatMoneyUtils.getDecimalFormat(result.optDouble("totalAmount")));
    }

    /**
     * 普通订单
     *
     * @param result
     */
    private void initNormalOrderView(JSONObject result) {
        lay_success_earnestAndPayment.setVisibility(View.GONE);
        lay_earnest.setVisibility(View.GONE);
        lay_final_payment.setVisibility(View.GONE);


        ll_product.setVisibility(View.VISIBLE);
        JSONArray commonOrderArray = result.optJSONArray("itemLine");
        for (int i = 0; i < commonOrderArray.length(); i++) {
            JSONObject itemInfoObj = commonOrderArray.optJSONObject(i).optJSONObject("itemInfo");
            // Inflated with attachToRoot false so the row gets layout params from ll_product but
            // is added only once it is filled, at the end of the loop.
            View view = LayoutInflater.from(this).inflate(R.layout.layout_product_option, ll_product, false);
            ImageView img_product = (ImageView) view.findViewById(R.id.id_producturl);
            TextView tv_name = (TextView) view.findViewById(R.id.id_name);
            TextView tv_price = (TextView) view.findViewById(R.id.id_price);
            LinearLayout ll_style_container = (LinearLayout) view.findViewById(R.id.ll_select_style_container);
            TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
            String url = itemInfoObj.optString("imgUrl");
            x.image().bind(img_product, url, OptionUtils.getCommonOption());
            tv_name.setText(itemInfoObj.optString("itemName"));
            tv_count.setText("数量:" + itemInfoObj.optString("qty"));
            tv_price.setText("￥" + FormatMoneyUtils.getDecimalFormat(itemInfoObj.optString("unitPrice")));
            // isNull is true both for a missing key and for a JSON null, so items without spec
            // groups skip the whole block.
            if (!itemInfoObj.isNull("selectGroupList")){
                JSONArray selectGroupArray = itemInfoObj.optJSONArray("selectGroupList");
                for (int k = 0; k < selectGroupArray.length(); k++) {
                    JSONObject selectInfoObj = selectGroupArray.optJSONObject(k);
                    // Type "N" adds one text row "name : values" with its image hidden; a
                    // valueType other than "N" or "Y" adds nothing.
                    if (selectInfoObj.optString("valueType").equals("N")) { // 文字和图片一行加一个
                        View textView = LayoutInflater.from(this).inflate(R.layout.info_text_img_layout, ll_style_container, false);
                        TextView tv_text_name = (TextView) textView.findViewById(R.id.tv_style_name);
                        ImageView img_text_values = (ImageView) textView.findViewById(R.id.img_style_values);
                        tv_text_name.setText(selectInfoObj.optString("selectGroupName") + " : " + selectInfoObj.optString("selectGroupValues"));
                        img_text_values.setVisibility(View.GONE);
                        ll_style_container.addView(textView);
                    } else if (selectInfoObj.optString("valueType").equals("Y")) { // 文字和图片一行加多个
                        LinearLayout ll_horizontal = new LinearLayout(this);
                        ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
                        ll_horizontal.removeAllViews();
                        // 当类型为图片的时候找到相应的图片的url
                        String imgUrlStr = selectInfoObj.optString("selectGroupValues");
                        // String.split drops trailing empty strings, so "a.png;b.png;" still
                        // yields two URLs, but an empty value yields one empty URL.
                        String[] imgUrlArray = imgUrlStr.split(";");
                        for (int j = 0; j <imgUrlArray.length ; j++) {
                            View styleView = LayoutInflater.from(this).inflate(R.layout.info_text_img_layout, ll_style_container, false);
                            TextView tv_style_name = (TextView) styleView.findViewById(R.id.tv_style_name);
                            ImageView img_style_values = (ImageView) styleView.findViewById(R.id.img_style_values);
                            // 当为图片的时候只有第一个显示名字
                            if (j == 0) {
                                tv_style_name.setText(selectInfoObj.optString("selectGroupName") + " : ");
                            } else {
                                tv_style_name.setVisibility(View.GONE);
                            }
                            x.image().bind(img_style_values,imgUrlArray[j],OptionUtils.getCommonOption());
                            ll_horizontal.addView(styleView);
                        }
                        ll_style_container.addView(ll_horizontal);
                    }
                }
            }
            ll_product.addView(view);
        }
    }

    /**
     * 发现订单
     *
     * @param result
     */
    private void initFindOrderView(JSONObject result) {
        lay_success_earnestAndPayment.setVisibility(View.GONE);
        lay_earnest.setVisibility(View.GONE);
        lay_final_payment.setVisibility(View.GONE);

        ll_product.setVisibility(View.VISIBLE);
        if (!result.isNull("acutionItemLine")) {
            JSONArray acutionArray = result.optJSONArray("acutionItemLine");
            ll_product.removeAllViews();
            for (int k = 0; k < acutionArray.length(); k++) {
                ViewGroup rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_product_detail, ll_product, false);
                View viewWhite = rootView.findViewById(R.id.view_bg_white);
                ImageView imgProduct = (ImageView) rootView.findViewById(R.id.img_product);// 商品主题图
                TextView tvProductName = (TextView) rootView.findViewById(R.id.id_item_name);// 商品名称
                TextView tvProductCount = (TextView) rootView.findViewById(R.id.id_item_count_sale);// 商品购买件数
                LinearLayout llImgContainer = (LinearLayout) rootView.findViewById(R.id.ll_img_container);// 展示文字下面的分割的图片的容器
                TextView tvProductPrice = (TextView) rootView.findViewById(R.id.id_item_price);// 商品价格

                JSONObject productObj = acutionArray.optJSONObject(k);
                x.image().bind(imgProduct, productObj.optString("coverImage"), OptionUtils.getCommonOption());
                tvProductName.setText(productObj.optString("itemName"));
                // Quantity is shown as "X" plus the integer, for example qty 2 gives "X2".
                tvProductCount.setText("X" + productObj.optInt("qty"));
                // The price is printed straight from the double without FormatMoneyUtils, so 12.5
                // shows as "￥12.5".
                tvProductPrice.setText("￥" + productObj.optDouble("price"));
                String detailStr = "";
                // Types 1 to 4 select a label prefix for the value; any other or missing type
                // leaves no prefix, so only the value text is shown.
                if (!productObj.isNull("type")) {
                    if (productObj.optInt("type") == 1) {
                        detailStr = "长度：";
                    } else if (productObj.optInt("type") == 2) {
                        detailStr = "克：";
                    } else if (productObj.optInt("type") == 3) {
                        detailStr = "尺寸：";
                    } else if (productObj.optInt("type") == 4) {
                        detailStr = "其他：";
                    }
                }
                detailStr = detailStr + productObj.optString("value");
                View textView = LayoutInflater.from(this).inflate(R.layout.info_text_img_layout, llImgContainer, false);
                TextView tvStr = (TextView) textView.findViewById(R.id.tv_style_name);
                ImageView imgStyle = (ImageView) textView.findViewById(R.id.img_style_values);
                tvStr.setText(detailStr);
                imgStyle.setVisibility(View.GONE);
                llImgContainer.addView(textView);
                // The white spacer is hidden on the first row and shown on every later one, so it
                // appears only between rows.
                if (k == 0) {
                    viewWhite.setVisibility(View.GONE);
                } else {
                    viewWhite.setVisibility(View.VISIBLE);
                }
                ll_product.addView(rootView);
            }
        }
    }

    /**
     * OTO订单
     *
     * @param result
     */
    private void initOTOOrderView(JSONObject result) {
        // Expects "oboItem" with a "feeList" array; it binds the item image, then lets each fee
        // entry pick the deposit or final-payment panel.
        JSONObject oboItemObject = result.optJSONObject("oboItem");
        x.image().bind(img_url, oboItemObject.optString("imagePath"), OptionUtils.getCommonOption());
        JSONArray feeArray = oboItemObject.optJSONArray("feeList");
        for (int i = 0; i < feeArray.length(); i++) {
            JSONObject feeObj = feeArray.optJSONObject(i);
            int feeType = feeObj.optInt("feeType");
            // A feeType of 1 fills the deposit panel; a feeType of 2 fills the final-payment
            // panel. Both hide the product list and use the item name and remark; entries of any
            // other type leave the visibility unchanged.
            if (feeType == 1) {
                lay_success_earnestAndPayment.setVisibility(View.VISIBLE);
                lay_earnest.setVisibility(View.VISIBLE);
                lay_final_payment.setVisibility(View.GONE);
                ll_product.setVisibility(View.GONE);
                tv_name_earnest.setText(oboItemObject.optString("itemName"));
                tv_dec_earnest.setText(oboItemObject.optString("remark"));
                // payAmount is read as a string and passed to FormatMoneyUtils before the currency
                // sign is added.
                earnest_money.setText("￥" + FormatMoneyUtils.getDecimalFormat(feeObj.optString("payAmount")));
            } else if (feeType == 2) {
                lay_success_earnestAndPayment.setVisibility(View.VISIBLE);
                lay_earnest.setVisibility(View.GONE);
                lay_final_payment.setVisibility(View.VISIBLE);
                ll_product.setVisibility(View.GONE);
                tv_name_payment.setText(oboItemObject.optString("itemName"));
                tv_rest_money_dec.setText(oboItemObject.optString("remark"));
                rest_amount.setText("￥" + FormatMoneyUtils.getDecimalFormat(feeObj.optString("payAmount")));
            }
        }

    }

    // 获取打赏订单详情
    private void getGratuityDetails() {
        // 请求网络数据
        if (!TextUtils.isEmpty(orderCode) && !TextUtils.isEmpty(userToken)) {
            ApiDataOrder.getInstance().getGratuityDetails(orderCode, userToken, new HttpCallBack() {
                @Override
                public void onOk(JSONObject result) throws JSONException {
                    LogUtil.i("getOrderDetails --->>> onOk" + result + ll_gratuity_success.getVisibility());
                    initGratuityViewData(result);
                }

                @Override
                public void onFail(JSONObject error) {
                    LogUtil.i("getOrderDetails --->>> onFail" + error);
                    Toast.makeText(PaySuccessActivity.this, error.optString("errorInfo"), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Swaps the panels, shows the member avatar with the circle image option, and shows the name
     * and tip; the tip is set exactly as returned, with no currency sign or formatting.
     */
    private void initGratuityViewData(JSONObject result) {
        lay_Success_order.setVisibility(View.GONE);
        ll_gratuity_success.setVisibility(View.VISIBLE);
        // 设置打赏界面的头像， 名字， 打赏金额
        x.image().bind(gratuity_avatar, result.optString("avatarPath"), OptionUtils.getCircleOption());
        gratuity_name.setText(result.optString("memberName"));
        gratuity_money_success.setText(result.optString("tip"));

        // The back button only closes this screen; because it is wired inside the success path, it
        // has no listener when the request fails or is never sent.
        btn_back_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
