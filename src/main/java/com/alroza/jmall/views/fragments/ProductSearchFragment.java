/*
 * Paged product search list: newInstance stores type and search text as arguments, and onCreate
 * reads them back. initView builds a vertical RecyclerView whose adapter shares the array that
 * each loaded page is appended to. getListData requests the page in startPage, appends the
 * returned rows and advances startPage and hasNextPage. Reaching the bottom of the list starts the
 * next request unless one is already running or no page remains. The root view is kept across view
 * re-creation, so loaded rows and paging state survive it.
 */
package com.alroza.jmall.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alroza.jmall.R;
import com.alroza.jmall.adapters.ProductSearchAdapter;
import com.alroza.jmall.fred.ui.product.ProductDetailActivity;
import com.alroza.jmall.utils.ApiDataHomeBase;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSearchFragment extends Fragment {


    private Context context;
    private View view;
    private RecyclerView mRecyclerView;
    private ProductSearchAdapter adapter;
    private String type;
    private String content;
    /**
     * Page to request next; starts at 1 and is replaced by the response's nextPage.
     */
    private int startPage = 1;
    private int pageSize = 10;
    private boolean hasNextPage = true;
    /**
     * The adapter reads this same instance, so rows appended here show after notifyDataSetChanged,
     * and click positions index into it.
     */
    private JSONArray array = new JSONArray();
    private boolean isLoading = false;
    private LoadingDialog loadingDialog = new LoadingDialog();

    public static ProductSearchFragment newInstance(String type,String content) {

        ProductSearchFragment fragment = new ProductSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        bundle.putString("content",content);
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

        Bundle arguments = getArguments();
        if(arguments != null){
            type = arguments.getString("type");
            content = arguments.getString("content");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept view may still be attached to the old container; a View can have only one parent,
        // so it is detached before being returned.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.layout_recyclerview, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        mRecyclerView = ((RecyclerView) view.findViewById(R.id.id_recyclerview));
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        adapter = new ProductSearchAdapter(array,type);
        mRecyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new ProductSearchAdapter.ItemClickListener() {
            @Override
            public void onclick(int position) {

                // The position matches the array index; the item's id is passed as a string to the
                // detail screen.
                JSONObject object = array.optJSONObject(position);
                object.optInt("type");
                int topicId = object.optInt("id");
                ProductDetailActivity.start(context,String.valueOf(topicId));
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // load the next page once the list can no longer scroll down
                if (!isLoading && hasNextPage && !recyclerView.canScrollVertically(1)) {
                    getListData();
                }
            }
        });

        // Loads the first page; initView runs only when the view is first inflated, so this
        // happens once per fragment instance.
        getListData();
    }

    private void getListData(){
        isLoading = true;
        loadingDialog.show(getFragmentManager(),"search");

        ApiDataHomeBase.getInstance().getSearchListHttp(type, startPage, pageSize, content, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                if(!result.isNull("list")){
                    JSONArray tempArray = result.optJSONArray("list");
                    for (int i = 0; i < tempArray.length(); i++) {
                        array.put(tempArray.optJSONObject(i));
                    }
                    adapter.notifyDataSetChanged();
                }

                // Paging state changes only when hasNextPage is present. For example, nextPage 3
                // with hasNextPage true makes the next scroll request page 3 with pageSize 10.
                // Without hasNextPage, startPage stays the same and the same page is requested
                // again.
                if (!result.isNull("hasNextPage")) {
                    startPage = result.optInt("nextPage");
                    hasNextPage = result.optBoolean("hasNextPage");
                }
            }

            @Override
            public void onFail(JSONObject error) {

            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Until this clears isLoading, onScrolled skips new loads, so requests do not
                // overlap; isLoading is set at the start of each request.
                isLoading = false;
                loadingDialog.dismiss();
            }
        });



    }
}
