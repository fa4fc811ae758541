/*
 * Loads a designer's profile and then their works into one JSONArray shared with the adapter:
 * index 0 holds the profile and each later entry is a work. Loading is a chain: the profile
 * response starts the first works request, scrolling near the end asks for more, and when normal
 * works run out the finish callback switches to discovery works from page 1. isLoading stops
 * overlapping page requests and hasNextPage stops paging. A failed profile load closes the screen.
 */
package com.alroza.jmall.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alroza.jmall.R;
import com.alroza.jmall.adapters.DesignerHomeAdapter;
import com.alroza.jmall.utils.ApiDataDesigner;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.utils.ToastUtils;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设计师主页 (extra "code" = 设计师会员编号): 第 0 项是设计师信息(可关注/取消), 其后是作品,
 * 先分页加载普通作品, 普通作品加载完后接着加载发现作品.
 */
public class DesignerHomeActivity extends BaseActivity {
    private Context context;
    private String code;
    private RecyclerView recyclerView;
    private DesignerHomeAdapter adapter;
    private JSONArray array = new JSONArray();
    /**
     * Page to request next; after each successful load it is replaced by the server's nextPage.
     */
    private int startPage = 1;
    private int pageSize = 10;
    /**
     * False while paging normal works; it turns true once, when they run out, and never goes back.
     */
    private boolean findList = false;
    private boolean hasNextPage = true;
    /**
     * Set before each works request and cleared in its onFinished, so scrolling cannot start a
     * second request meanwhile.
     */
    private boolean isLoading = false;
    private LoadingDialog loadingDialog = new LoadingDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentLayout(R.layout.activity_designer_home);
        setTitle("设计师主页");
        code = getIntent().getStringExtra("code");

        recyclerView = (RecyclerView) findViewById(R.id.rv_designer_home);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DesignerHomeAdapter(this, array);
        adapter.setFocusListener(new DesignerHomeAdapter.OnFocusListener() {
            @Override
            public void onFocus(int position, boolean focused) {
                // Position and focused are ignored; the server toggles the state and returns the
                // new one.
                attention();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Loads when the last visible row is within two of the end, only while scrolling
                // down: with 12 rows, row 10 visible is enough.
                if (lastVisibleItem >= recyclerView.getLayoutManager().getItemCount() - 2 && dy > 0 && !isLoading && hasNextPage) {
                    getWorks();
                }
            }
        });
        getDesignerInfo();
    }

    private void getDesignerInfo() {
        loadingDialog.show(getSupportFragmentManager(), "designer");
        ApiDataDesigner.getInstance().getDesignerInfoHttp(SharePrefUtil.getString(this, "token", ""), code, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                // The profile has to be the first entry, since attention() later writes to index
                // 0.
                array.put(result);
                adapter.notifyDataSetChanged();
                // Works start only after the profile arrives, which keeps index 0 for it.
                getWorks();
            }

            @Override
            public void onFail(JSONObject error) {
                ToastUtils.showToast(context, error.optString("errorInfo"));
                finish();
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 关注/取消关注: 服务器按当前状态切换, 返回新的 attention.
     */
    private void attention() {
        String token = SharePrefUtil.getString(this, "token", "");
        // Without a token the request is not sent.
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showToast(context, "亲, 请登录");
            return;
        }
        ApiDataDesigner.getInstance().attentionDesigner(token, code, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                boolean attention = result.optBoolean("attention");
                // Updates the cached profile in place and redraws only row 0.
                array.optJSONObject(0).put("attention", attention);
                adapter.notifyItemChanged(0);
                ToastUtils.showToast(context, attention ? "关注成功" : "已取消关注");
            }

            @Override
            public void onFail(JSONObject error) {
                ToastUtils.showToast(context, error.optString("errorInfo"));
            }
        });
    }

    private void getWorks() {
        isLoading = true;
        HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                JSONArray list = result.optJSONArray("list");
                // A missing list adds nothing, but the page fields below are still read.
                for (int i = 0; list != null && i < list.length(); i++) {
                    array.put(list.optJSONObject(i));
                }
                adapter.notifyDataSetChanged();
                // If the fields are missing, optInt gives 0 and optBoolean false, which ends
                // paging for the current list.
                startPage = result.optInt("nextPage");
                hasNextPage = result.optBoolean("hasNextPage");
            }

            @Override
            public void onFail(JSONObject error) {
                // startPage and hasNextPage keep their old values, so a later scroll retries the
                // same page.
                ToastUtils.showToast(context, error.optString("errorInfo"));
            }

            @Override
            public void onFinished() {
                isLoading = false;
                // 普通作品没有下一页了, 接着从第一页加载发现作品
                if (!hasNextPage && !findList) {
                    findList = true;
                    startPage = 1;
                    hasNextPage = true;
                    getWorks();
                }
            }
        };
        // findList picks the endpoint; both share the same callback and page state.
        if (findList) {
            ApiDataDesigner.getInstance().getDesignerProductFind(code, pageSize, startPage, callBack);
        } else {
            ApiDataDesigner.getInstance().getDesignerProductNormal(code, pageSize, startPage, callBack);
        }
    }
}
