/*
 * Lists the comments of one topic in a vertical RecyclerView. getInstance stores the topic id, and
 * onCreate reads it and fires the request before any view exists. The response is appended to
 * mJsonArray, the same array the adapter is built with in initView. A click on an item looks up
 * that item's comment by its position in this array. A click on the reply count opens
 * ReplyActivity with the comment id.
 */
package com.alroza.jmall.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.product.ReplyActivity;
import com.alroza.jmall.adapters.CommentAdapter;
import com.alroza.jmall.utils.ApiDataTopic;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.OnItemClickListener;
import com.alroza.jmall.views.common.RecyclerViewDivider;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends Fragment implements OnItemClickListener {
    public static final String TOPIC_ID = "topicId";
    /**
     * Used as the intent extra key, so the receiving activity must read this exact string.
     */
    public static final String COMMENT_ID = "commendId";
    private RecyclerView recyclerView;

    private JSONArray mJsonArray = new JSONArray();
    private CommentAdapter mAdapter;
    /**
     * Holds -1 until the arguments are read, and the adapter is given whatever value is here when
     * initView runs.
     */
    private int mTopicId = -1;

    private int startPage = 1;
    /**
     * Number of comments asked for per request; startPage is the page number sent with it.
     */
    private int pageSize = 5;
    private boolean hasNextPage = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTopicId = bundle.getInt(TOPIC_ID);
            // The request starts in onCreate, so it is sent once per fragment instance and not
            // again when the view is recreated.
            getCommentList();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.layout_recyclerview, container, false);
        initView(convertView);
        return convertView;
    }

    private void initView(View convertView) {
        recyclerView = (RecyclerView) convertView.findViewById(R.id.id_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new CommentAdapter(getActivity(), mJsonArray, mTopicId);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL));
    }

    public static CommentFragment getInstance(int topicId) {
        CommentFragment commentFragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TOPIC_ID, topicId);
        commentFragment.setArguments(bundle);
        return commentFragment;
    }

    private void getCommentList() {
        // The dialog is shown on the fragment manager when the request starts and dismissed in
        // onFinished.
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.show(getFragmentManager(), "comment");
        ApiDataTopic.getInstance().getCommentByCode(pageSize, startPage, mTopicId,
                new HttpCallBack() {
                    @Override
                    public void onOk(JSONObject result) throws JSONException {
                        // The loaded items are added to the array the adapter was built with, so
                        // the notify that follows shows them. Item clicks read positions from
                        // this same array.
                        JSONArray list = result.optJSONArray("list");
                        if (list != null) {
                            for (int i = 0; i < list.length(); i++) {
                                mJsonArray.put(list.opt(i));
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // optInt and optBoolean fall back to 0 and false when the response lacks
                        // these keys.
                        startPage = result.optInt("nextPage");
                        hasNextPage = result.optBoolean("hasNextPage");
                    }

                    @Override
                    public void onFail(JSONObject error) {

                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes mJsonArray directly, which works because the adapter was built on
        // the same array in the same order.
        int commentId = mJsonArray.optJSONObject(position).optInt("commentId");
        switch (view.getId()) {
            // Only a loading dialog is shown for a praise click; this method sends no request.
            case R.id.id_dianzan_cnt:
                LoadingDialog dialog = new LoadingDialog();
                dialog.show(getFragmentManager(), "Praise");
                break;
            case R.id.id_reply_cnt:
                Intent intent = new Intent(getActivity(), ReplyActivity.class);
                intent.putExtra(COMMENT_ID, commentId);
                startActivity(intent);
                break;
        }
    }
}
