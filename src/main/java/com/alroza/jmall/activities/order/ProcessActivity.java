/*
 * Shows delivery progress for a single order. The intent action chooses between two requests, both
 * keyed by the "order_NO_base" extra, and each request shows a loading dialog until its onFinished
 * call. setOtoViewData fills the carrier and tracking number and lists progressList through
 * ProcessStatusAdapter. setNormalData does the same from logisticsStatusList through
 * ProcessNormalAdapter. The product image and name come from intent extras and head the screen.
 */
package com.alroza.jmall.activities.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.adapters.ProcessNormalAdapter;
import com.alroza.jmall.adapters.ProcessStatusAdapter;
import com.alroza.jmall.utils.ApiDataOrder;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class ProcessActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ImageView productIcon;
    private TextView companyName;
    private TextView packageNo, tvNamePro;
    /**
     * Read in onCreate before either request is issued, and passed to both.
     */
    private String token;
    /**
     * Taken from the "img_url" and "product_name" extras and shown in the header.
     */
    private String imgUrl, productName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_process);
        token = SharePrefUtil.getString(this, "token", "");

        Intent intent = getIntent();
        if (null != intent) {
            imgUrl = intent.getStringExtra("img_url");
            productName = intent.getStringExtra("product_name");
            // Any action other than these two sends no request, so only the header is filled.
            if ("android.intent.action.PROCESS".equals(intent.getAction())) { // O2O 点击查看进度
                String orderNo = intent.getStringExtra("order_NO_base");
                getOtoData(orderNo);
            } else if ("android.intent.action.ACTIONNORMAL".equals(intent.getAction())) {
                String orderNO = intent.getStringExtra("order_NO_base");
                getNormalData(orderNO); // 普通订单进度列表
            }
        }
        // Runs after the request is issued. The result handlers write to the views bound here.
        initView();
    }

    private void initView() {
        setTitle(getString(R.string.see_process));
        productIcon = (ImageView) findViewById(R.id.id_product_img);
        tvNamePro = (TextView) findViewById(R.id.tv_name_product);
        companyName = (TextView) findViewById(R.id.id_companyName);
        packageNo = (TextView) findViewById(R.id.id_packageNo);

        x.image().bind(productIcon,imgUrl, OptionUtils.getCommonOption());
        tvNamePro.setText(productName);
        recyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The progress entries are listed top to bottom.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void getOtoData(String orderNO) {
        // A new dialog is created for each request and is dismissed in onFinished, whether the
        // call succeeded or failed.
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.show(getSupportFragmentManager(), "progress");
        ApiDataOrder.getInstance().progress(token, orderNO, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) {
                setOtoViewData(result);
            }

            @Override
            public void onFail(JSONObject error) {

            }

            @Override
            public void onFinished() {
                super.onFinished();
                loadingDialog.dismiss();
            }
        });
    }

    private void getNormalData(String orderNO) {
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.show(getSupportFragmentManager(), "detailList");
        ApiDataOrder.getInstance().planDetailOrderHttp(orderNO, token, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                LogUtil.i("普通订单 查看进度  ----->>> result" +result.toString());
                setNormalData(result);
            }

            @Override
            public void onFail(JSONObject error) {

            }

            @Override
            public void onFinished() {
                super.onFinished();
                loadingDialog.dismiss();
            }
        });
    }

    private void setOtoViewData(JSONObject resultObj) {
        x.image().bind(productIcon,imgUrl,OptionUtils.getCommonOption());
        tvNamePro.setText(productName);

        // Like setNormalData, this tolerates a missing express or progressList.
        JSONObject expressObj = resultObj.optJSONObject("express");
        // A missing express object leaves the carrier and tracking number lines as in the layout.
        if (expressObj != null) {
            companyName.setText("承运公司 : " + expressObj.optString("companyName"));
            packageNo.setText("物流单号 : " + expressObj.optString("packageNo"));
        }

        JSONArray statusArray = resultObj.optJSONArray("progressList");
        JSONArray array = new JSONArray();
        // The null check sits in the loop condition, so a missing progressList yields an empty
        // array and an empty adapter is still set.
        for (int i = 0; statusArray != null && i < statusArray.length(); i++) {
            array.put(statusArray.optJSONObject(i));
        }
        recyclerView.setAdapter(new ProcessStatusAdapter(this, array));
    }

    private void setNormalData(JSONObject resultObj) {

        // Starting from an empty object lets the isNull checks below run even when express is
        // absent.
        JSONObject expressObj = new JSONObject();
        if (!resultObj.isNull("express")) {
            expressObj = resultObj.optJSONObject("express");
        }
        if (!expressObj.isNull("companyName")) {
            companyName.setText("承运公司 : " + expressObj.optString("companyName"));
        }
        if (!expressObj.isNull("packageNo")) {
            packageNo.setText("物流单号 : " + expressObj.optString("packageNo"));
        }
        JSONArray normalArr = new JSONArray();
        // The adapter is set only when the list is present, so an absent list leaves the
        // RecyclerView with no adapter.
        if (!resultObj.isNull("logisticsStatusList")) {
            JSONArray array = resultObj.optJSONArray("logisticsStatusList");
            for (int i = 0; i < array.length(); i++) {
                normalArr.put(array.optJSONObject(i));
            }
            recyclerView.setAdapter(new ProcessNormalAdapter(this, normalArr));
        }
    }
}
