/*
 * Implements a bottom-anchored dialog that stacks an inflated panel over a full-screen translucent
 * view, and acts as the base for the other popups here. The constructor builds the view tree, sets
 * the window's gravity and background, and wires the optional close and price buttons. showMenu
 * and dismissMenu share the mDismissed flag with isShowing, so repeated calls neither stack nor
 * repeat animations. Subclasses add their own buttons and call super.onClick first, so the
 * background, close and price cases work in all of them.
 */
package com.alroza.jmall.views.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.order.OrderConfirmActivity;
import com.alroza.jmall.utils.DensityUtils;
import com.alroza.jmall.views.common.BaseDialog;

import java.util.Arrays;
import java.util.List;

import cn.lankton.flowlayout.FlowLayout;

/**
 * 定制菜单
 */
public class PopwinProduct extends BaseDialog implements View.OnClickListener {

    /**
     * The id for the dim background, so onClick can tell its clicks apart. It must not clash with
     * any id used in a panel layout.
     */
    private static final int BG_VIEW_ID = 101;
    private List<String> items;
    private View mPanel, mView, mBg;
    private FlowLayout mFlowLayout;
    private Context mContext;
    /**
     * Defaults to false, so tapping the dim area does nothing until
     * setCancelableOnTouchMenuOutside(true) is called.
     */
    private boolean mCancelableOnTouchOutside;
    /**
     * Starts true so the first showMenu call shows the dialog; it is flipped only in showMenu and
     * dismissMenu, so the back key, which dismisses without dismissMenu, leaves it false.
     */
    private boolean mDismissed = true;
    private int mLayoutId;

    /**
     * The context must be an Activity, because initView casts it to one whenever the input method
     * is active.
     */
    public PopwinProduct(Context context, int layoutId) {
        super(context);
        this.mContext = context;
        this.mLayoutId = layoutId;
        initView();
        // Anchors the window to the bottom and gives it a fully transparent background, so only
        // mBg shades the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        Drawable drawable = new ColorDrawable();
        drawable.setAlpha(0);
        getWindow().setBackgroundDrawable(drawable);
    }

    /**
     * Builds a full-screen FrameLayout holding mBg and then the panel. The panel is added second,
     * so it is drawn over mBg and takes the touches on its own area.
     */
    private View createView() {
        FrameLayout container = new FrameLayout(mContext);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        containerParams.gravity = Gravity.BOTTOM;
        container.setLayoutParams(containerParams);

        mBg = new View(mContext);
        mBg.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // An alpha of 136 out of 255 dims the screen to roughly 53 percent black.
        mBg.setBackgroundColor(Color.argb(136, 0, 0, 0));
        mBg.setId(BG_VIEW_ID);
        mBg.setOnClickListener(this);

        // The panel is inflated from the layout id given to the constructor. Subclasses later look
        // up their views inside it.
        mPanel = LayoutInflater.from(getContext()).inflate(mLayoutId, null, false);

        container.addView(mBg);
        container.addView(mPanel);

        return container;
    }

    private void initView() {

        // hide the soft keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            // This is the cast that requires an Activity. The keyboard is hidden only when some
            // view holds focus.
            View localView = ((Activity) mContext).getCurrentFocus();
            if (localView != null) {
                inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
            }
        }
        mView = createView();

        // The in animations are started here, and again in showMenu for every later show.
        mBg.startAnimation(createAlphaInAnimation());
        mPanel.startAnimation(createTranslationInAnimation());
        getWindow().setContentView(mView);

        // The close and price buttons are optional: layouts without them skip the binding.
        ImageView exit = (ImageView) findViewById(R.id.img_close);
        if (exit != null) {
            exit.setOnClickListener(this);
        }
        Button button_price = (Button) findViewById(R.id.btn_price);
        if (button_price != null) {
            button_price.setOnClickListener(this);
        }

    }

    /**
     * 是否可以取消
     */
    public PopwinProduct setCancelableOnTouchMenuOutside(boolean cancel) {
        mCancelableOnTouchOutside = cancel;
        return this;
    }

    /**
     * 添加菜单项
     */
    public PopwinProduct addItems(String... item) {
        // Null or empty varargs return early, leaving the flow layout untouched.
        if (item == null || item.length == 0) return this;
        items = Arrays.asList(item);
        // id_flowlayout is looked up inside the panel and must exist there, because addView on a
        // null result would throw.
        mFlowLayout = (FlowLayout) mPanel.findViewById(R.id.id_flowlayout);
        if (items != null && items.size() > 0) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < items.size(); i++) {
                TextView tv = (TextView) mInflater.inflate(R.layout.layout_flowlayout_item,
                        mFlowLayout, false);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                marginLayoutParams.setMargins(
                        DensityUtils.dip2px(getContext(), 10), 0,
                        DensityUtils.dip2px(getContext(), 10), 0);
                tv.setText(items.get(i));
                // Items are appended, so repeated calls add to the ones already shown.
                mFlowLayout.addView(tv);
            }
        }
        return this;
    }

    public void showMenu() {
        // Prevents a second show while already showing; a menu closed with the back key shows again.
        if (mDismissed || !isShowing()) {
            // The in animations play again, since dismissMenu left the out animations' end state.
            mBg.startAnimation(createAlphaInAnimation());
            mPanel.startAnimation(createTranslationInAnimation());
            show();
            mDismissed = false;
        }
    }

    /**
     * Handles the cases shared by every popup. Subclasses call this method before their own
     * switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case BG_VIEW_ID:
                if (mCancelableOnTouchOutside) {
                    dismissMenu();
                }
                break;
            case R.id.img_close:
                dismissMenu();
                break;
            case R.id.btn_price:
                // Starts order confirmation with an intent that carries no extras and leaves the
                // popup open.
                getContext().startActivity(new Intent(getContext(), OrderConfirmActivity.class));
                break;
            default:
                break;
        }
    }

    public void dismissMenu() {
        if (!mDismissed) {
            // dismiss() is called before the out animations start, and the flag is set last. A
            // second call while closed is skipped by the check above.
            dismiss();
            onDismiss();
            mDismissed = true;
        }
    }

    private void onDismiss() {
        mPanel.startAnimation(createTranslationOutAnimation());
        mBg.startAnimation(createAlphaOutAnimation());
    }

}
