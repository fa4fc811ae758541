/*
 * Shows a store listing with three filter buttons (all, store, gift) and a two-column grid that
 * loads more pages as the user scrolls down. init first requests the category list. On success it
 * maps the type from the intent to a category code and checks the matching radio button. The
 * checked-change subscription then resets paging and requests page 1 for that category. Each page
 * response records hasNextPage and the next page number and appends its items. The scroll listener
 * uses those values, plus the isLoading flag, to decide when to request the next page.
 */
package com.alroza.jmall.fred.ui.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.product.SearchActivity;
import com.alroza.jmall.adapters.MallCommodityAdapter;
import com.alroza.jmall.entities.mall.CommodityItemModel;
import com.alroza.jmall.fred.client.api.MallApiUtils;
import com.alroza.jmall.fred.client.service.RequestParam;
import com.alroza.jmall.fred.controller.MallController;
import com.alroza.jmall.fred.ui.base.BaseActivity;
import com.alroza.jmall.fred.ui.index.entity.MallTab;
import com.alroza.jmall.fred.ui.product.ProductDetailActivity;
import com.alroza.jmall.fred.utils.OperationUtils;
import com.alroza.jmall.utils.BaseApiData;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.jaltania.syringe.core.response.BaseHttpSubscriber;
import com.jaltania.syringe.core.response.HttpBean;

import java.util.List;

import rx.functions.Action1;

public class MallActivity extends BaseActivity {

    /**
     * 要开启的页面的类型,
     * 通过{@link #typeToId(int)} 将type转换为对应的 id
     */
    public static final String EXTRA_KEY_TYPE = "mallType";

    /**
     * 全部
     */
    public static final int ALL = 0;
    /**
     * 门店
     */
    public static final int DOOR = 1;
    /**
     * 礼品
     */
    public static final int GIFT = 2;

    /**
     * {@link #ALL},{@link #DOOR},{@link #GIFT} 三者中的一种
     */
    private int type;

    /**
     * The category code sent with every list request; configCategoryCode sets it to the empty
     * string for ALL.
     */
    private String categoryCode;

    @BindView(R.id.rl_search)
    RelativeLayout mRlSearch;
    @BindView(R.id.mall_type_rg)
    RadioGroup mMallTypeRg;
    @BindView(R.id.mall_commodity_rcv)
    RecyclerView mMallCommodityRcv;
    private MallCommodityAdapter mMallCommodityAdapter;

    @BindView(R.id.iv_back)
    ImageView mIvBack;

    /**
     * 分类的信息
     */
    private List<MallTab.CategoryModel> list;

    /**
     * 第几页
     */
    private int pageNumber = 1;

    // 下一页是否有数据
    private boolean hasNextPage;
    // 是否正在加载
    private boolean isLoading;

    public MallActivity() {
        // Starts as the empty string, so a list request made before categories arrive still sends
        // a non-null code.
        categoryCode = "";
    }

