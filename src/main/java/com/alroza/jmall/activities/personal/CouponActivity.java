/*
 * Shows coupons in three tabs, each a CouponFragment built for one status code, paged by a
 * ViewPager tied to a ViewpagerIndicator. The right title opens a rules page in WebViewActivity,
 * and setUnusedTitle lets a tab's count be written into its title.
 */
package com.alroza.jmall.activities.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.WebViewActivity;
import com.alroza.jmall.adapters.ViewPagerAdapter;
import com.alroza.jmall.views.custom.ViewpagerIndicator;
import com.alroza.jmall.views.fragments.CouponFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CouponActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    /**
     * Parallel arrays: tab i lists coupons of status usedStatus[i], so tab 1 shows status 3.
     */
    private String[] tabTitles = new String[]{"未使用","已过期","已使用"};
    private int[] usedStatus = new int[]{0,3,1};
    private ViewpagerIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.layout_tabpage_indicator);
        initView();
    }

    private void initView(){
        setTitle("优惠券");
        setRightTitle("使用规则",this);
        setRightIcon(R.mipmap.icon_coupon_rule,20);
        setRightColor(R.color.color_fabf40);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 3 keeps all three coupon pages alive instead of recreating them when swiped
        // away.
        mViewPager.setOffscreenPageLimit(3);

        List<Fragment> fragmentList = new ArrayList<>();
        for (int status : usedStatus) {
            CouponFragment fragment = CouponFragment.newInstance(status);
            fragmentList.add(fragment);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),fragmentList, Arrays.asList(tabTitles)));

        indicator = (ViewpagerIndicator) findViewById(R.id.indicator);
        indicator.setTabItemTitles(Arrays.asList(tabTitles));
        indicator.setViewPager(mViewPager,0);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("key", "101");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Maps a status code back to its tab index and appends the count; for example (5, 3) sets tab
     * 1 to "已过期(5)". Any other status changes nothing.
     */
    public void setUnusedTitle(int unusedCnt, int status) {
        if (status == 0) {
            indicator.setTabTitle(0, "未使用" + "(" + unusedCnt + ")");
        }else if (status == 3) {
            indicator.setTabTitle(1, "已过期" + "(" + unusedCnt + ")");
        }else if (status == 1) {
            indicator.setTabTitle(2, "已使用" + "(" + unusedCnt + ")");
        }
    }
}
