/*
 * Shows the user's orders in six tabs: all, awaiting payment, awaiting shipment, awaiting receipt,
 * refunds and one-to-one. A ViewPager holds the tabs, and a ViewpagerIndicator pairs with it. The
 * titles and fragments are added in the same order, so the index of each title matches its page,
 * and the intent extra picks the starting index. An OrderDisplayEvent switches between the
 * empty-state layout and the tab layout, depending on whether data exists.
 */
package com.alroza.jmall.activities.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.MainActivity;
import com.alroza.jmall.adapters.ViewPagerAdapter;
import com.alroza.jmall.entities.OrderDetail;
import com.alroza.jmall.entities.event.OrderDisplayEvent;
import com.alroza.jmall.views.custom.ViewpagerIndicator;
import com.alroza.jmall.views.fragments.CustomOrderFragment;
import com.alroza.jmall.views.fragments.OrderAllLoadFragment;
import com.alroza.jmall.views.fragments.OrderPaymentFragment;
import com.alroza.jmall.views.fragments.OrderReceiptFragment;
import com.alroza.jmall.views.fragments.RefundOrderFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 展示订单记录
 */
public class OrderManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The int extra picks the starting tab index, 0 to 5 (5 the one-to-one orders); it defaults to 0, the "全部" tab.
     */
    public static final String KEY_ORDER_TYPE = "orderTypeKey";
    public static final String FILE_CATEGORY = "fileCategory";
    public static final String ORDER_NO = "orderNo";
    private static final String TAG = "OrderManageActivity";
    public static final String ACTION_PROCESS = "android.intent.action.PROCESS";

    private ViewpagerIndicator indicator;
    private ViewPager mViewPager;
    private RelativeLayout layNoData;
    private TextView tv_go_home;
    private LinearLayout layDisplay;
    /**
     * Pages by tab index; the order must match mTitles.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private List<OrderDetail> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_order_manage);
        EventBus.getDefault().register(this);
        // Starting tab index; it defaults to 0 when the extra is absent.
        int type = getIntent().getIntExtra(KEY_ORDER_TYPE, 0);
        initView(type);
    }

    /**
     * Fragments report whether they have data; this toggles the empty view and the list area as
     * opposites.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderDisplayChangeEvent(OrderDisplayEvent event) {
        if (event.getHasData()) {
            layNoData.setVisibility(View.GONE);
            layDisplay.setVisibility(View.VISIBLE);
        } else {
            layNoData.setVisibility(View.VISIBLE);
            layDisplay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView(int type) {
        setTitle(getString(R.string.order));
        // Fills mTitles first, because the indicator and adapter read it just below.
        initTitles();
        layNoData = (RelativeLayout) findViewById(R.id.lay_noData);
        tv_go_home = (TextView) findViewById(R.id.tv_finish);
        tv_go_home.setOnClickListener(this);
        layDisplay = (LinearLayout) findViewById(R.id.lay_display);
        indicator = (ViewpagerIndicator) findViewById(R.id.indicator);
        indicator.setTabItemTitles(mTitles);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // The empty view shows until an OrderDisplayEvent reports data.
        layNoData.setVisibility(View.VISIBLE);
        // The all and awaiting-shipment tabs share one fragment class, told apart by the title
        // argument.
        OrderAllLoadFragment fragmentAll = OrderAllLoadFragment.newInstance("全部");
        OrderPaymentFragment fragmentPayment = new OrderPaymentFragment();
        OrderAllLoadFragment fragmentDelivery = OrderAllLoadFragment.newInstance("待发货");
        OrderReceiptFragment fragmentReceipt = new OrderReceiptFragment();
        RefundOrderFragment fragment = new RefundOrderFragment();
        fragmentList.add(fragmentAll);
        fragmentList.add(fragmentPayment);
        fragmentList.add(fragmentDelivery);
        fragmentList.add(fragmentReceipt);
        fragmentList.add(fragment);
        fragmentList.add(new CustomOrderFragment());
        // Keeps one page on each side of the current one loaded.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragmentList, mTitles));
        // Binds the indicator and selects the tab given by type.
        indicator.setViewPager(mViewPager, type);
    }

    private void initTitles() {
        mTitles.add("全部");
        mTitles.add("待付款");
        mTitles.add("待发货");
        mTitles.add("待收货");
        mTitles.add("退款售后");
        mTitles.add("一对一");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_finish:
                // Opens the main screen and closes this one.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }
}
