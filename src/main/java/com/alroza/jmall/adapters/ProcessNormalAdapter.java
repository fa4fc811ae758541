/*
 * Shows a list of process steps, one row per JSON object, with the step text taken from "state"
 * and its time from "statusTime"; the adapter reads the array it was given on every bind and
 * count.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alroza.jmall.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcessNormalAdapter extends RecyclerView.Adapter<ProcessNormalAdapter.ItemViewHolder>{
    private Context mContext;
    private JSONArray array;
    /**
     * The array is read on each bind, and every element is expected to be a JSONObject.
     */
    public ProcessNormalAdapter(Context context, JSONArray jsonArray){
        this.mContext=context;
        array=jsonArray;
    }
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(mContext).inflate(R.layout.layout_item_process,parent,false);
        ItemViewHolder holder=new ItemViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // When a key is null, its TextView is cleared, so a recycled holder does not show the
        // value from an earlier row.
        JSONObject itemObj=array.optJSONObject(position);
        if(!itemObj.isNull("state")){
            holder.tvText.setText(itemObj.optString("state"));
        }else{
            holder.tvText.setText("");
        }if(!itemObj.isNull("statusTime")){
            holder.tvTime.setText(itemObj.optString("statusTime"));
        }else{
            holder.tvTime.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // The row count is the array's current length.
        return array.length();
    }
    /**
     * Caches the title and time views of each inflated process row.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder{
        private TextView tvText;
        private TextView tvTime;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvText=(TextView) itemView.findViewById(R.id.tv_title);
            tvTime=(TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