    /**
     * 跳转至商城页, 根据type选择性显示
     * @param context 启动的Context
     * @param type {@link #ALL},{@link #DOOR},{@link #GIFT} 三者中的一种
     */
    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, MallActivity.class).putExtra(EXTRA_KEY_TYPE, type));
    }

    @Override
    protected View bindView() {
        return bindView(R.layout.activity_mall);
    }

    private void getCategory() {
        // On success the category list is stored and the button for the intent's type is checked;
        // on failure the server message is shown as a toast and no button is checked here.
        getHttpHolderBuilder(true).addRequest(RequestParam.newBuilder()
                                                      .param(MallApiUtils.getCategoryByChannelIdUrl(String.valueOf(1)))
                                                      .subscriber(new BaseHttpSubscriber() {
                                                          @Override
                                                          public void onNext(HttpBean httpBean) {
                                                              if (httpBean.isSuccess()) {
                                                                  list = MallController.getInstance()
                                                                                  .gainCategoryModels(httpBean.getContent());
                                                                  // The code is set before the button is checked,
                                                                  // although the change handler recomputes it from the
                                                                  // new type anyway.
                                                                  configCategoryCode();
                                                                  RxRadioGroup.checked(mMallTypeRg)
                                                                                  .call(typeToId(type));
                                                              } else {
                                                                  Toast.makeText(MallActivity.this, httpBean.getMessage()
                                                                                                            .toString(), Toast.LENGTH_SHORT)
                                                                                  .show();
                                                              }
                                                          }
                                                      })
                                                      .build())
                       .post();
    }


    @Override
    protected void init(@Nullable Bundle savedInstanceState) {

        // A missing extra falls back to 0, which is ALL.
        type = getIntent().getIntExtra(EXTRA_KEY_TYPE, 0);

        getCategory();

        // 设置返回按钮的点击事件
        RxView.clicks(mIvBack)
                        .compose(OperationUtils.<Void>debounceClick())
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                finish();
                            }
                        });

        RxView.clicks(mRlSearch).compose(OperationUtils.<Void>debounceClick()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                startActivity(new Intent(getContext(), SearchActivity.class));
            }
        });

        RxRadioGroup.checkedChanges(mMallTypeRg).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // -1 is RadioGroup's value for "nothing checked", for example after typeToId
                // returns -1 for an unknown type; it triggers no request.
                if (integer != -1) {
                    // Resetting first makes the new filter start again at page 1 with an emptied
                    // adapter.
                    resetListParam();
                    // The type has to change before configCategoryCode runs, because that method
                    // reads type.
                    type = idToType(integer);
                    configCategoryCode();
                    getCommodityList(pageNumber, BaseApiData.PAGE_SIZE, categoryCode);
                }
            }
        });

    }

    /**
     * 根据type配置categoryCode
     */
    private void configCategoryCode() {
        // GIFT reads index 1, so at least two categories are needed. With fewer, the code keeps
        // its previous value, which starts as "".
        if (list == null || list.size() <= 1) {
            return;
        }
        // The mapping is by position: DOOR takes the first category from the server and GIFT the
        // second.
        if (type == DOOR) {
            categoryCode = list.get(0).getCategoryCode();
        } else if (type == GIFT) {
            categoryCode = list.get(1).getCategoryCode();
        } else {
            // all
            categoryCode = "";
        }
    }

    /**
     * An unknown id gives -1, and configCategoryCode treats -1 like ALL (empty code).
     */
    private int idToType(int id) {
        switch (id) {
            case R.id.mall_type_all_rb:
                return ALL;
            case R.id.mall_type_door_rb:
                return DOOR;
            case R.id.mall_type_screen_rb:
                return GIFT;
            default:
                return -1;
        }
    }

    /**
     * An unknown type gives -1, and checking -1 clears the group, which the change handler
     * ignores.
     */
    private int typeToId(int type) {
        Log.d("MallActivity", "type-> " + type + " ALL-> " + ALL + " DOOR-> " + DOOR + " GIFT-> " + GIFT);
        Log.d("MallActivity", "id:all-> " + R.id.mall_type_all_rb + " id:door-> " + R.id.mall_type_door_rb + " id:gift-> " + R.id.mall_type_screen_rb);
        switch (type) {
            case ALL:
                return R.id.mall_type_all_rb;
            case DOOR:
                return R.id.mall_type_door_rb;
            case GIFT:
                return R.id.mall_type_screen_rb;
            default:
                return -1;
        }
    }

    /**
     * 重置所有及分页相关的参数
     */
    private void resetListParam() {
        // hasNextPage false stops the scroll listener from paging until the new filter's first
        // response arrives.
        pageNumber = 1;
        hasNextPage = false;
        isLoading = false;
        if (mMallCommodityAdapter != null) {
            mMallCommodityAdapter.clearAll();
        }
        mMallCommodityRcv.scrollTo(0, 0);
    }

    //获取商品列表api
    private void getCommodityList(int pageNumber, int pageSize, String categoryCode) {
        // Set before the request so the scroll listener doesn't send a duplicate; it is cleared
        // in onNext or onError.
        isLoading = true;
        getHttpHolderBuilder(true).addRequest(RequestParam.newBuilder()
                                                      .param(MallApiUtils.getCommodityListUrl(pageNumber, pageSize, categoryCode))
                                                      .subscriber(new CommoditySubscriber())
                                                      .build())
                       .post();
    }

    class CommoditySubscriber extends BaseHttpSubscriber {
        @Override
        public void onNext(HttpBean httpBean) {
            Log.d("CommoditySubscriber", JSON.toJSONString(httpBean));
            // The flag is cleared before the success check, so a failed response does not block
            // later scroll-triggered loads.
            isLoading = false;
            if (httpBean.isSuccess()) {
                hasNextPage = JSON.parseObject(httpBean.getContent()).getBoolean("hasNextPage");
                // The server supplies the next page number, so pageNumber is never incremented
                // locally.
                pageNumber = JSON.parseObject(httpBean.getContent()).getIntValue("nextPage");
                List<CommodityItemModel> list = MallController.getInstance().gainCommodityItemModels(
                        httpBean.getContent());
                addModel(list);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Clears the flag before the base error handling, so an error does not leave paging
            // locked.
            isLoading = false;
            super.onError(e);
        }
    }

    private void addModel(List<CommodityItemModel> list) {
        // The adapter, the 2-column grid and the scroll listener are created once, on the first
        // response. resetListParam only clears the adapter, so every later response, including
        // those after a filter change, goes through the append branch.
        if (mMallCommodityAdapter == null) {
            // 首次加载
            mMallCommodityAdapter = new MallCommodityAdapter(getContext(), list, new OnCommodityClickListener());
            mMallCommodityRcv.setLayoutManager(new GridLayoutManager(getContext(), 2));
            mMallCommodityRcv.setAdapter(mMallCommodityAdapter);
            // 设置滚动加载更多的监听器
            mMallCommodityRcv.setOnScrollListener(new CommodityScrolled());
        } else {
            mMallCommodityAdapter.addCommodityItemModels(list);
            mMallCommodityAdapter.notifyDataSetChanged();
        }
    }

    class OnCommodityClickListener implements MallCommodityAdapter.CommodityItemClickListener {
        @Override
        public void onClick(CommodityItemModel commodityItemModel) {
            // The product's topic id, as a string, is the key for the detail screen.
            ProductDetailActivity.start(getContext(), String.valueOf(commodityItemModel.getTopicId()));
        }
    }

    class CommodityScrolled extends RecyclerView.OnScrollListener {
        // RecyclerView 滚动事件
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // 获取最后一个显示的位置
            int lastVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager())
                    .findLastVisibleItemPosition();
            // 总数量
            int totalItemCount = recyclerView.getLayoutManager().getItemCount();

            // 没有正在加载且有下一页时, 加载更多数据
            if (lastVisibleItem >= totalItemCount - 2 && dy > 0 && !isLoading && hasNextPage) {
                // Loads only while scrolling down, with no request in flight, when more pages
                // exist and the last visible index is within two of the end: with 20 items, index
                // 18 triggers a load and 17 does not.
                getCommodityList(pageNumber, BaseApiData.PAGE_SIZE, categoryCode);
            }

        }
    }

}
