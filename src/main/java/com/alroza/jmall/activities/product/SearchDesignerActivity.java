/*
 * Lists designers matching a search term from the "content" extra in a RecyclerView, one page at a
 * time. getListData asks the server for the page in startPage, appends the results to the shared
 * JSONArray, and advances startPage and hasNextPage from the reply. A scroll listener requests the
 * next page near the end of the list, with isLoading keeping at most one request in flight. The
 * inner adapter binds rows straight from that array, and tapping a row opens DesignerHomeActivity
 * with the designer's code.
 */
package com.alroza.jmall.activities.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.DesignerHomeActivity;
import com.alroza.jmall.utils.ApiDataHomeBase;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class SearchDesignerActivity extends BaseActivity {

    private Context context;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView recyclerView;
    private DesignerViewAdapter adapter;
    /**
     * Holds every loaded designer in order; the adapter reads it directly, and pages are only
     * appended, so positions stay fixed once shown.
     */
    private JSONArray array = new JSONArray();

    private String content;

    /**
     * Page to request next; starts at 1 and is then set from the server's "nextPage".
     */
    private int startPage = 1;
    private int pageSize = 10;

    private boolean hasNextPage = true;
    /**
     * True during a request, so scroll events don't start a second one.
     */
    private boolean isLoading = false;

    private LoadingDialog loadingDialog = new LoadingDialog();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentLayout(R.layout.activity_search_designer);
        setTitle("设计师列表");

        content = getIntent().getStringExtra("content");

        recyclerView = (RecyclerView) findViewById(R.id.rv_designer);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        adapter = new DesignerViewAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                // Fires when the second-to-last item becomes the last visible one while scrolling
                // down: with 10 rows loaded, that is when position 8 is the last visible. The dy >
                // 0 check keeps upward scrolls from loading.
                if (lastVisibleItem == (totalItemCount - 2) && dy > 0) {
                    if (!isLoading && hasNextPage) {
                        getListData();
                    }
                }
            }
        });

        getListData();
    }

    class DesignerViewAdapter extends RecyclerView.Adapter<DesignerViewAdapter.ItemHolder> {

        private LayoutInflater mInflater;

        public DesignerViewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public DesignerViewAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.layout_designer_item, parent, false);
            ItemHolder viewHolder = new ItemHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, final int position) {
            JSONObject object = array.optJSONObject(position);
            // Each field is written only when its key is present and not null.
            if (!object.isNull("designerPicPath")) {
                x.image().bind(holder.designer_head, object.optString("designerPicPath"), OptionUtils.getCircleOption());
            }

            if (!object.isNull("designerName")) {
                holder.designer_name.setText(object.optString("designerName"));
            }

            if (!object.isNull("praiseCount")) {
                holder.attention.setText("关注数" + object.optInt("praiseCount"));
            }

            if (!object.isNull("itemCount")) {
                holder.production.setText("作品数" + object.optInt("itemCount"));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the array again at the bound position, which holds because rows are
                    // never removed or reordered.
                    String designerCode = array.optJSONObject(position).optString("designerCode");
                    Intent intent = new Intent(context, DesignerHomeActivity.class);
                    intent.putExtra("code", designerCode);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return array.length();
        }

        public class ItemHolder extends RecyclerView.ViewHolder {

            ImageView designer_head;
            TextView designer_name, attention, production;

            public ItemHolder(View itemView) {
                super(itemView);
                designer_head = (ImageView) itemView.findViewById(R.id.designer_head);
                designer_name = (TextView) itemView.findViewById(R.id.designer_name);
                attention = (TextView) itemView.findViewById(R.id.attention);
                production = (TextView) itemView.findViewById(R.id.production);
            }
        }
    }

    private void getListData() {
        // Set before the call and cleared only in onFinished, which also dismisses the dialog.
        isLoading = true;
        loadingDialog.show(getSupportFragmentManager(), "designer");
        ApiDataHomeBase.getInstance().getSearchDesignerHttp(startPage, pageSize, content, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                JSONArray retArray = result.optJSONArray("list");
                // An empty or missing list adds no rows and leaves startPage and hasNextPage
                // unchanged.
                if (retArray != null && retArray.length() > 0) {
                    for (int i = 0; i < retArray.length(); i++) {
                        array.put(retArray.optJSONObject(i));
                    }

                    adapter.notifyDataSetChanged();
                    // optInt gives 0 and optBoolean false when the keys are absent, so a reply
                    // without "hasNextPage" stops further paging.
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
                isLoading = false;
                loadingDialog.dismiss();
            }
        });
    }
}
