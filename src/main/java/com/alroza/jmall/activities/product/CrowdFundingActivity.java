/*
 * Fetches the crowdfunding list with the saved token and turns each entry of the reply's
 * "response" array into a FundingEntity, wrapped in its own CrowdFundingFragment page. The pager
 * gets its adapter only after a successful reply. Until then, or when the reply carries an error
 * shown as a toast, the pager stays empty.
 */
package com.alroza.jmall.activities.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.adapters.ViewPagerAdapter;
import com.alroza.jmall.entities.FundingEntity;
import com.alroza.jmall.utils.ApiDataTopic;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.fragments.CrowdFundingFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 众筹活动列表: 每个活动一页(CrowdFundingFragment), 左右翻看
 */
public class CrowdFundingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_crowd_funding);
        setTitle("众筹");
        final ViewPager viewPager = (ViewPager) findViewById(R.id.vp_funding);
        String token = SharePrefUtil.getString(this, "token", "");
        ApiDataTopic.getInstance().getCrowdFundingList(token, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                if (!isErrorNull(result)) {
                    Toast.makeText(CrowdFundingActivity.this, getErrorString(result), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Reads "response" from the reply. Fields missing from an entry fall back to 0
                    // from optInt and to an empty string from optString.
                    JSONArray array = new JSONObject(result).optJSONArray("response");
                    List<Fragment> fragments = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        FundingEntity entity = new FundingEntity();
                        entity.setTopicId(obj.optInt("topicId"));
                        entity.setImgUrl(obj.optString("imgUrl"));
                        entity.setPercentage(obj.optString("percentage"));
                        entity.setNumber(obj.optInt("number"));
                        entity.setSum(obj.optInt("sum"));
                        entity.setContent(obj.optString("content"));
                        // Pages follow the order in which the server lists the entries, one page
                        // per entry.
                        fragments.add(CrowdFundingFragment.newInstance(entity));
                    }
                    // Uses the adapter constructor without titles, unlike the titled tabs in
                    // MyFocusActivity.
                    viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
