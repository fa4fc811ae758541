/*
 * Fragment that lets the user pick count options from a spec's groups and shows the picks three
 * ways: names joined in a text view, a strip of icons, and a draggable row backed by selectList.
 * Tapping an option flips its flag in M_MultiOptionAdapter. The listener set up in initData then
 * updates the text, the icons and selectList, and posts an M_SelectEvent on EventBus. Picking past
 * the limit drops the oldest pick, and a group title pager switches which group's options the grid
 * shows.
 */
package com.alroza.jmall.ware;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.decoration.CommonDecoration;
import com.alroza.jmall.decoration.DragCallback;
import com.alroza.jmall.utils.DensityUtils;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.views.custom.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * Description: 多项选择
 */
public class M_MultiSelectFragment extends M_CommonFragment {

    private Context context;

    private M_MultiOptionAdapter optionAdapter;
    private M_MultiSelectAdapter selectAdapter;

    private TextView tv_select_name, tv_unselect_title;
    private LinearLayout ll_select_image;

    private TextView tv_title;
    private ViewPager groupTitleViewpager;
    private RecyclerView recycler_option, recycler_select;
    private RelativeLayout rl_group_title;

    private M_SpecBean specBean;
    private List<M_GroupBean> groupList;
    /**
     * The number of picks the spec needs, read from the arguments; the overflow rule and
     * isComplete both compare selectList's size to it.
     */
    private int count;

    private View view;

    /**
     * Option beans of the group currently shown; this same list object is handed to the option
     * adapter.
     */
    private List<M_SkuBean> optionList = new ArrayList<>();

    /**
     * Arguments go through a Bundle so they survive the fragment being recreated, which requires
     * the bean to be Serializable.
     */
    public static M_MultiSelectFragment newInstance(M_SpecBean bean, int count) {

        M_MultiSelectFragment fragment = new M_MultiSelectFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("bean", bean);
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
            count = arg.getInt("count");
            specBean = (M_SpecBean) arg.getSerializable("bean");
            // groupList is the spec bean's own list, so flags set on its beans are also visible
            // through specBean.
            groupList = specBean.getGroupList();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is cached across onCreateView calls. A reused view must first be
        // detached from its old parent, because Android throws when a view that already has a
        // parent is added again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.a_multi_select_fragment, container, false);
            // initView needs both view and specBean, so it must run after inflation and after
            // onCreate has read the arguments.
            initView();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs here, after initView has found the recyclers and pager that it configures.
        initData();
    }

    private void initData() {

        // The option grid has two rows and scrolls sideways.
        GridLayoutManager glm_hor = new GridLayoutManager(context,2);
        glm_hor.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_option.setLayoutManager(glm_hor);
        recycler_option.addItemDecoration(new CommonDecoration(0,20,40,20));


        GridLayoutManager glm_hor_sel = new GridLayoutManager(context,1);
        glm_hor_sel.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_select.setLayoutManager(glm_hor_sel);
        recycler_select.addItemDecoration(new CommonDecoration(0,0,20,0));


        // Drag handling is attached only to the row of chosen options.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DragCallback(context));
        itemTouchHelper.attachToRecyclerView(recycler_select);

        // selectList is passed by reference; the click listener below changes it and then notifies
        // this adapter.
        selectAdapter = new M_MultiSelectAdapter(context, selectList);
        recycler_select.setAdapter(selectAdapter);

        // With groups, the grid starts on the first group and the title pager swaps optionList
        // when another page is selected.
        if (groupList.size() > 0) {
            optionList = groupList.get(0).getList();

            M_GroupTitleAdapter groupTitleAdapter = new M_GroupTitleAdapter(context, groupList);
            DensityUtils.resizeViewWidth(groupTitleAdapter.getResizeWidth(), groupTitleViewpager);
            groupTitleViewpager.setAdapter(groupTitleAdapter);
            groupTitleViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only the list the grid shows changes; beans keep their select flags, so
                    // picks from other groups stay in selectList.
                    optionList = groupList.get(position).getList();
                    optionAdapter.setSkuList(optionList);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            rl_group_title.setVisibility(View.GONE);
            if (!specBean.getGroupList().isEmpty()) {
                M_GroupBean groupBean = specBean.getGroupList().get(0);
                optionList = groupBean.getList();
            }
        }


        // The grid starts on the first group's options, or on the empty initial list when there
        // are none.
        optionAdapter = new M_MultiOptionAdapter(context,optionList,0);
        recycler_option.setAdapter(optionAdapter);

        optionAdapter.setItemClickListener(new M_MultiOptionAdapter.ItemClickListener() {
            @Override
            public void onClick(M_SkuBean bean) {
                // The adapter has already flipped the bean's flag by now, so isSelect tells
                // whether this tap picked or un-picked it.
                if (bean.isSelect()) {
                    //选中：1.如果未超出则更新标题，添加到待拖动，添加图标。2.如果超出，则更新标题，移除最前面的标题、移除待拖动的首元素，移除图标
                    String selected = tv_select_name.getText().toString();
                    tv_select_name.setText(selected+bean.getTitle()+" ");
                    addImageView(bean.getImgUrl());
                    tv_unselect_title.setVisibility(View.GONE);
                    // The list is already full, so the new bean is appended and the oldest is
                    // evicted. Example with count 2 and picks [A, B]: tapping C gives [A, B, C]
                    // and text "A B C ", then A's title and icon are removed and index 0 is
                    // dropped, leaving [B, C]. A's flag is cleared here, and the option adapter's
                    // redraw after this listener shows it unselected.
                    if (selectList.size() == count) {
                        selectList.add(bean);
                        M_SkuBean firstBean = selectList.get(0);

                        //移除标题
                        String origin = tv_select_name.getText().toString();
                        // String.replace removes every occurrence of the title plus its trailing
                        // space, not only the first.
                        String result =origin.replace(firstBean.getTitle() + " ", "");
                        tv_select_name.setText(result);

                        //移除图标
                        firstBean.setSelect(false);
                        removeImageView(firstBean.getImgUrl());

                        selectList.remove(0);
                    } else {
                        selectList.add(bean);
                    }
                } else {
                    //取消选中：1.移除标题，2.移除待拖动的元素
                    String selected = tv_select_name.getText().toString();
                    String result =selected.replace(bean.getTitle() + " ", "");
                    tv_select_name.setText(result);

                    removeImageView(bean.getImgUrl());

                    // List.remove(Object) drops the first element equal to the bean.
                    selectList.remove(bean);
                }

                // The row is refreshed once, after whichever branch ran above.
                selectAdapter.notifyDataSetChanged();

                M_SelectEvent event = new M_SelectEvent(bean);
                // An event is posted after every tap, whether it picked or un-picked the bean.
                EventBus.getDefault().post(event);
            }
        });

    }


