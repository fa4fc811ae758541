/*
 * Base screen that sets a shared layout with a title bar and a content container, keeps the title
 * and right-hand widgets, and offers setters for them. Subclasses must call super.onCreate before
 * setContentLayout or any setter, because the views are looked up there. Content layouts are
 * inflated into the container beneath the title bar rather than replacing the whole screen.
 */
package com.alroza.jmall.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.fred.widget.TitleBar;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 带标题栏(返回, 标题, 右侧文字/图标/图片)的页面基类, 内容由 setContentLayout 放到标题栏下面.
 */
public class BaseActivity extends AppCompatActivity {
    private TextView tv_title;
    private TextView tv_right;
    private ImageView iv_right;
    private ViewGroup content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        ((TitleBar) findViewById(R.id.base_title_bar)).bindActivity(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        content = (ViewGroup) findViewById(R.id.base_content);
    }

    public void setContentLayout(int layoutId) {
        // Inflating with a parent attaches the views to the container, so calling this twice
        // stacks both layouts.
        getLayoutInflater().inflate(layoutId, content);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Calls super so the activity's own title stays in step with the custom title text.
        super.setTitle(title);
        tv_title.setText(title);
    }

    public void setRightTitle(String title, View.OnClickListener listener) {
        // The right-hand text is made visible here on every call, and the same listener handles
        // its clicks.
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(title);
        tv_right.setOnClickListener(listener);
    }

    public void setRightColor(int colorId) {
        tv_right.setTextColor(ContextCompat.getColor(this, colorId));
    }

    /**
     * 右侧文字左边的图标, size 单位 dp.
     */
    public void setRightIcon(int resId, int size) {
        Drawable drawable = ContextCompat.getDrawable(this, resId);
        // Compound drawables need explicit bounds; with size 20 the icon is drawn 20dp square,
        // converted to pixels for the screen density.
        drawable.setBounds(0, 0, DensityUtil.dip2px(size), DensityUtil.dip2px(size));
        tv_right.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 右侧图片(如头像), 加载中或失败时显示 defaultId.
     */
    public void setRightImage(int defaultId, String url) {
        iv_right.setVisibility(View.VISIBLE);
        // Loads asynchronously; defaultId shows while loading and stays if the url fails.
        x.image().bind(iv_right, url, new ImageOptions.Builder()
                .setLoadingDrawableId(defaultId)
                .setFailureDrawableId(defaultId)
                .build());
    }
}
