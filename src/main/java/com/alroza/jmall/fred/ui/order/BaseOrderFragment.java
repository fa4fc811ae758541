/*
 * Base class for one tab of the order list, which loads orders of a single type only when needed.
 * `setArguments(type, isCurrentType)` has to be called before the fragment is created, because
 * `onCreate` reads both values back from the arguments. `onCreateView` inflates and binds the
 * layout, then calls `initView`. It loads the first page right away only for the tab that is shown
 * first. Other tabs load through `setUserVisibleHint` once their view exists and their adapter
 * holds no orders. `refresh` calls `reset` and then loads again.
 */
package com.alroza.jmall.fred.ui.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alroza.jmall.R;

public abstract class BaseOrderFragment extends Fragment {
    protected int type;//订单类型
    protected View view;
    Unbinder unbinder;//绑定
    protected OrderAdapter mOrderAdapter;

    private static final String KEY_TYPE = "keyType";
    private static final String KEY_IS_CURRENT_TYPE = "keyCurrentType";
    protected boolean created;//view是否创建

    protected boolean hasNextPage;

    private boolean isCurrentType;//是否是当前页面显示的类型

    /**
     * 设置订单类型
     * @param type
     * @param isCurrentType 是否是当前显示的类型
     */
    protected void setArguments(int type, boolean isCurrentType) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        bundle.putBoolean(KEY_IS_CURRENT_TYPE, isCurrentType);
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If `setArguments` was never called, `getArguments()` returns null and this line throws a
        // NullPointerException. A missing type key falls back to 0.
        type = getArguments().getInt(KEY_TYPE, 0);
        isCurrentType = getArguments().getBoolean(KEY_IS_CURRENT_TYPE, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.order_type_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        if (isCurrentType) addOrder();
        // This is set only after `initView` and the first load. An earlier `setUserVisibleHint`
        // call therefore cannot start `addOrder` before the views are bound.
        created = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public abstract void initView(View view);

    public abstract void addOrder();

    public void refresh() {
        reset();
        Log.d("BaseOrderFragment", "refresh addOrder");
        addOrder();
    }

    public abstract void reset();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The tab loads only when it becomes visible, its view is created, and there are no orders
        // yet. For example, swiping to a tab whose adapter is null or empty triggers `addOrder`,
        // but returning to a tab that already has orders does not reload it.
        if((mOrderAdapter == null || mOrderAdapter.getData().isEmpty()) && isVisibleToUser  && created) {
            Log.d("BaseOrderFragment", "visible addOrder ");
            addOrder();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
