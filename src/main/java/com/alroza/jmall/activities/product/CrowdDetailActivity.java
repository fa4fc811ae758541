/*
 * Shows a crowdfunding item and lets the user back it. onCreate reads fundingId and fetches the
 * detail. On success it builds a CrowdWareFragment from the whole response plus the status,
 * percent and sales count in crowdfundingInfo; on failure it toasts and closes. The fragment calls
 * timeOut, which enables the support button only while the status is "众筹中". onClick checks that
 * specs are chosen, then packs the selection, price, count, SKU list and topic data into a Bundle
 * for FundOrderConfirmActivity. item and wareFragment stay null until the detail arrives.
 */
package com.alroza.jmall.activities.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.order.FundOrderConfirmActivity;
import com.alroza.jmall.entities.event.SpecSelEvent3D;
import com.alroza.jmall.utils.ApiDataTopic;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.utils.ToastUtils;
import com.alroza.jmall.views.fragments.CrowdWareFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 众筹商品详情: 商品及规格(CrowdWareFragment), 众筹中可"支持"(选好规格和份数后去确认订单)
 */
public class CrowdDetailActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private int fundingId;
    /**
     * The itemInfo object from the detail response; onClick reads the item name, first image URL
     * and topicType from it.
     */
    private JSONObject item;
    private CrowdWareFragment wareFragment;
    private TextView tv_support;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentLayout(R.layout.activity_crowd_detail);
        setTitle("众筹");
        // Registered before the request so a SpecSelEvent3D can reach onSpecSelect3D; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // Defaults to 0 when the intent carries no fundingId.
        fundingId = getIntent().getIntExtra("fundingId", 0);
        tv_support = (TextView) findViewById(R.id.tv_support);
        tv_support.setOnClickListener(this);
        String token = SharePrefUtil.getString(context, "token", "");
        ApiDataTopic.getInstance().getDetailInfo(String.valueOf(fundingId), token, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) {
                JSONObject info = result.optJSONObject("crowdfundingInfo");
                item = result.optJSONObject("itemInfo");
                // A JSON null model3d becomes a Java null, not the text optString would give, so
                // the fragment can tell there is no model.
                String model = item.isNull("model3d") ? null : item.optString("model3d");
                wareFragment = CrowdWareFragment.newInstance(result.toString(), fundingId, model,
                        info.optString("status"), info.optString("percent"), info.optInt("salesCount"));
                // commitAllowingStateLoss lets the add go through even when the response arrives
                // after the activity has saved its state.
                getSupportFragmentManager().beginTransaction().add(R.id.fl_ware, wareFragment).commitAllowingStateLoss();
            }

            @Override
            public void onFail(JSONObject error) {
                Toast.makeText(context, error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * CrowdWareFragment 取到众筹状态后回调: 只有众筹中可以支持
     */
    public void timeOut(String percent, int people, String status) {
        // For example, status "众筹中" gives an enabled button labelled "支持". Any other status
        // disables the button and shows that status text as its label.
        boolean funding = status.equals("众筹中");
        tv_support.setEnabled(funding);
        tv_support.setText(funding ? "支持" : status);
    }

    /**
     * 3D 模型在用时, 商品页选好的规格交给它渲染
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpecSelect3D(SpecSelEvent3D event) {
        wareFragment.load3D();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Clicks before the detail has loaded are ignored, because there is no fragment yet to
        // read selections from.
        if (wareFragment == null) {
            return;
        }
        if (!wareFragment.checkRequire()) {
            ToastUtils.showToast(context, "请选择商品规格");
            return;
        }
        try {
            String price = wareFragment.getSelectPrice();
            JSONObject ware = new JSONObject();
            ware.put("ware", wareFragment.getSelectContent());
            ware.put("name", item.optString("itemName"));
            ware.put("price", price);
            // The order screen gets only the first image URL of the item.
            ware.put("image", item.optJSONArray("imgUrls").optString(0));
            ware.put("count", wareFragment.getSelectCount());
            Bundle bundle = new Bundle();
            // Count and price go both inside the ware JSON and as separate extras.
            bundle.putInt("count", wareFragment.getSelectCount());
            bundle.putString("price", price);
            bundle.putInt("topicId", fundingId);
            bundle.putInt("topicType", item.optInt("topicType"));
            bundle.putString("skuArray", wareFragment.generateGroupSkuList().toString());
            // The ware object is sent as the only element of a JSON array string.
            bundle.putString("ware", new JSONArray().put(ware).toString());
            startActivity(new Intent(context, FundOrderConfirmActivity.class).putExtras(bundle));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