    private void initView() {

        tv_title = (TextView) view.findViewById(R.id.tv_expand_title);
        tv_title.setText(specBean.getTitle());


        rl_group_title = (RelativeLayout) view.findViewById(R.id.rl_group_title);
        // Touches on the wider title container are forwarded to the pager, so swipes outside the
        // narrower pager still move it. groupTitleViewpager is read at touch time, after it is
        // assigned below.
        rl_group_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return groupTitleViewpager.dispatchTouchEvent(event);
            }
        });
        groupTitleViewpager = (ViewPager) view.findViewById(R.id.group_title_viewpager);
        groupTitleViewpager.setPageMargin(5);
        // Keeps every group title page alive so none is rebuilt while swiping.
        groupTitleViewpager.setOffscreenPageLimit(specBean.getGroupList().size());
        groupTitleViewpager.setPageTransformer(true, new ZoomOutPageTransformer());


        recycler_option = (RecyclerView) view.findViewById(R.id.recycler_option);
        recycler_select = (RecyclerView) view.findViewById(R.id.recycler_select);


        tv_select_name = (TextView) view.findViewById(R.id.tv_select_name);

        ll_select_image = (LinearLayout) view.findViewById(R.id.ll_select_image);
        tv_unselect_title = (TextView) view.findViewById(R.id.tv_select);

    }

    @Override
    public boolean isComplete() {
        // True only at exactly count picks; fewer picks count as incomplete.
        return selectList.size() == count;
    }

    /**
     * Counts selected beans across every group by their flags, whereas isComplete uses
     * selectList's size.
     */
    private int getSelectCount() {
        int count = 0;
        for (M_GroupBean groupBean : groupList) {
            for (M_SkuBean bean : groupBean.getList()) {
                if (bean.isSelect()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 添加选中的图标
     * @param url
     */
    private void addImageView(String url) {
        ImageView imageView = new ImageView(context);
        // The tag holds the image url so removeImageView can find this icon later.
        imageView.setTag(url);
        x.image().bind(imageView,url,OptionUtils.getCommonOption());
        ll_select_image.addView(imageView);

        // The icon is sized to a square whose side is the strip's current height.
        DensityUtils.resizeView(ll_select_image.getHeight(), ll_select_image.getHeight(), imageView);
    }

    /**
     * 移除取消选中的图标
     * @param url
     */
    private void removeImageView(String url) {
        int childCnt = ll_select_image.getChildCount();

        // Only the first icon whose tag equals url is removed, so two picks with the same image
        // leave the second icon in place.
        for (int i = 0; i < childCnt; i++) {
            ImageView child = (ImageView) ll_select_image.getChildAt(i);
            String tag = (String) child.getTag();
            if (tag != null && tag.equals(url)) {
                ll_select_image.removeView(child);
                break;
            }
        }
        // The hint text reappears only once the strip is empty.
        if (ll_select_image.getChildCount() == 0) {
            tv_unselect_title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 拖动后，重绘图标
     */
    public void onMoveSelect() {
        // Rebuilds the whole strip in selectList's current order; the name text and the hint are
        // left as they are.
        ll_select_image.removeAllViews();
        for (M_SkuBean bean : selectList) {
            addImageView(bean.getImgUrl());
        }

    }
}
