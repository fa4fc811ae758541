/*
 * Renders a timeline of custom-order status entries from a JSON array, one row per object. Each
 * row's title comes from the numeric "orderStatus" matched against OTOOrderStatus, or from the
 * entry's own "value" text when the status is 0. The row also shows "createDate", a "remark", and
 * up to six "fileList" images split over two horizontal rows of three. Image rows and the remark
 * are reset on every bind because holders are recycled.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.enumeration.OTOOrderStatus;
import com.alroza.jmall.utils.OptionUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

public class ProcessStatusAdapter extends RecyclerView.Adapter<ProcessStatusAdapter.ProcessViewHolder> {
    private Context mContext;
    private JSONArray mJsonArray;

    /**
     * The array is read on every bind and count; its elements are expected to be JSONObjects.
     */
    public ProcessStatusAdapter(Context context, JSONArray jsonArray) {
        mContext = context;
        mJsonArray = jsonArray;
    }


    @Override
    public ProcessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_process, parent, false);
        ProcessViewHolder holder = new ProcessViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ProcessViewHolder holder, int position) {
        JSONObject itemObj = mJsonArray.optJSONObject(position);
        // optInt gives 0 when orderStatus is missing or not a number; the int is turned into a
        // string because the enum values are compared as strings. Example: 40 becomes "40" and
        // sets the title of whichever constant has that value.
        int statusInt=itemObj.optInt("orderStatus");
        String orderStatus =String.valueOf(statusInt);
            if(orderStatus.equals(OTOOrderStatus.WAITING_FRONT_MONEY.getValue())){
                holder.tvTitle.setText(OTOOrderStatus.WAITING_FRONT_MONEY.getStatus());
            }else if(orderStatus.equals(OTOOrderStatus.DESIGNING_20.getValue())){
                holder.tvTitle.setText(OTOOrderStatus.DESIGNING_20.getStatus());
            }else if(orderStatus.equals(OTOOrderStatus.WAITING_CONFIRM_DRAFT.getValue())){
                holder.tvTitle.setText(OTOOrderStatus.WAITING_CONFIRM_DRAFT.getStatus());
            }else if(orderStatus.equals(OTOOrderStatus.WAITING_ADMIN_CONFIRM.getValue())){
                holder.tvTitle.setText(OTOOrderStatus.WAITING_ADMIN_CONFIRM.getStatus());
            }else if(orderStatus.equals(OTOOrderStatus.DESIGNING_40.getValue())){
                holder.tvTitle.setText(OTOOrderStatus.DESIGNING_40.getStatus());
            }else if(orderStatus.equals(OTOOrderStatus.DESIGNING_50.getValue())){
                holder.tvTitle.setText(OTOOrderStatus.DESIGNING_50.getStatus());
            }else if(orderStatus.equals(OTOOrderStatus.WAITING_CONFIRM_EFFECT.getValue())){
                holder.tvTitle.setText(OTOOrderStatus.WAITING_CONFIRM_EFFECT.getStatus());
            }else if(orderStatus.equals(OTOOrderStatus.DESIGNED_END_70.getValue())){
                holder.tvTitle.setText(OTOOrderStatus.DESIGNED_END_70.getStatus());
            }else if(orderStatus.equals(OTOOrderStatus.DESIGNED_END_80.getValue())){
                holder.tvTitle.setText(OTOOrderStatus.DESIGNED_END_80.getStatus());
            }else if(orderStatus.equals(OTOOrderStatus.IN_PROCESSING_85.getValue())){
                holder.tvTitle.setText(OTOOrderStatus.IN_PROCESSING_85.getStatus());
            }else if(orderStatus.equals(OTOOrderStatus.IN_PROCESSING_90.getValue())){
                holder.tvTitle.setText(OTOOrderStatus.IN_PROCESSING_90.getStatus());
            }else if(orderStatus.equals(OTOOrderStatus.PROCESSED_END.getValue())){
                holder.tvTitle.setText(OTOOrderStatus.PROCESSED_END.getStatus());
            }else if(orderStatus.equals(OTOOrderStatus.WAITING_RECEIVED.getValue())){
                holder.tvTitle.setText(OTOOrderStatus.WAITING_RECEIVED.getStatus());
            }else if(orderStatus.equals(OTOOrderStatus.CUSTOM_SUCCESS.getValue())){
                holder.tvTitle.setText(OTOOrderStatus.CUSTOM_SUCCESS.getStatus());
            }else if(orderStatus.equals(OTOOrderStatus.CUSTOM_CLOSED.getValue())){
                holder.tvTitle.setText(OTOOrderStatus.CUSTOM_CLOSED.getStatus());
            }
        // Status 0, which also covers a missing status, takes its title from "value"; this check
        // runs after the chain, so it wins over any match there.
        if(statusInt==0){
            holder.tvTitle.setText(itemObj.optString("value"));
        }
        // optString returns an empty string when createDate is missing, so the time is cleared
        // rather than kept from a recycled row.
        holder.tvTime.setText(itemObj.optString("createDate"));
        // Both image containers are emptied first; otherwise images from a previous bind would
        // stay.
        holder.ll_img_one.removeAllViews();
        holder.ll_img_two.removeAllViews();
        // A missing, null or empty fileList leaves both containers empty.
        if(!itemObj.isNull("fileList")){
            JSONArray fileArray=itemObj.optJSONArray("fileList");
            if(fileArray.length()>0){
                    int size=fileArray.length();
                // At most six images are shown. Example: eight files give size 6, with indices 0–2
                // in the first row and 3–5 in the second.
                if(size>6){
                    size=6;
                }
                    LinearLayout ll_horizontal_one = new LinearLayout(mContext);
                    ll_horizontal_one.setOrientation(LinearLayout.HORIZONTAL);
                    ll_horizontal_one.removeAllViews();
                    LinearLayout ll_horizontal_two = new LinearLayout(mContext);
                    ll_horizontal_two.setOrientation(LinearLayout.HORIZONTAL);
                    ll_horizontal_two.removeAllViews();
                for(int i=0;i<size;i++){
                    JSONObject imgObj=fileArray.optJSONObject(i);
                        // Indices 0–2 go to the first row and 3–5 to the second; the two checks
                        // never overlap.
                        if(i<3){
                            View rootView=(LayoutInflater.from(mContext).inflate(R.layout.img_process,ll_horizontal_one, false));
                            ImageView img=(ImageView) rootView.findViewById(R.id.img_item_process);
                            x.image().bind(img, imgObj.optString("filePath"), OptionUtils.getCommonOption());
                            ll_horizontal_one.addView(rootView);
                        }
                    if(i>=3){
                            View rootView=(LayoutInflater.from(mContext).inflate(R.layout.img_process,ll_horizontal_two, false));
                            ImageView img=(ImageView) rootView.findViewById(R.id.img_item_process);
                            x.image().bind(img, imgObj.optString("filePath"), OptionUtils.getCommonOption());
                            ll_horizontal_two.addView(rootView);
                        }
                }
                // Both rows are added even when the second is empty, as when two files fill only
                // the first.
                holder.ll_img_one.addView(ll_horizontal_one);
                holder.ll_img_two.addView(ll_horizontal_two);
            }
        }
        // A null remark clears the text, since holders are recycled.
        if(!itemObj.isNull("remark")){
            holder.tvRemark.setText(itemObj.optString("remark"));
        }else{
            holder.tvRemark.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the array's current length.
        return mJsonArray.length();
    }

    /**
     * Caches the title, time, remark and the two image-row containers of a process row.
     */
    class ProcessViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvRemark;
        LinearLayout ll_img_one;
        LinearLayout ll_img_two;
        ProcessViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            ll_img_one=(LinearLayout)view.findViewById(R.id.ll_img_container_one);
            ll_img_two=(LinearLayout)view.findViewById(R.id.ll_img_container_two);
            tvRemark=(TextView) view.findViewById(R.id.tv_remark);
        }
    }
}
