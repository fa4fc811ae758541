/*
 * Lets the user pick several items from one option group and shows the picks in a second,
 * reorderable strip. Title, option list and the required count come in through newInstance
 * arguments and are read in onCreate. initView then wires a horizontal option list whose clicks
 * toggle each bean's select flag and add it to or remove it from the inherited selectList, the
 * list the strip's adapter was built on. isComplete holds only when the option adapter's
 * getSelCnt() equals that count exactly.
 */
package com.alroza.jmall.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.decoration.DragCallback;
import com.alroza.jmall.decoration.HorItemDecoration;
import com.alroza.jmall.ware.M_CommonFragment;
import com.alroza.jmall.ware.M_MultiOptionAdapter;
import com.alroza.jmall.ware.M_MultiSelectAdapter;
import com.alroza.jmall.ware.M_SkuBean;

import java.io.Serializable;
import java.util.List;

/**
 * 显示多选多的的fragment
 */

public class SkuSingleMultiFragment extends M_CommonFragment {

    private View view;
    private Context context;

    private List<M_SkuBean> optionList;

    private M_MultiSelectAdapter selectAdapter;
    private M_MultiOptionAdapter optionAdapter;

    /**
     * Required number of picks for this group, read from the arguments in onCreate; isComplete
     * compares against it.
     */
    private int count;

    private TextView tv_select, tv_title;

    private String title;
    private RecyclerView recycler_option, recycler_select;

    public static SkuSingleMultiFragment newInstance(List<M_SkuBean> list, String title, int count) {
        SkuSingleMultiFragment fragment = new SkuSingleMultiFragment();
        Bundle arg = new Bundle();
        arg.putString("title", title);
        arg.putSerializable("list", (Serializable) list);
        arg.putInt("count", count);
        fragment.setArguments(arg);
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
        Bundle arg = getArguments();
        if (arg != null) {
            title = arg.getString("title");
            optionList = (List<M_SkuBean>) arg.getSerializable("list");
            count = arg.getInt("count");
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        // The view built earlier is reused and detached from any old parent first, since a view
        // can be attached to only one parent at a time.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.sku_single_multi_view, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        tv_select = (TextView) view.findViewById(R.id.tv_select);
        tv_title = (TextView) view.findViewById(R.id.tv_expand_title);
        tv_title.setText(title);
        recycler_option = (RecyclerView) view.findViewById(R.id.recycler_option);
        LinearLayoutManager llm_hor = new LinearLayoutManager(context);
        llm_hor.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_option.setLayoutManager(llm_hor);
        recycler_option.addItemDecoration(new HorItemDecoration(3));
        optionAdapter = new M_MultiOptionAdapter(context, optionList, count);
        // Clicks arrive only once the view is on screen, and by then selectAdapter, assigned at
        // the end of initView, is set.
        optionAdapter.setItemClickListener(new M_MultiOptionAdapter.ItemClickListener() {
            @Override
            public void onClick(M_SkuBean bean) {
                // The select flag and selectList membership are flipped together so the option
                // items and the strip agree. A click on an item that is already selected unselects
                // it.
                if (bean.isSelect()) {
                    bean.setSelect(false);
                    selectList.remove(bean);
                } else {
                    bean.setSelect(true);
                    selectList.add(bean);
                }
                // The whole strip is refreshed because an item may have been added at the end or
                // removed from anywhere.
                selectAdapter.notifyDataSetChanged();
            }
        });
        recycler_option.setAdapter(optionAdapter);

        recycler_select = (RecyclerView) view.findViewById(R.id.recycler_select);
        // One span in horizontal orientation gives a single scrolling row.
        GridLayoutManager glm_hor_sel = new GridLayoutManager(context, 1);
        glm_hor_sel.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_select.setLayoutManager(glm_hor_sel);
        recycler_select.addItemDecoration(new HorItemDecoration(3));
        // Attaches drag handling from DragCallback to the strip of picked items.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DragCallback(context));
        itemTouchHelper.attachToRecyclerView(recycler_select);
        selectAdapter = new M_MultiSelectAdapter(context, selectList);
        recycler_select.setAdapter(selectAdapter);
    }

    @Override
    public boolean isComplete() {
        // Exact match: both fewer and more picks than count report incomplete.
        return optionAdapter.getSelCnt() == count;
    }
}
