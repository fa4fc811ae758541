/*
 * Fills item_reply_list rows from a JSONArray of reply objects, one row per array element. Each
 * row shows the member's circular avatar, name, comment time and comment text. Views are looked up
 * once in ItemHolder and are all rebound on every onBindViewHolder call.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.utils.OptionUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 回复列表
 */
public class ReplyCommentAdapter extends RecyclerView.Adapter<ReplyCommentAdapter.ItemHolder> {

    private JSONArray mList;
    private Context mContext;

    public ReplyCommentAdapter(Context context, JSONArray list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context but passes the parent with attachToRoot false. The
        // row's layout params then come from the RecyclerView, and the RecyclerView adds the view
        // itself.
        ItemHolder viewHolder = new ItemHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_reply_list, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        JSONObject object = mList.optJSONObject(position);
        // The avatar key is spelled "menberIcon" while the name key is "memberName", and each must
        // match the JSON's field names exactly. optString turns a missing key into an empty
        // string.
        x.image().bind(holder.mAvatar, object.optString("menberIcon"), OptionUtils.getCircleOption());
        holder.mName.setText(object.optString("memberName"));
        // commentTime is shown exactly as given; no date formatting happens here.
        holder.mTime.setText(object.optString("commentTime"));
        holder.mComment.setText(object.optString("commentContent"));
    }

    @Override
    public int getItemCount() {
        return mList.length();
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        ImageView mAvatar;
        TextView mName, mTime, mComment;

        public ItemHolder(View itemView) {
            super(itemView);
            mAvatar = (ImageView) itemView.findViewById(R.id.id_avatar);
            mName = (TextView) itemView.findViewById(R.id.id_name);
            mTime = (TextView) itemView.findViewById(R.id.id_time);
            mComment = (TextView) itemView.findViewById(R.id.id_comment);
        }
    }
}
