/*
 * Binds a JSONArray of finding topics to cards showing a cover image, praise count and item name.
 * Tapping a cover checks for a saved login token and either shows a login prompt or opens
 * FindingDetailActivity with the topic's id. The item the handler captures is the one bound at
 * that moment, so the handler is replaced on every bind.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.product.FindingDetailActivity;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.ScreenUtils;
import com.alroza.jmall.utils.SharePrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

public class FindingTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private JSONArray array;

    public FindingTabAdapter(Context mContext,JSONArray array) {
        this.mContext = mContext;
        this.array=array;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_finding_product_detail, parent, false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder=(ItemHolder)holder;
        final JSONObject item=array.optJSONObject(position);
        // isNull is true both for an absent key and for an explicit JSON null; in either case the
        // bind skips that view.
        if (!item.isNull("coverImage")){
            x.image().bind(itemHolder.mImageView,item.optString("coverImage"), OptionUtils.fitCenterOption());
        }
        itemHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read at tap time, so logging in while the list is open takes effect
                // without rebinding; an empty or absent token counts as logged out.
                String token = SharePrefUtil.getString(mContext, "token", "");
                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(mContext, "亲，请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, FindingDetailActivity.class);
                    // A missing topicId is sent as 0 because optInt falls back to 0.
                    intent.putExtra("topicId", item.optInt("topicId"));
                    mContext.startActivity(intent);
                }
            }
        });
        if (!item.isNull("praiseCount")){
            itemHolder.mLike.setText(String.valueOf(item.optInt("praiseCount")));
        }
        if (!item.isNull("itemName")){
        itemHolder.mTitle.setText(item.optString("itemName"));
       }
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        ImageView mImageView;
        TextView mLike;

        public ItemHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.iv_find_image);
            // Sizing is applied once per holder, with 16 and 10 passed to ScreenUtils, rather than
            // on each bind.
            ScreenUtils.setWidthHeight(mContext, 16, 10, mImageView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_find_title);
            mLike= (TextView) itemView.findViewById(R.id.tv_find_praise_cnt);
        }
    }
}
