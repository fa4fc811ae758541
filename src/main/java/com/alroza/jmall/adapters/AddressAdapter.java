/*
 * Lists the user's delivery addresses from a JSONArray and handles per-row actions. Each row shows
 * the receiver, mobile number and joined address, plus a default checkbox and delete and modify
 * icons. Setting a default or deleting an address calls ApiDataMemberAndItem with the token read
 * from shared preferences in the constructor. On success it updates the shared array and the
 * remembered default position, then redraws every row. Modify opens AddAddressActivity with the
 * row's JSON. Tapping the whole row reports its position to an optional AddressSelectListener.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.personal.AddAddressActivity;
import com.alroza.jmall.activities.personal.AddressManageActivity;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.custom.customDialog.CustomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    /**
     * -1 means no default row is known. It is set when a row with isDefault 1 binds or after a
     * successful set-default call, and cleared when the default row is deleted.
     */
    private int isDefaultPosition = -1;
    private Context mContext;
    private JSONArray array;
    private AddressSelectListener selectListener;
    private String token;

    public AddressAdapter(Context context, JSONArray jsonArray) {
        this.mContext = context;
        this.array = jsonArray;
        token = SharePrefUtil.getString(mContext,"token","");
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AddressViewHolder viewHolder = new AddressViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_select_address_item, parent, false));

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final AddressViewHolder holder, final int position) {

        final JSONObject object = array.optJSONObject(position);
        // isNull is true for a missing key or a JSON null, so absent fields are simply not
        // written.
        if (!object.isNull("name")) {
            String name = "收货人: " + object.optString("name");
            holder.mName.setText(name);
        }
        if (!object.isNull("mobile")) {
            String mobile = object.optString("mobile");

            holder.mMobile.setText(mobile);
        }
        // The parts are joined with no separators, in the order province, city, country, street,
        // address. Example: province "A", city "B" and address "C" give the label prefix followed
        // by "ABC". Nothing is built unless "address" itself is present.
        if (!object.isNull("address")) {
            String address = "";
            if (!object.isNull("province")) {
                address = address + object.optString("province");
            }
            if (!object.isNull("city")) {
                address = address + object.optString("city");
            }
            if (!object.isNull("country")) {
                address = address + object.optString("country");
            }
            if (!object.isNull("street")) {
                address = address + object.optString("street");
            }
            if (!object.isNull("address")) {
                address = address + object.optString("address");
            }
            holder.mAddress.setText("收货地址:" + address);
        }
        if (!object.isNull("isDefault")) {
            // Only 1 and 0 change the checkbox; any other value leaves it as it was.
            if (1 == object.optInt("isDefault")) {
                holder.isDefault.setChecked(true);
                isDefaultPosition = position;
            } else if (object.optInt("isDefault") == 0) {
                holder.isDefault.setChecked(false);
            }
        } else {
            LogUtil.i("is_default is null");
        }

        holder.isDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself on click, so tapping the row that is already default
                // just rebinds to restore its checked state from the JSON.
                if (isDefaultPosition == position){
                    notifyDataSetChanged();
                } else {
                    ApiDataMemberAndItem.getInstance().setDefaultAddressHttp(object.optInt("id"),token, new HttpBackString() {
                        @Override
                        public void onSuccess(String result) {
                           LogUtil.i("setDefaultAddressHttp result  ----->>> " + result.toString());
                            try {
                                JSONObject object1 = new JSONObject(result);
                                // The request counts as successful when the response has no
                                // "error" value. Only then does the loop leave exactly one row
                                // marked default.
                                if (object1.isNull("error")){
                                    for (int i=0;i<array.length();i++){
                                        if (i == position){
                                            array.optJSONObject(i).put("isDefault",1);
                                            isDefaultPosition = position;
                                        } else {
                                            array.optJSONObject(i).put("isDefault",0);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This redraw runs even when the server reports an error, so a
                            // checkbox the user toggled goes back to what the JSON says.
                            notifyDataSetChanged();
                        }
                    });
                }

            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog customDialog = new CustomDialog(mContext);
                customDialog.setCustomMessage("确定要删除地址吗？").setCancelBtn("取消").setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
                    @Override
                    public void onCustomClickListener(CustomDialog dialog) {
                        customDialog.dismiss();
                    }
                }).setConfirmBtn("确定").setOnConfirmListener(new CustomDialog.OnCustomDialogListener() {
                    @Override
                    public void onCustomClickListener(final CustomDialog dialog) {
                        // The request uses the address "id", and position comes from this bind.
                        // The full redraw after a removal rebinds every row, so later clicks see
                        // updated positions.
                        ApiDataMemberAndItem.getInstance().deleteAddressHttp(object.optInt("id"),token, new HttpBackString() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtil.i("deleteAddressHttp result  ----->>> " + result);
                                try {
                                    JSONObject object1 = new JSONObject(result);
                                    if (object1.isNull("error")){
                                        // Deleting the default row clears the remembered position,
                                        // so no removed index is treated as default.
                                        if (position == isDefaultPosition){
                                            isDefaultPosition = -1;
                                        }
                                        array.remove(position);
                                        notifyDataSetChanged();
                                        // The dialog stays open when the server returns an error,
                                        // and it is closed only after a successful delete.
                                        dialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).show();

            }
        });

        holder.imgModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is passed as a JSON string under "selectObject". The MODIFYADDRESS
                // action lets the target screen tell editing apart from adding.
                mContext.startActivity(new Intent(mContext,AddAddressActivity.class).putExtra("selectObject",object.toString()).setAction(AddressManageActivity.MODIFYADDRESS));
            }
        });

    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    /**
     * Optional; when it is null, row taps do nothing.
     */
    public void setSelectListener(AddressSelectListener listener){
        selectListener = listener;
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {

        TextView mName;
        TextView mMobile;
        TextView mAddress;
        CheckBox isDefault;
        ImageView imgDelete;
        ImageView imgModify;

        public AddressViewHolder(View view) {
            super(view);
            mName = (TextView) view.findViewById(R.id.tv_name);
            mMobile = (TextView) view.findViewById(R.id.tv_mobile);
            mAddress = (TextView) view.findViewById(R.id.tv_address);
            isDefault = (CheckBox) view.findViewById(R.id.checkbox_default);
            imgDelete = (ImageView) view.findViewById(R.id.delete);
            imgModify = (ImageView) view.findViewById(R.id.modify);
            // getAdapterPosition is read at click time, so the reported index follows removals
            // made after the holder was created.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null){
                        selectListener.onSelect(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface AddressSelectListener {
        public void onSelect(int position);
    }
}
