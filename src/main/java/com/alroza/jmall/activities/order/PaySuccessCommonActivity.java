/*
 * Shows the details of an order after payment. The order code comes from the launching intent and
 * the token from shared preferences. getOrderDetails requests the order, and on success
 * initViewData fills in the consignee name, phone and address. It then builds one product row per
 * item, with a different layout for orderType 11 and for orderType 14, and finishes with the total
 * amount. initView must have bound the views before any response is applied, which is why onCreate
 * calls it first.
 */
package com.alroza.jmall.activities.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.utils.ApiDataOrder;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.SharePrefUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class PaySuccessCommonActivity extends BaseActivity {
    
    /**
     * Bound once in initView and written only by initViewData when the response arrives.
     */
    private TextView pay_status,tv_nameAndPhone,tv_address,id_coupon,id_shoubi,id_price;
    /**
     * orderCode is read from the ORDER_CODE intent extra and userToken from the "token"
     * preference, which defaults to an empty string.
     */
    private String orderCode, userToken;// 获取订单信息用到的orderCode
    /**
     * Rows are appended to this layout, one inflated view per item in the response.
     */
    private LinearLayout ll_product; // 商品信息的布局, 要循环addview
    /**
     * Intent extra key under which a caller passes the order code to this screen.
     */
    public static final String ORDER_CODE = "orderCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_commonorder_success);
        // The views must be bound before the request starts, because the success callback writes
        // straight into them.
        initView();
        getOrderDetails();
    }

    private void initView() {
        setTitle("支付成功");
        pay_status = (TextView) findViewById(R.id.pay_status);
        tv_nameAndPhone = (TextView) findViewById(R.id.tv_nameAndPhone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_product =  (LinearLayout) findViewById(R.id.ll_product);
        id_coupon = (TextView) findViewById(R.id.id_coupon);
        id_shoubi = (TextView) findViewById(R.id.id_shoubi);
        id_price = (TextView) findViewById(R.id.id_price);
    }

    /**
     * 获得订单基本信息
     */
    public void getOrderDetails(){
        orderCode = getIntent().getStringExtra(ORDER_CODE);
        userToken = SharePrefUtil.getString(this, "token", "");
        // Without both an order code and a token no request is sent, and the screen keeps its
        // layout defaults.
        if (TextUtils.isEmpty(orderCode) || TextUtils.isEmpty(userToken)) {
            return;
        }
        ApiDataOrder.getInstance().getSuccessPayOrderDetails(orderCode, userToken, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                LogUtil.i("getOrderDetails --->>> onOk" + result);
                initViewData(result);
            }

            @Override
            public void onFail(JSONObject error) {
                // A failure is only logged, so the address, product and total views stay as
                // inflated.
                LogUtil.i("getOrderDetails --->>> onFail" + error);
            }
        });
    }

    private void initViewData(JSONObject result) {
        // The address and name lines below all read from this consignee object.
        JSONObject consignee = result.optJSONObject("consignee"); //  收货人信息
        String provinceName = consignee.optString("provinceName");
        String cityName = consignee.optString("cityName");
        String countyName = consignee.optString("countyName");
        String townName = consignee.optString("townName");
        String address = consignee.optString("address");
        // The parts are joined with no separator, and optString yields "" for a missing key. For
        // example, a missing townName makes the string provinceName+cityName+countyName+address.
        String fullAddress = provinceName + cityName + countyName + townName + address;
        // The name and mobile number share one line, separated by a tab.
        tv_nameAndPhone.setText(consignee.optString("name") + "\t" + consignee.optString("mobile"));
        tv_address.setText(fullAddress);

        // The int type is compared as a string. A missing orderType gives optInt 0, so the string
        // is "0", which matches neither branch; only the address and the total are then shown.
        String orderType = String.valueOf(result.optInt("orderType")); // 判断订单类型
        if (orderType.equals("11")) { // 普通订单
            JSONArray commonOrderArray = result.optJSONArray("itemLine");
            // Each itemLine entry's itemInfo object becomes one layout_product_option row.
            for (int i = 0; i < commonOrderArray.length(); i++) {
                JSONObject itemInfoObj = commonOrderArray.optJSONObject(i).optJSONObject("itemInfo");
                // Inflated with attachToRoot false so it takes ll_product's layout params, and
                // added only once filled in.
                View view = LayoutInflater.from(this).inflate(R.layout.layout_product_option, ll_product, false);
                ImageView img_product = (ImageView)view.findViewById(R.id.id_producturl);
                TextView tv_name = (TextView)view.findViewById(R.id.id_name);
                TextView tv_price = (TextView)view.findViewById(R.id.id_price);
                LinearLayout ll_style_container = (LinearLayout) view.findViewById(R.id.ll_select_style_container);
                TextView tv_count = (TextView) view.findViewById(R.id.tv_count);

                String url = itemInfoObj.optString("imgUrl"); // 图片URL
                x.image().bind(img_product, url, OptionUtils.getCommonOption());
                tv_name.setText(itemInfoObj.optString("itemName")); //名字
                tv_count.setText("数量" + ":" + itemInfoObj.optString("qty")); // 数量
                tv_price.setText("￥" + itemInfoObj.optString("unitPrice")); // 单价

                // isNull is true for both a missing key and a JSON null, so items without
                // attribute groups skip this block.
                if (!itemInfoObj.isNull("selectGroupList")) {
                    JSONArray selectGroupArray = itemInfoObj.optJSONArray("selectGroupList"); // 其他属性
                    for (int k = 0; k < selectGroupArray.length(); k++) {
                        JSONObject selectInfoObj = selectGroupArray.optJSONObject(k);
                        // valueType "N" means a text attribute. It becomes a single row "group
                        // name : values" with its image view hidden.
                        if (selectInfoObj.optString("valueType").equals("N")) { // 如果没图片
                            View textView = LayoutInflater.from(PaySuccessCommonActivity.this).
                                    inflate(R.layout.info_text_img_layout, ll_style_container, false);
                            TextView tv_text_name = (TextView) textView.findViewById(R.id.tv_style_name);
                            ImageView img_text_values = (ImageView) textView.findViewById(R.id.img_style_values);
                            tv_text_name.setText(selectInfoObj.optString("selectGroupName") + " : " + selectInfoObj.optString("selectGroupValues"));
                            img_text_values.setVisibility(View.GONE);
                            ll_style_container.addView(textView);
                        } else if (selectInfoObj.optString("valueType").equals("Y")) { // 如果有图片动态添加
                            LinearLayout ll_horizontal = new LinearLayout(PaySuccessCommonActivity.this);
                            ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
                            ll_horizontal.removeAllViews();
                            String imgUrlStr = selectInfoObj.optString("selectGroupValues");
                            // Splitting on ";" turns "a;b" into two cells. String.split drops
                            // trailing empty strings, so "a;b;" also yields two.
                            String[] imgUrlArray = imgUrlStr.split(";");
                            for (int j = 0; j < imgUrlArray.length; j++) {
                                View styleView = LayoutInflater.from(PaySuccessCommonActivity.this).
                                        inflate(R.layout.info_text_img_layout, ll_style_container, false);
                                TextView tv_style_name = (TextView) styleView.findViewById(R.id.tv_style_name);
                                ImageView img_style_values = (ImageView) styleView.findViewById(R.id.img_style_values);
                                // Only the first cell carries the group label, so the label
                                // appears once, ahead of all the images.
                                if (j == 0) {
                                    tv_style_name.setText(selectInfoObj.optString("selectGroupName") + " : ");
                                } else {
                                    tv_style_name.setVisibility(View.GONE);
                                }
                                //用xUtils加载图片
                                x.image().bind(img_style_values, imgUrlArray[j], OptionUtils.getCommonOption());
                                ll_horizontal.addView(styleView);
                            }
                            ll_style_container.addView(ll_horizontal);
                        }
                    }
                }
                // Added after all attribute rows are attached, so the row is complete when it
                // enters ll_product.
                ll_product.addView(view);
            }
        } else if (orderType.equals("14") && !result.isNull("acutionItemLine")) { // 拍卖订单

            JSONArray acutionArray = result.optJSONArray("acutionItemLine");
            // Clears any rows already in ll_product before the auction rows are added.
            ll_product.removeAllViews();
            for (int i = 0; i < acutionArray.length(); i++) {
                ViewGroup rootView = (ViewGroup) LayoutInflater.from(PaySuccessCommonActivity.this).inflate(R.layout.layout_product_detail, ll_product, false);
                View viewWhite = rootView.findViewById(R.id.view_bg_white);
                ImageView  imgProduct = (ImageView) rootView.findViewById(R.id.img_product);
                TextView tvProductName = (TextView) rootView.findViewById(R.id.id_item_name);
                TextView tvProductCount = (TextView) rootView.findViewById(R.id.id_item_count_sale);
                LinearLayout llImgContainer = (LinearLayout) rootView.findViewById(R.id.ll_img_container);
                TextView tvProductPrice = (TextView) rootView.findViewById(R.id.id_item_price);

                JSONObject productObj = acutionArray.optJSONObject(i);
                x.image().bind(imgProduct, productObj.optString("coverImage"), OptionUtils.getCommonOption());
                tvProductName.setText(productObj.optString("itemName"));
                // The quantity is shown as an int with an "X" prefix, so qty 2 displays "X2".
                tvProductCount.setText("X" + productObj.optInt("qty"));
                tvProductPrice.setText("￥" + productObj.optDouble("price"));
                String detailStr = "";
                // Types 1 to 4 choose a label prefix. Any other value, or a missing type, leaves
                // the prefix empty, so only the value is shown.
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
                // For example, type 2 with value "5" displays "克：5".
                detailStr += productObj.optString("value");
                View textView = LayoutInflater.from(PaySuccessCommonActivity.this).inflate(R.layout.info_text_img_layout, llImgContainer, false);
                TextView tvStr = (TextView) textView.findViewById(R.id.tv_style_name);
                ImageView imgStyle= (ImageView) textView.findViewById(R.id.img_style_values);
                tvStr.setText(detailStr);
                imgStyle.setVisibility(View.GONE);
                llImgContainer.addView(textView);
                // The white spacer is hidden on the first row and shown on every later row, so it
                // only appears between rows.
                if (i == 0) {
                    viewWhite.setVisibility(View.GONE);
                } else {
                    viewWhite.setVisibility(View.VISIBLE);
                }
                ll_product.addView(rootView);
            }
        }
        // Set for every order type, including ones that matched neither branch.
        id_price.setText("￥" + result.optDouble("totalAmount"));
    }
}
