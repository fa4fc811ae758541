/*
 * Builds a bottom popup for choosing a material, a size, a standard and a quantity, on top of the
 * dialog, dim background and close handling that PopwinProduct supplies. Callers construct it with
 * a layout id and then fill the lists with addMaterials, addSize and addStandard, which look up
 * views in that layout. The quantity is kept as text in the count view and parsed again on every
 * click. The plus and minus images, and the buy button, route clicks through onClick, which lets
 * the parent handle its cases first.
 */
package com.alroza.jmall.views.custom;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.order.OrderConfirmActivity;
import com.alroza.jmall.adapters.TagAdapter;
import com.alroza.jmall.utils.DensityUtils;
import com.alroza.jmall.views.common.TagFlowLayout;

import java.util.List;

import cn.lankton.flowlayout.FlowLayout;

/**
 * 定制菜单
 */
public class PopwinFunding extends PopwinProduct {

    private static final int BG_VIEW_ID = 101;
    private Context mContext;
    private int mLayoutId;
    private TextView mAddCount;
    private ImageView mPlus, mMinus;
    private int mNumber;
    private TagFlowLayout mFlowMaterials;
    private TagFlowLayout mFlowSize;

    /**
     * The super constructor sets the content view and runs PopwinProduct's own private initView.
     * This class's private initView runs only afterwards, so the buttons it binds already exist in
     * the window.
     */
    public PopwinFunding(Context context, int layoutId) {
        super(context, layoutId);
        this.mContext = context;
        this.mLayoutId = layoutId;
        initView();
    }

    private void initView() {
        Button buy = (Button) findViewById(R.id.btn_buy);
        buy.setOnClickListener(this);
        mAddCount = (TextView) findViewById(R.id.id_cnt);
        mPlus = (ImageView) findViewById(R.id.id_add);
        mMinus = (ImageView) findViewById(R.id.id_minus);
        mPlus.setOnClickListener(this);
        mMinus.setOnClickListener(this);
    }

    /**
     * Must be called after construction because it looks up flow_materials in the content view.
     * Each call replaces the adapter with one built from the given list. A max select count of 1
     * lets at most one material be chosen at a time.
     */
    public void addMaterials(List<String> materials) {
        mFlowMaterials = (TagFlowLayout) findViewById(R.id.flow_materials);
        mFlowMaterials.setMaxSelectCount(1);
        mFlowMaterials.setAdapter(new TagAdapter(materials) {
            @Override
            public View getView(FlowLayout parent, int position, Object s) {
                LayoutInflater mInflater = LayoutInflater.from(getContext());
                TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                        mFlowMaterials, false);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                marginLayoutParams.setMargins(
                        DensityUtils.dip2px(getContext(), 10), 0,
                        DensityUtils.dip2px(getContext(), 10), 0);
                // The adapter hands each list element in as an Object, so toString gives back the
                // String that was passed in.
                tv.setText(s.toString());
                return tv;
            }
        });
    }

    /**
     * Works the same way as addMaterials but on flow_size, again with single selection. Each call
     * swaps in a new adapter rather than adding to the old one.
     */
    public void addSize(List<String> size) {
        mFlowSize = (TagFlowLayout) findViewById(R.id.flow_size);
        mFlowSize.setMaxSelectCount(1);
        mFlowSize.setAdapter(new TagAdapter(size) {
            @Override
            public View getView(FlowLayout parent, int position, Object s) {
                LayoutInflater mInflater = LayoutInflater.from(getContext());
                TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                        mFlowMaterials, false);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                marginLayoutParams.setMargins(
                        DensityUtils.dip2px(getContext(), 10), 0,
                        DensityUtils.dip2px(getContext(), 10), 0);
                tv.setText(s.toString());
                return tv;
            }
        });
    }

    /**
     * Up to three entries fill the fixed radio buttons id_rb1 to id_rb3. Longer lists hide that
     * group and build buttons inside a scroll view instead. The list must not be null, since
     * size() is called on it at once. An empty list takes the first branch but matches no case, so
     * all three fixed buttons stay as the layout defines them.
     */
    public void addStandard(List<String> standard) {
        if (standard.size() <= 3) {
            RadioButton rb1 = (RadioButton) findViewById(R.id.id_rb1);
            RadioButton rb2 = (RadioButton) findViewById(R.id.id_rb2);
            RadioButton rb3 = (RadioButton) findViewById(R.id.id_rb3);
            // Buttons left without an entry are set to GONE. For example, a list of two fills rb1
            // and rb2 and hides rb3.
            if (standard.size() == 1) {
                rb1.setText(standard.get(0));
                rb2.setVisibility(View.GONE);
                rb3.setVisibility(View.GONE);
            } else if (standard.size() == 2) {
                rb1.setText(standard.get(0));
                rb2.setText(standard.get(1));
                rb3.setVisibility(View.GONE);
            } else if (standard.size() == 3) {
                rb1.setText(standard.get(0));
                rb2.setText(standard.get(1));
                rb3.setText(standard.get(2));
            }
        } else {
            // For example, with five entries the fixed group id_standard is hidden, the scroll
            // view id_more is shown, and five buttons are inflated into id_group.
            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.id_standard);
            radioGroup.setVisibility(View.GONE);
            ScrollView scrollView = (ScrollView) findViewById(R.id.id_more);
            scrollView.setVisibility(View.VISIBLE);
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            RadioGroup rg = (RadioGroup) findViewById(R.id.id_group);
            ViewGroup.LayoutParams rb_params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Buttons are appended without clearing id_group first, so calling this twice with
            // long lists shows both sets.
            for (int i = 0; i < standard.size(); i++) {
                RadioButton rb = (RadioButton) mInflater.inflate(R.layout.item_radiobutton, rg, false);
                rb.setText(standard.get(i));
                rg.addView(rb, rb_params);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The parent's cases run first, so background and close clicks keep their dismiss
        // behaviour.
        super.onClick(v);
        // Runs on every click, including clicks the parent handles. The count view must therefore
        // always hold a plain integer, or parseInt throws NumberFormatException.
        mNumber = Integer.parseInt(mAddCount.getText().toString());
        switch (v.getId()) {
            case R.id.id_minus:
                // The count stops at one; further presses leave it there.
                if (mNumber > 1) {
                    mNumber--;
                }
                mAddCount.setText(Integer.toString(mNumber));
                break;
            case R.id.id_add:
                // There is no upper bound. For example, "4" becomes "5".
                mNumber++;
                mAddCount.setText(Integer.toString(mNumber));
                break;
            case R.id.btn_chart:
                Toast.makeText(getContext(), "加入成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_buy:
                // Opens order confirmation with an intent that carries no extras, so neither the
                // count nor the selections are passed, and the popup stays open.
                getContext().startActivity(new Intent(getContext(), OrderConfirmActivity.class));
                break;
            default:
                break;
        }
    }


}
