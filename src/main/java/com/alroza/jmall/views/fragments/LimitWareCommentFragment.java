/*
 * Lists the comments of one topic and loads further pages when the user reaches the bottom. The
 * topic id arrives through the arguments Bundle written by newInstance and is read in onCreate,
 * before initView passes it to the adapter. The view is inflated once and reused across view
 * recreation. Each onStart empties the loaded comments and reloads them from page 1. Tapping a
 * praise count sends a like request and raises the count locally when the response has no error;
 * tapping pictures opens them in a dialog.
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
import com.alroza.jmall.adapters.CommentAdapter;
import com.alroza.jmall.utils.ApiDataTopic;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.OnItemClickListener;
import com.alroza.jmall.views.custom.customDialog.CommentPicDialog;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 限时预热专题评论fragment
 */
public class LimitWareCommentFragment extends Fragment {


    private View view;
    private Context context;

    private int topicId;

    /**
     * Changed in place by clearData, getComment and praiseComment and never reassigned; the
     * adapter was built with this same instance.
     */
    private JSONArray commentArray = new JSONArray();

    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * A single dialog instance is shown and dismissed for every page request.
     */
    private LoadingDialog loadingDialog = new LoadingDialog();

    private int startPage = 1;
    private int pageSize = 10;
    /**
     * Starts true so the first scroll to the bottom may request a page before any response has
     * arrived.
     */
    private boolean hasNextPage = true;

    private boolean isLoading = false;


    public static LimitWareCommentFragment newInstance(int topicId){
        LimitWareCommentFragment fragment = new LimitWareCommentFragment();
        Bundle arg = new Bundle();
        // onCreate reads the id back under the same "topicId" key.
        arg.putInt("topicId" , topicId);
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

        // Without arguments topicId stays 0.
        if(getArguments() != null){
            topicId = getArguments().getInt("topicId");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view still sits in its old parent on recreation and is detached before being
        // returned; initView runs only on the first inflation.
        if(view != null){
            ViewGroup parent = (ViewGroup)view.getParent();
            if(parent != null){
                parent.removeView(view);
            }
        }else{
            view = inflater.inflate(R.layout.layout_fragment_limit_ware_comment , container , false) ;
            initView();
        }
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // 每次显示时重新加载评论
        LogUtil.i("LimitWareCommentFragment on start");
        // Clearing first makes page 1 replace the old comments instead of being appended to them.
        clearData();
        getComment();
    }

    private void initView(){

        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view) ;
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommentAdapter(context , commentArray , topicId );
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (view.getId()){
                    case R.id.id_dianzan_cnt:
                        //评论点赞
                        praiseComment(position);
                        break;
                    default:break ;
                }
            }
        });

        adapter.setShowPicListener(new CommentAdapter.ShowPicListener() {
            @Override
            public void showPic(JSONArray array) {
                CommentPicDialog picDialog = CommentPicDialog.newInstance(array.toString());
                picDialog.show(getChildFragmentManager() , "show pic");
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Requests the next page only when no request is running, the list cannot scroll
                // further down, and more pages remain.
                if (!isLoading && !recyclerView.canScrollVertically(1)) {
                    if(hasNextPage) {
                        getComment();
                    }
                }
            }
        });


    }

    private void getComment(){

        isLoading = true ;
        // Shown before each request and dismissed in onFinished.
        loadingDialog.show(getFragmentManager() , "comment");

        ApiDataTopic.getInstance().getCommentByCode(pageSize, startPage, topicId,
                new HttpCallBack() {
                    @Override
                    public void onOk(JSONObject result) throws JSONException {
                        JSONArray tempArray = result.optJSONArray("list");
                        // startPage and hasNextPage change only when the page has items; an empty
                        // page leaves both as they were.
                        if (tempArray.length() > 0) {
                            for (int i = 0; i < tempArray.length(); i++) {
                                commentArray.put(tempArray.optJSONObject(i));
                            }
                            adapter.notifyDataSetChanged();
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
                        isLoading = false ;
                        loadingDialog.dismiss();
                    }
                });

    }

    /**
     * 清空已加载的评论，从第一页重新开始
     */
    private void clearData(){
        int size = commentArray.length();
        // Removes from the end so earlier indices stay valid; the adapter is notified once the
        // array is empty.
        for (int i = size-1; i >=0; i--) {
            commentArray.remove(i);
        }
        adapter.notifyDataSetChanged();
        // Reset together with the emptied list so the next request starts again from the first
        // page.
        startPage = 1;
        hasNextPage = true;
    }

    /**
     * 评论点赞
     */
    private void praiseComment(int position ){
        // position is used directly as the index into commentArray.
        final JSONObject item = commentArray.optJSONObject(position);
        int commentId = item.optInt("commentId");
        // Captured before the request; on success the stored count becomes this value plus one,
        // e.g. 4 becomes 5.
        final int praiseCount = item.optInt("praiseCount") ;
        ApiDataTopic.getInstance().commentPraiseLike(commentId, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("评论点赞成功: " + result.toString());
                try {
                    JSONObject resultObject = new JSONObject(result) ;
                    // The like counts as successful when the response has no "error" key or it is
                    // null.
                    if(resultObject.isNull("error")){
                        item.put("praiseCount", praiseCount + 1) ;
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON leaves the count unchanged.
                    e.printStackTrace();
                }

            }
        });

    }




}
