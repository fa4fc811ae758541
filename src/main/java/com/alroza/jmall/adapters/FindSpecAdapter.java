/*
 * Shows a list of spec entries from a JSONArray, each rendered as description, value and a unit
 * suffix chosen by its numeric type, and tracks one selected row. Tapping a row moves
 * selectPosition, rebinds every row so only that row gets the selected text colour and background,
 * and reports the row's price to an optional SpecClickListener. The getSelect methods read the
 * same selectPosition, so callers get the sku code, price or spec text of the row last tapped, or
 * of row 0 before any tap.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alroza.jmall.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindSpecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private JSONArray array;
    private Context context;
    /**
     * Starts at 0, so the first row is drawn as selected and returned by the getSelect methods
     * until the user taps another row.
     */
    private int selectPosition = 0;
    private SpecClickListener specClickListener;

    public FindSpecAdapter(Context context, JSONArray array) {
        this.context = context;
        this.array = array;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.find_spec_item, parent, false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        JSONObject object = array.optJSONObject(position);
        // Example: attributeDesc Length, value 45 and type 1 give Length:45cm; a missing type
        // reads as 0 and adds no unit.
        itemHolder.tv_name.setText(object.optString("attributeDesc") + ":" + object.optString("value") + getUnitValue(object.optInt("type")));
        // Both branches set colour and background, so a recycled holder never keeps the highlight
        // of the row it showed before.
        if (position == selectPosition) {
            itemHolder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.white));
            itemHolder.tv_name.setBackground(ContextCompat.getDrawable(context, R.mipmap.find_spec_dialog_item_select));
        } else {
            itemHolder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.color_434343));
            itemHolder.tv_name.setBackground(ContextCompat.getDrawable(context, R.mipmap.find_spec_dialog_item_normal));
        }
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    public String getSelectSkuCode() {
        JSONObject object = array.optJSONObject(selectPosition);
        return object.optString("skuCode");
    }

    public String getSelectPrice() {
        JSONObject object = array.optJSONObject(selectPosition);
        return object.optString("price");
    }

    public String getSelectSpceValue() {
        String val = "";
        JSONObject object = array.optJSONObject(selectPosition);
        // Same text as the list row but joined with a space instead of a colon, for example Length
        // 45cm.
        val = object.optString("attributeDesc") + " " + object.optString("value") + getUnitValue(object.optInt("type"));
        return val;
    }

    public interface SpecClickListener {
        void specClick(String price);
    }

    public void setSpecClickListener(SpecClickListener specClickListener) {
        this.specClickListener = specClickListener;
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public ItemHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be NO_POSITION (-1) while a layout pass is pending;
                    // such a tap is ignored and the current selection is kept.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selectPosition = position;
                    // A full refresh is needed because the previously selected row, wherever it
                    // is, must lose its highlight.
                    notifyDataSetChanged();
                    if (specClickListener != null) {
                        JSONObject object = array.optJSONObject(selectPosition);
                        String price = object.optString("price");
                        specClickListener.specClick(price);

                    }
                }
            });
        }
    }

    /**
     * Maps type 1 to cm, 2 to g and 3 to 号; 4 and any other value give an empty suffix.
     */
    private String getUnitValue(int i) {
        String unitString = "";
        if (i == 1) {//1 长度    2 重量  3号型 4成衣
            unitString = "cm";
        } else if (i == 2) {
            unitString = "g";
        } else if (i == 3) {
            unitString = "号";
        } else if (i == 4) {
            unitString = "";
        }
        return unitString;
    }
}
