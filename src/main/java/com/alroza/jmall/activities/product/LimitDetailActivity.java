/*
 * Loads a customised item's page info by topicId. It hands the full response, the id and the
 * optional 3D model to a LimitWareFragment, which shows spec choice and price. A failed load
 * toasts the error and closes the screen. The activity stays registered with EventBus from
 * onCreate to onDestroy so spec selections can reach the 3D view.
 */
package com.alroza.jmall.activities.product;

import android.os.Bundle;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.entities.event.SpecSelEvent3D;
import com.alroza.jmall.utils.ApiDataTopic;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.fragments.LimitWareFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 有限定制(3D)商品页: 取商品详情后由 LimitWareFragment 展示规格选择和价格
 */
public class LimitDetailActivity extends BaseActivity {
    private LimitWareFragment wareFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_limit_detail);
        setTitle("定制");
        EventBus.getDefault().register(this);
        // Final because the callback reads it; it is 0 when the intent carries no topicId.
        final int topicId = getIntent().getIntExtra("topicId", 0);
        String token = SharePrefUtil.getString(this, "token", "");
        ApiDataTopic.getInstance().getItemPageInfo(token, topicId, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) {
                // Here model3d is read from the top level of the response, not from an itemInfo
                // object as on the crowdfunding and flash screens.
                String model = result.isNull("model3d") ? null : result.optString("model3d");
                wareFragment = LimitWareFragment.newInstance(result.toString(), topicId, model);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_ware, wareFragment).commitAllowingStateLoss();
            }

            @Override
            public void onFail(JSONObject error) {
                Toast.makeText(LimitDetailActivity.this, error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * 3D 模型在用时, 商品页选好的规格交给它渲染
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpecSelect3D(SpecSelEvent3D event) {
        // The event's contents are not read; load3D takes no arguments.
        wareFragment.load3D();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
