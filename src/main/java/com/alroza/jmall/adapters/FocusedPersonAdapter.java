/*
 * Lists followed designers from an ArrayList of JSON objects, showing avatar, nickname, follower
 * and works counts, and a follow checkbox. Tapping a row's layout opens DesignerHomeActivity for
 * that member's code. Unchecking a box records the row object in cancelList and re-checking
 * removes it; binding reads the same list to restore the box, and getCancelList exposes it to the
 * caller.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.DesignerHomeActivity;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.SharePrefUtil;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.x;

public class FocusedPersonAdapter extends RecyclerView.Adapter<FocusedPersonAdapter.FocusViewHolder> {
    private Context mContext;
    private ArrayList<JSONObject> array;
    /**
     * Keeps the exact objects from array that are unchecked; lookups use identity because
     * JSONObject does not override equals, so the same instances must stay in array.
     */
    private ArrayList<JSONObject> cancelList = new ArrayList<>();
    private String token;

    public FocusedPersonAdapter(Context context, ArrayList<JSONObject> array) {
        this.mContext = context;
        this.array = array;
        token = SharePrefUtil.getString(context, "token", "");
    }

    @Override
    public FocusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FocusViewHolder viewHolder = new FocusViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_focus_person, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FocusViewHolder holder, int position) {
        final JSONObject object = array.get(position);
        // Only the first row shows the white spacer view; every other position hides it, which
        // also resets recycled holders.
        if (position == 0) {
            holder.viewWhite.setVisibility(View.VISIBLE);
        } else {
            holder.viewWhite.setVisibility(View.GONE);
        }
        if (!object.isNull("avatarPath")) {
            x.image().bind(holder.img_designer, object.optString("avatarPath"), OptionUtils.getCircleOption());
        }
        if (!object.isNull("nickName")) {
            holder.txt_name.setText(object.optString("nickName"));
        }
        if (!object.isNull("attentionQty")) {
            // For example attentionQty 12 shows 关注数 12; a value that is not numeric reads as 0.
            holder.txt_focus.setText("关注数 " + object.optInt("attentionQty"));
        }
        if (!object.isNull("workNum")) {
            holder.txt_works.setText("作品数 " + object.optInt("workNum"));
        }

        // Rebinding restores the box from cancelList, so a pending unchecked state is still shown
        // after scrolling.
        boolean pending = cancelList.contains(object);
        holder.cb_focus.setChecked(!pending);
        holder.cb_focus.setText(pending ? "+关注" : "已关注");
        // A new listener is set on each bind so the row opens the member bound last, not the one
        // the holder first showed.
        holder.ll_my_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // A missing memberCode is sent as an empty string by optString.
                intent.putExtra("code",object.optString("memberCode"));
                intent.setClass(mContext,DesignerHomeActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return array.size();
    }

    class FocusViewHolder extends RecyclerView.ViewHolder {
        ImageView img_designer;
        TextView txt_name;
        TextView txt_focus;
        TextView txt_works;
        CheckBox cb_focus;
        View viewWhite;
        LinearLayout ll_my_focus;

        public FocusViewHolder(View view) {
            super(view);
            viewWhite = view.findViewById(R.id.view_white);
            img_designer = (ImageView) view.findViewById(R.id.img_designer);
            txt_name = (TextView) view.findViewById(R.id.txt_name_oto);
            txt_focus = (TextView) view.findViewById(R.id.txt_focus);
            txt_works = (TextView) view.findViewById(R.id.txt_works);
            cb_focus = (CheckBox) view.findViewById(R.id.cb_focus);
            ll_my_focus = (LinearLayout) view.findViewById(R.id.ll_my_focus);
            cb_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onClick runs after the CheckBox has toggled, so isChecked is the state just
                    // chosen; checked means the follow is kept.
                    if (cb_focus.isChecked()) {
                        cb_focus.setText("已关注");
                        cancelList.remove(array.get(getAdapterPosition()));
                    } else {
                        cb_focus.setText("+关注");
                        // Because an add only follows a check-to-uncheck toggle, an object is
                        // never listed twice.
                        cancelList.add(array.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * The live list is returned, so the caller sees every later toggle without calling again.
     */
    public ArrayList<JSONObject> getCancelList() {
        return cancelList;
    }
}
