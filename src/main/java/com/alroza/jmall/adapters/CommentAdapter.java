/*
 * Binds a JSONArray of comments to RecyclerView rows showing author, time, text, avatar, reply
 * count, like count, and up to three pictures in a nested three-column grid. Tapping the reply
 * count opens ReplyActivity with the comment id and the constructor's topicId. Tapping the like
 * count records the row position in likeList, which disables that row's like view on later binds,
 * and forwards the click to the OnItemClickListener. Tapping a picture passes that comment's whole
 * picture array to the ShowPicListener.
 */
package com.alroza.jmall.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.product.ReplyActivity;
import com.alroza.jmall.decoration.CommonDecoration;
import com.alroza.jmall.utils.OnItemClickListener;
import com.alroza.jmall.utils.OptionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    private JSONArray mList;
    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * Adapter positions whose like view was tapped; onBindViewHolder makes the like view
     * unclickable for any position in this list.
     */
    private List<Integer> likeList = new ArrayList<>();
    private int topicId;
    private ShowPicListener showPicListener;

    public CommentAdapter(Context context, JSONArray list, int topicId) {
        this.mList = list;
        this.mContext = context;
        this.topicId = topicId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommentViewHolder holder = new CommentViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_product_comment, parent
                        , false));
        return holder;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        JSONObject item = mList.optJSONObject(position);
        final int commentId = item.optInt("commentId");
        holder.mName.setText(item.optString("memberName"));
        holder.mTime.setText(item.optString("commentTime"));
        holder.mContent.setText(item.optString("commentContent"));
        x.image().bind(holder.mAvatar, item.optString("menberIcon"), OptionUtils.getCircleOption());
        holder.mReplyCnt.setText(String.valueOf(item.optInt("repliesCount")));
        holder.mReplyCnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReplyActivity.class);
                // The extra key is spelled commendId, so ReplyActivity has to read it under that
                // exact key.
                intent.putExtra("commendId", commentId);
                intent.putExtra("topicId", topicId);
                mContext.startActivity(intent);
            }
        });
        holder.mLikeCnt.setText(Integer.toString(item.optInt("praiseCount")));
        // Clickability is set in both branches so a recycled holder does not keep another row's
        // liked state.
        if (likeList.contains(position))
            holder.mLikeCnt.setClickable(false);
        else
            holder.mLikeCnt.setClickable(true);
        // A new picture adapter is made on every bind. If filePath is absent, optJSONArray gives
        // null and the picture adapter reports zero items.
        CommentPicAdapter adapter = new CommentPicAdapter(mContext, item.optJSONArray("filePath"));
        adapter.setImgListener(new CommentPicAdapter.imgClickListener() {
            @Override
            public void onClick(JSONArray array) {
                if (showPicListener != null)
                    showPicListener.showPic(array);
            }
        });
        holder.comment_recycler.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return mList.length();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mName;
        TextView mTime;
        TextView mContent;
        ImageView mAvatar;
        TextView mLikeCnt;
        TextView mReplyCnt;
        RecyclerView comment_recycler;
        ImageView iv_expand;

        public CommentViewHolder(View view) {
            super(view);
            mName = (TextView) view.findViewById(R.id.id_name);
            mTime = (TextView) view.findViewById(R.id.id_time);
            mContent = (TextView) view.findViewById(R.id.id_comment);
            mAvatar = (ImageView) view.findViewById(R.id.id_avatar);
            mLikeCnt = (TextView) view.findViewById(R.id.id_dianzan_cnt);
            mReplyCnt = (TextView) view.findViewById(R.id.id_reply_cnt);
            mLikeCnt.setOnClickListener(this);
            iv_expand = (ImageView) view.findViewById(R.id.iv_expand);
            iv_expand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Max lines of 1 counts as collapsed and expands to unlimited, rotating the
                    // arrow to 180°. Any other value collapses to one line and rotates the arrow
                    // back to 0°.
                    if (mContent.getMaxLines() == 1) {
                        mContent.setMaxLines(Integer.MAX_VALUE);
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "rotation", new float[]{0f, 180f});
                        objectAnimator.start();
                    } else {
                        mContent.setMaxLines(1);
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "rotation", new float[]{180f, 0f});
                        objectAnimator.start();
                    }
                }
            });
            comment_recycler = (RecyclerView) view.findViewById(R.id.comment_recycler);
            // The layout manager and decoration are set once per holder rather than per bind, so
            // decorations do not pile up when a holder is reused.
            GridLayoutManager manager = new GridLayoutManager(mContext, 3);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            comment_recycler.addItemDecoration(new CommonDecoration(0, 0, 10, 0));
            comment_recycler.setLayoutManager(manager);
        }

        @Override
        public void onClick(View view) {
            // The position is recorded before the listener is called. The tapped view stays
            // clickable until the row is bound again.
            likeList.add(getAdapterPosition());
            if (mListener != null)
                mListener.onItemClick(view, getAdapterPosition());
        }
    }

    public void setShowPicListener(ShowPicListener showPicListener) {
        this.showPicListener = showPicListener;
    }

    public interface ShowPicListener {
        void showPic(JSONArray array);
    }
}
