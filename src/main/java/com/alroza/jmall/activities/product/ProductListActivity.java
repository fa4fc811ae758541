/*
 * Lists the products of either a limited series or an unlimited category in a two-column grid,
 * choosing the mode from the launching intent's action. The Limit_List action reads seriesName and
 * seriesId and calls getLimitList. The NoCustomActivity.NoLimit_Limit action reads categoryName
 * and categoryCode and calls getNoLimitList. Both requests append to the shared mProductArray,
 * move startPage to the server's nextPage and record hasNextPage. The scroll listener then calls
 * getData, which checks the action again to repeat the matching request, and tapping an item opens
 * the detail screen for its topicId.
 */
package com.alroza.jmall.activities.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.adapters.ProductListAdapter;
import com.alroza.jmall.decoration.CommonDecoration;
import com.alroza.jmall.fred.ui.product.ProductDetailActivity;
import com.alroza.jmall.utils.ApiDataTopic;
import com.alroza.jmall.utils.BaseApiData;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.OnItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限定定制/非限定定制商品列表Activity
 */
public class ProductListActivity extends BaseActivity implements OnItemClickListener {

    private RecyclerView mRecycler;
    private ProductListAdapter adapter;
    private int seriesId;
    private String seriesName;
    private String categoryName;
    private String categoryId;
    private String categoryCode;
    private JSONArray mProductArray = new JSONArray();
    private int startPage = 1;
    private int pageSize = 10;
    private boolean hasNextPage = false;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_limitcustom);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getAction().equals("android.intent.action.Limit_List")) {
                seriesName = intent.getStringExtra("seriesName");
                setTitle(seriesName);
                // Defaults to -1 when the extra is absent, and that value is sent unchanged.
                seriesId = intent.getIntExtra("seriesId", -1);
                getLimitList(seriesId);
            } else if (intent.getAction().equals(NoCustomActivity.NoLimit_Limit)) {
                categoryName = intent.getStringExtra("categoryName");
                setTitle(categoryName);
                categoryCode = intent.getStringExtra("categoryCode");
                getNoLimitList(categoryCode);
            }
        }
        initView();
    }

    //限定定制商品列表
    private void getLimitList(int seriesId) {
        isLoading = true;
        // The page size here comes from BaseApiData.PAGE_SIZE, not from the pageSize field used by
        // the category request.
        ApiDataTopic.getInstance().getLimitedList(BaseApiData.PAGE_SIZE, startPage, seriesId, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                JSONArray tempArray = result.optJSONArray("list");
                // An empty page changes nothing: startPage and hasNextPage keep their old values
                // and no redraw happens.
                if (tempArray.length() > 0) {
                    for (int i = 0; i < tempArray.length(); i++) {
                        mProductArray.put(tempArray.optJSONObject(i));
                    }
                    // Example: page 1 returns nextPage 2 and hasNextPage true, so the next scroll
                    // near the end asks for page 2.
                    startPage = result.optInt("nextPage");
                    hasNextPage = result.optBoolean("hasNextPage");
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(JSONObject error) {

            }

            @Override
            public void onFinished() {
                super.onFinished();
                isLoading = false;
            }
        });
    }

    //非限定定制商品列表
    private void getNoLimitList(String categoryCode) {
        isLoading = true;
        // The argument order differs from getLimitList: category code, then page size, then page
        // number.
        ApiDataTopic.getInstance().getUnlimitedListHttp(categoryCode,pageSize,startPage, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                JSONArray tempArray = result.optJSONArray("list");
                if (tempArray.length() > 0) {
                    for (int i = 0; i < tempArray.length(); i++) {
                        mProductArray.put(tempArray.optJSONObject(i));
                    }
                    startPage = result.optInt("nextPage");
                    hasNextPage = result.optBoolean("hasNextPage");
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(JSONObject error) {

            }

            @Override
            public void onFinished() {
                super.onFinished();
                isLoading = false;
            }
        });
    }

    private void initView() {
        mRecycler = (RecyclerView) findViewById(R.id.recycler_activity_limitcustom);

        // GridLayoutManager extends LinearLayoutManager, which is what lets the scroll listener
        // below cast to LinearLayoutManager.
        mRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ProductListAdapter(this, mProductArray);
        adapter.setItemListener(this);
        mRecycler.setAdapter(adapter);
        mRecycler.addItemDecoration(new CommonDecoration(10, 10, 10, 10));
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 计算最后一个显示的的位置
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findLastVisibleItemPosition();

                int totalItemCount = recyclerView.getLayoutManager().getItemCount();

                // 到底的时候加载更多
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0 && !isLoading && hasNextPage) {
                    getData();
                }
            }
        });
    }

    private void getData() {
        Intent intent = getIntent();
        // Re-reads the intent action so paging continues with the same request kind chosen in
        // onCreate. An action matching neither branch does nothing.
        if (intent.getAction().equals("android.intent.action.Limit_List")) {
            getLimitList(seriesId);
        } else if (intent.getAction().equals(NoCustomActivity.NoLimit_Limit)) {
            getNoLimitList(categoryCode);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes mProductArray directly, because the adapter was built on that
        // array. optInt returns 0 when topicId is missing.
        int topicId = mProductArray.optJSONObject(position).optInt("topicId");
        ProductDetailActivity.start(this, String.valueOf(topicId));
    }
}
