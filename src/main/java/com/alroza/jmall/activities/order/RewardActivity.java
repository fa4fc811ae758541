/*
 * Shows a fixed set of reward amounts as swipeable pages in a ViewPager with a zoom-out page
 * transformer. PriceAdapter turns each amount into a centered TextView. The parent layout forwards
 * its touch events to the pager, so swipes that start outside the pager's bounds still move it.
 */
package com.alroza.jmall.activities.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.views.custom.ZoomOutPageTransformer;

public class RewardActivity extends BaseActivity {
    private ViewPager viewPager;
    private RelativeLayout viewpagerParent;

    /**
     * Thirteen amounts, one page each, displayed with String.valueOf, so 3.5f shows "3.5".
     */
    private float[] priceArray = new float[]{2f,3.5f,4f,5.5f,6.6f,8.8f,16.8f,52f,131.4f,256f,313f,404.1f,505.5f};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_reward);
        initView();
    }

    private void initView() {
        setTitle("打赏金");

        viewpagerParent = (RelativeLayout) findViewById(R.id.viewpager_parent);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        viewPager.setAdapter(new PriceAdapter(RewardActivity.this,priceArray));

        // A limit equal to the page count keeps every page instantiated rather than destroyed when
        // it goes offscreen.
        viewPager.setOffscreenPageLimit(priceArray.length);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.dip2));
        //添加放大缩小动画
        viewPager.setPageTransformer(true,new ZoomOutPageTransformer());

        //让viewPagerParent也能响应viewPager的事件
        viewpagerParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event the parent receives is passed to the pager, and its return value
                // reports whether the event was consumed.
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * Builds pages from a float array, one TextView per entry, in array order.
     */
    class PriceAdapter extends PagerAdapter{
        private float[] datas;
        private Context context;
        public PriceAdapter(Context context,float[] array){
            this.context=context;
            this.datas = array;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // position runs from 0 to getCount() - 1, so it indexes datas directly.
            float price = datas[position];
            TextView textView=new TextView(context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setText(String.valueOf(price));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            // The view is added to the container and also returned as the page key, which
            // isViewFromObject matches by identity.
            container.addView(textView);
            return textView;
        }

        @Override
        public int getCount() {
            return datas.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view ==object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view=(View)object;
            // Removes the page's view when the pager discards that position.
            container.removeView(view);
        }
    }

}
