/*
 * Shows the user's followed products, each a JSONObject, in a RecyclerView and lets the user
 * untick them. Unticking sends nothing to the server: each unticked row's object is queued in
 * cancelList, which a caller reads through getCancelList, and ticking it again removes it from the
 * queue. Rows whose itemStatus is "1" get a state label, and tapping them shows a toast instead of
 * opening the product detail page. Private helpers build single-item follow and cancel requests by
 * itemCode, using the token saved in shared preferences.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.fred.ui.product.ProductDetailActivity;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.ApiDataTopic;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class FocusedProductAdapter extends RecyclerView.Adapter<FocusedProductAdapter.ProductViewHolder> {


    private Context mContext;
    /**
     * Rows in display order; the adapter only reads this list, so a caller that changes it must
     * notify the adapter.
     */
    private ArrayList<JSONObject> array;
    /**
     * Objects the user has unticked, kept across binds so recycled rows show the right state; it
     * holds the same JSONObject instances that array holds.
     */
    private ArrayList<JSONObject> cancelList = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so the caller also sees ticks made after this call.
     */
    public ArrayList<JSONObject> getCancelList() {
        return cancelList;
    }


    public FocusedProductAdapter(Context context, ArrayList<JSONObject> arr) {
        mContext = context;
        array = arr;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProductViewHolder holder = null;
        holder = new ProductViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_focus_product, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        // optString gives an empty string for a missing itemStatus, so such a row's tap opens the
        // detail page.
        final JSONObject object = array.get(position);
        final String status = object.optString("itemStatus");
        // The spacer view is shown above the first row only.
        if (position == 0) {
            holder.viewWhite.setVisibility(View.VISIBLE);
        } else {
            holder.viewWhite.setVisibility(View.GONE);
        }
        x.image().bind(holder.img, object.optString("picFilePath"), OptionUtils.getSquareOption());
        // Only itemStatus "1" shows the state label; any other non-null value hides it.
        if (!object.isNull("itemStatus")) {
            if (status.equals("1")) {
                holder.tvState.setText("已下架");
                holder.tvState.setVisibility(View.VISIBLE);
            } else {
                holder.tvState.setVisibility(View.GONE);
            }

        }


        if (!object.isNull("itemName")) {
            holder.tvTitle.setText(object.optString("itemName"));
        }
        if (!object.isNull("subtitle")) {
            holder.tvDetail.setText(object.optString("subtitle"));
        }
        if (!object.isNull("price")) {
            holder.tvMoney.setText("￥ " + FormatMoneyUtils.getDecimalFormat(object.optDouble("price")));
        }
        // Each row binds as ticked unless it is already queued in cancelList, so scrolling away
        // and back keeps the box in step with the queue.
        boolean queued = cancelList.contains(object);
        // contains compares JSONObjects by reference, since the class does not override equals, so
        // only the instance taken from array matches.
        holder.cb_focus.setChecked(!queued);
        holder.cb_focus.setText(queued ? "+关注" : "已关注");

        holder.ll_wish_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items with status "1" only show a toast; all others open the product detail page
                // with the item's topicId.
                if (status.equals("1")) {
                    Toast.makeText(mContext, "亲,该商品已下架", 1).show();
                } else {
                    ProductDetailActivity.start(mContext, object.optString("topicId"));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return array.size();
    }


    /**
     * Sends a cancel request for one item: the body is a JSON array holding a single {"itemCode":
     * ...} object, sent with the saved token, which is empty when none is stored. Success shows a
     * toast; failure is ignored.
     */
    private void cancelWish(String itemCode) {
        final String token = SharePrefUtil.getString(mContext, "token", "");
        // This local array shadows the adapter's row list for the rest of the method.
        JSONArray array = null;
        try {
            array = new JSONArray();
            JSONObject cancelObj = new JSONObject().put("itemCode", itemCode);
            array.put(cancelObj);
            ApiDataMemberAndItem.getInstance().attentionCancelItemHttp(1, array, token, new HttpCallBack() {
                @Override
                public void onOk(JSONObject obj) throws JSONException {
                    ToastUtils.showToast(mContext, "取消关注成功！");

                }

                @Override
                public void onFail(JSONObject obj) {


                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads itemCode from the row at itemPosition; getString throws when the key is missing, and
     * that is caught and logged, so no request is sent.
     */
    private void cancelItemWish(int itemPosition) {

        try {
            cancelWish(array.get(itemPosition).getString("itemCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 添加心愿单
     *
     * @param itemCode 点击商品
     */
    private void addWish(String itemCode) {
        String token = SharePrefUtil.getString(mContext, "token", "");

        // Adds one item by itemCode with the saved token; success shows a toast, while failure and
        // finish do nothing extra.
        ApiDataTopic.getInstance().wishListAddHttp(itemCode, 2, token, new HttpCallBack() {
            @Override
            public void onOk(JSONObject obj) throws JSONException {
                ToastUtils.showToast(mContext, "关注成功!");

            }

            @Override
            public void onFail(JSONObject obj) {

            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }


    /**
     * Same lookup as cancelItemWish, but sends a follow request instead.
     */
    private void addItemWish(int itemPosition) {
        try {
            addWish(array.get(itemPosition).getString("itemCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tvState, tvTitle, tvDetail, tvMoney;
        CheckBox cb_focus;
        View viewWhite;
        LinearLayout ll_wish_item;


        public ProductViewHolder(View itemView) {
            super(itemView);
            viewWhite = itemView.findViewById(R.id.view_white_first);
            img = (ImageView) itemView.findViewById(R.id.img_item_product);
            tvState = (TextView) itemView.findViewById(R.id.state_item_product);
            tvTitle = (TextView) itemView.findViewById(R.id.title_item_product);
            tvDetail = (TextView) itemView.findViewById(R.id.detail_item_product);
            tvMoney = (TextView) itemView.findViewById(R.id.money_item_product);
            cb_focus = (CheckBox) itemView.findViewById(R.id.cb_focus);
            ll_wish_item = (LinearLayout) itemView.findViewById(R.id.ll_wish_item);

            cb_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // CheckBox flips its own checked state before this listener runs, so isChecked
                    // is already the new state: ticked removes the row's object from cancelList,
                    // unticked queues it.
                    if (cb_focus.isChecked()) {
                        cb_focus.setText("已关注");
                        cancelList.remove(array.get(getAdapterPosition()));
                    } else {

                        cb_focus.setText("+关注");
                        cancelList.add(array.get(getAdapterPosition()));
                    }

                }
            });
        }
    }
}
