/*
 * Shows a comment's pictures as at most three images, each loaded from its object's path field. A
 * tap on any image passes the whole picture array, not just the tapped entry, to the registered
 * imgClickListener.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alroza.jmall.R;
import com.alroza.jmall.utils.OptionUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

public class CommentPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
private Context context;
private JSONArray picArray;
private imgClickListener imgListener;
    public CommentPicAdapter(Context context, JSONArray picArray) {

        this.context = context;
        this.picArray = picArray;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_comment_pic,parent,false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each element must be a JSON object with a path field; a missing path gives an empty URL
        // string.
        JSONObject object = picArray.optJSONObject(position);
        ItemHolder itemHolder = (ItemHolder) holder;
        x.image().bind(itemHolder.imageView,object.optString("path"), OptionUtils.getCommonOption());
        itemHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgListener!=null){
                    // The full array is passed, including pictures beyond the three shown.
                    imgListener.onClick(picArray);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (picArray == null) return 0;
        // Caps the row count at three. For example, an array of 5 shows only indexes 0 to 2, and a
        // null array shows nothing.
        return picArray.length()<=3?picArray.length():3;
    }


    class ItemHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        public ItemHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.image);
        }
    }

    public void setImgListener(imgClickListener imgListener) {
        this.imgListener = imgListener;
    }

    public interface imgClickListener{
        void onClick(JSONArray array);
    }
}
