/*
 * Shows the replies to one comment and lets the user post a new reply. onCreate builds the views
 * first, so mAdapter and refreshLayout exist before getReplyCommentList's callback uses them. It
 * then reads the comment and topic ids from the intent and loads page one. More pages load when
 * the list hits its bottom, while pull-to-refresh and a successful post both go through
 * refreshData, which empties the list and restarts at page 1.
 */
package com.alroza.jmall.activities.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.adapters.ReplyCommentAdapter;
import com.alroza.jmall.utils.ApiDataTopic;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.utils.ToastUtils;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyActivity extends BaseActivity {

    private EditText et_comment;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ReplyCommentAdapter mAdapter;
    private Context context;

    private JSONArray mJsonArray = new JSONArray();
    private int mCommentId;
    private int startPage = 1;
    private int pageSize = 10;
    private int topicId;
    private boolean hasNextPage = false;
    private boolean isLoading = false;
    private LoadingDialog loadingDialog = new LoadingDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentLayout(R.layout.activity_reply);
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            // The comment id comes from the extra named "commendId"; both ids default to -1 when
            // absent.
            mCommentId = intent.getIntExtra("commendId", -1);
            topicId = intent.getIntExtra("topicId", -1);
            getReplyCommentList();

        }
    }

    private void initView() {
        setTitle("评论列表");
        et_comment = (EditText) findViewById(R.id.et_edit);

        TextView btn_submit = (TextView) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new ReplyCommentAdapter(this, mJsonArray);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // At the bottom edge, the next page loads unless one is already in flight or the
                // last response said there is none.
                if (!isLoading && hasNextPage && !recyclerView.canScrollVertically(1)) {
                    getReplyCommentList();
                }
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.color_cb0c59, R.color.color_c9bc89, R.color.color_80fafe);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    //获取评论的回复列表
    private void getReplyCommentList() {
        isLoading = true;

        ApiDataTopic.getInstance().getRepliedComment(pageSize, startPage, mCommentId, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                JSONArray tempArray = result.optJSONArray("list");
                // Only a non-empty page advances startPage and hasNextPage. For example, page 1
                // with nextPage 2 and hasNextPage true lets the next bottom scroll fetch page 2.
                if (tempArray.length() > 0) {
                    for (int i = 0; i < tempArray.length(); i++) {
                        mJsonArray.put(tempArray.optJSONObject(i));
                    }
                    mAdapter.notifyDataSetChanged();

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
                // Stops the pull-to-refresh spinner when the request finishes, whether a swipe, a
                // post or paging started it.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    // 发表评论
    private void postComment() {
        String commentStr = et_comment.getText().toString().trim();
        // Blank or whitespace-only input is ignored, with no message and no request.
        if (!TextUtils.isEmpty(commentStr)) {
            loadingDialog.show(getSupportFragmentManager(), "post comment");

            String token = SharePrefUtil.getString(context, "token", "");
            // When sending, the text is read and trimmed again from the field, together with the
            // comment and topic ids taken from the intent.
            ApiDataTopic.getInstance().postReply(
                    token, mCommentId, topicId, et_comment.getText().toString().trim(),
                    new HttpCallBack() {
                        @Override
                        public void onOk(JSONObject result) throws JSONException {
                            // Only a true success flag clears the field and reloads; otherwise the
                            // typed text stays in place.
                            if (result.optBoolean("success")) {
                                ToastUtils.showToast(context, "发表评论成功");
                                et_comment.setText("");
                                // 刷新数据
                                refreshData();
                            }
                        }

                        @Override
                        public void onFail(JSONObject error) {

                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            // The dialog is dismissed here rather than in onOk, so a response
                            // without success still closes it.
                            loadingDialog.dismiss();
                        }
                    });
        }

    }

    // 刷新数据
    private void refreshData() {
        int size = mJsonArray.length();
        // Removes from the last index down, because JSONArray.remove shifts later items left; with
        // 3 replies it removes indexes 2, 1, then 0.
        for (int i = size - 1; i >= 0; i--) {
            mJsonArray.remove(i);
        }
        mAdapter.notifyDataSetChanged();
        // Resetting to page 1 after clearing makes the reload rebuild the list from its first page
        // instead of appending after the old rows.
        startPage = 1;
        getReplyCommentList();
    }
}
