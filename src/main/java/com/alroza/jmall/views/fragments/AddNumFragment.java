/*
 * A quantity picker fragment that keeps the chosen count between 1 and the maximum passed to
 * newInstance. The maximum goes in through the arguments and is read in onCreate. The inflated
 * view is built once and reused whenever the view is created again. Plus and minus clicks step the
 * number in tv_count and copy it into tv_select. getCount reads the number back from tv_count's
 * text, so it needs the view to have been created first.
 */
package com.alroza.jmall.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.utils.ToastUtils;

public class AddNumFragment extends Fragment implements View.OnClickListener {
    private View view;
    private ImageView iv_minus;
    private ImageView iv_add;
    private TextView tv_count;
    private Context context;
    private TextView tv_select;
    /**
     * Stays 0 when no "max" argument is given, and then every plus click takes the toast branch.
     */
    private int maxNum;

    public static AddNumFragment newInstance(int remindCnt) {
        AddNumFragment fragment = new AddNumFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("max", remindCnt);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("max")) {
            maxNum = getArguments().getInt("max");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The cached view may still sit in the container it was first added to. It is detached
        // here because a View can have only one parent, and adding it again would throw.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_add_num, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        TextView tv_title = (TextView) view.findViewById(R.id.tv_expand_title);
        tv_title.setText("数量");
        tv_select = (TextView) view.findViewById(R.id.tv_expand_select);
        // Only tv_select gets a starting value here, while tv_count keeps whatever text the layout
        // gives it. Clicks later bring the two back in step.
        tv_select.setText(String.valueOf(1));
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        iv_minus = (ImageView) view.findViewById(R.id.iv_minus);
        iv_minus.setOnClickListener(this);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
    }

    @Override
    public void onClick(View v) {
        // The count is parsed from the displayed text on every click, so that text is the only
        // record of the quantity. It must hold an integer.
        int count = Integer.valueOf(tv_count.getText().toString());
        if (v.getId() == R.id.iv_add) {
            // With maxNum 3, a count of 2 becomes 3. The next click sees 3 < 3 fail and shows the
            // maximum in a toast instead.
            if (count < maxNum) {
                tv_count.setText(String.valueOf(count + 1));
                tv_select.setText(String.valueOf(count + 1));
            } else {
                ToastUtils.showToast(context, "商品最大购买数量为" + maxNum);
            }
        } else if (v.getId() == R.id.iv_minus) {
            // The lower bound is 1, and a minus click at 1 does nothing and gives no message.
            if (count > 1) {
                tv_count.setText(String.valueOf(count - 1));
                tv_select.setText(String.valueOf(count - 1));
            }
        }
    }

    /**
     * Reads the same text that onClick parses, so it throws if tv_count has not been found yet or
     * does not hold a number.
     */
    public int getCount() {
        return Integer.valueOf(tv_count.getText().toString());
    }
}
