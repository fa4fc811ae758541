/*
 * Renders a shopping-cart JSONArray as RecyclerView rows and edits that same array in place as the
 * user selects, re-counts or deletes items. Binding reads itemStatus, currentPrice, qty, itemName,
 * imgUrl and selectGroupInfos from each object. selectAll and the row checkbox write a checked
 * flag, and getSelPrice sums over it. The holder's click handler runs a per-row edit mode: minus
 * and plus change only the shown count, and confirm sends the difference to the server, writes qty
 * back into the array and posts a ShopCartCountModifyEvent. Delete asks for confirmation, calls
 * the server, removes the array element and posts a ShopCartDeleteItemEvent.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.MyApplication;
import com.alroza.jmall.R;
import com.alroza.jmall.entities.event.ShopCartCountModifyEvent;
import com.alroza.jmall.entities.event.ShopCartDeleteItemEvent;
import com.alroza.jmall.enumeration.ProductStatus;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.DensityUtils;
import com.alroza.jmall.utils.DialogUtils;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.utils.ToastUtils;
import com.alroza.jmall.views.custom.customDialog.CustomDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * The adapter keeps the caller's JSONArray reference itself, so the removals and the qty and
 * checked writes made here are visible to whoever passed the array in.
 */
public class CartItemAdapter extends RecyclerView.Adapter<CartItemAdapter.ProductViewHolder> {

    private JSONArray array;
    private Context context;
    /**
     * Optional; when set, it is told the adapter position after a selectable row's checkbox
     * changes that item's checked flag.
     */
    private ItemSelectListener itemClickListener;

    public CartItemAdapter(Context context, JSONArray array) {
        this.context = context;
        this.array = array;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; attaching it
        // here as well would add the view to the parent twice.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_product
                , parent, false);
        ProductViewHolder viewHolder = new ProductViewHolder(convertView);
        return viewHolder;
    }

    /**
     * Each JSON field is applied only when present, so a recycled holder keeps the old row's text
     * for any field this item lacks; the spec rows are cleared when it has no selectGroupInfos.
     */
    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // The element is dereferenced without a null check, so every element of the array must be
        // a JSON object.
        JSONObject item = array.optJSONObject(position);
        if (!item.isNull("itemStatus")) {
            int status = item.optInt("itemStatus");
            // OFFLINE and NOT_START both show the status label and disable the edit button, and
            // ONLINE hides the label and re-enables the button. Any other status leaves whatever
            // the recycled holder last showed.
            if (status == ProductStatus.OFFLINE.getValue() || status == ProductStatus.NOT_START.getValue()) {
                holder.mStatus.setVisibility(View.VISIBLE);
                holder.mStatus.setText("已下架");
                holder.tv_edit.setEnabled(false);
            } else if (status == ProductStatus.ONLINE.getValue()) {
                holder.mStatus.setVisibility(View.GONE);
                holder.tv_edit.setEnabled(true);
            }
        }
        if (!item.isNull("currentPrice"))
            holder.mPrice.setText(String.format("%s%s", "￥", FormatMoneyUtils.getDecimalFormat(item.optDouble("currentPrice"))));
        if (!item.isNull("qty")) {
            // qty goes into three views: mCount is the committed count that confirm later compares
            // against, mAddCount is the editable field, and tv_edit_count mirrors the field in the
            // edit layout.
            String number = String.valueOf(item.optInt("qty"));
            holder.mCount.setText(number);
            holder.mAddCount.setText(number);
            holder.tv_edit_count.setText(number);
        }
        if (!item.isNull("itemName"))
            holder.mTitle.setText(item.optString("itemName"));
        if (!item.isNull("imgUrl"))
            x.image().bind(holder.mProductUrl, item.optString("imgUrl"), OptionUtils.getCommonOption());
        // Only itemStatus 1 may be selected. Other rows are forced unchecked and unclickable, and
        // selectable rows are made clickable again.
        if (item.isNull("itemStatus") || item.optInt("itemStatus") != 1) {
            holder.cb_sel.setChecked(false);
            holder.cb_sel.setClickable(false);
        } else {
            holder.cb_sel.setClickable(true);
            holder.cb_sel.setChecked(item.optBoolean("checked"));
        }
        if (!item.isNull("selectGroupInfos"))
            setSpecView(holder.specLayout, item.optJSONArray("selectGroupInfos"));
        else
            holder.specLayout.removeAllViews();

    }

    @Override
    public int getItemCount() {
        // Counts every element of the backing array, so removing an element from the array changes
        // the row count at the next notify.
        return array.length();
    }

    /**
     * Sets checked to flag only on rows whose itemStatus is 1, the same rule onBindViewHolder uses
     * for clickability, then redraws every row so the checkboxes show the new state.
     */
    public void selectAll(boolean flag) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (!item.isNull("itemStatus") && item.optInt("itemStatus") == 1) {
                try {
                    item.put("checked", flag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sums currentPrice × qty over rows with itemStatus 1 and checked true. A row without
     * currentPrice adds nothing, and a missing qty counts as 0. Example: checked rows at 10.0 × 2
     * and 5.5 × 1 give 25.5. optInt yields 0 for an absent itemStatus, so such rows never count.
     */
    public double getSelPrice() {
        double total = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item.optInt("itemStatus") == 1 && item.optBoolean("checked"))
                if (!item.isNull("currentPrice"))
                    total += (item.optDouble("currentPrice") * item.optInt("qty"));
        }
        return total;
    }

    public void setItemClickListener(ItemSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each row has a display layout (ll_product) and a count-editing layout (ll_edit). tv_edit and
     * confirm switch between them. The holder is the click listener for its checkbox and buttons.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        EditText mAddCount;
        TextView mCount;
        TextView mTitle;
        ImageView mConfirm;
        LinearLayout specLayout;
        RelativeLayout ll_edit;
        RelativeLayout ll_product;
        TextView tv_edit_count;
        TextView tv_edit;
        ImageView mProductUrl;
        TextView mPrice;
        ImageView mDelete;
        ImageView mMinus;
        ImageView mPlus;
        TextView mStatus;
        CheckBox cb_sel;

        public ProductViewHolder(View itemView) {
            super(itemView);
            ll_edit = (RelativeLayout) itemView.findViewById(R.id.ll_edit);
            ll_product = (RelativeLayout) itemView.findViewById(R.id.ll_product);
            mProductUrl = (ImageView) itemView.findViewById(R.id.img_product);
            mMinus = (ImageView) itemView.findViewById(R.id.id_minus);
            mPlus = (ImageView) itemView.findViewById(R.id.id_add);
            mConfirm = (ImageView) itemView.findViewById(R.id.id_confirm);
            mTitle = (TextView) itemView.findViewById(R.id.id_title);
            mPrice = (TextView) itemView.findViewById(R.id.id_price);
            mAddCount = (EditText) itemView.findViewById(R.id.id_cnt);
            mAddCount.setTypeface(MyApplication.pingfangTypeface);
            mCount = (TextView) itemView.findViewById(R.id.id_count);
            mDelete = (ImageView) itemView.findViewById(R.id.id_delete);
            mStatus = (TextView) itemView.findViewById(R.id.id_status);
            tv_edit_count = (TextView) itemView.findViewById(R.id.tv_edit_cnt);
            cb_sel = (CheckBox) itemView.findViewById(R.id.cb_sel);
            cb_sel.setOnClickListener(this);
            tv_edit = (TextView) itemView.findViewById(R.id.tv_edit);
            tv_edit.setOnClickListener(this);
            mMinus.setOnClickListener(this);
            mPlus.setOnClickListener(this);
            mConfirm.setOnClickListener(this);
            mDelete.setOnClickListener(this);
            mProductUrl.setOnClickListener(this);
            specLayout = (LinearLayout) itemView.findViewById(R.id.flow_layout);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row body toggles the spec list only when setSpecView has added children
                    // to it; rows without specs ignore the tap.
                    if (specLayout.getChildCount() > 0) {
                        if (specLayout.getVisibility() == View.GONE)
                            specLayout.setVisibility(View.VISIBLE);
                        else
                            specLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time and captured as final. The server callbacks below
            // use it later, when the reply arrives.
            final int position = getAdapterPosition();
            final JSONObject item = array.optJSONObject(position);
            // The cart item id sent to the add, minus and cancel requests.
            final int id = item.optInt("id");
            switch (v.getId()) {
                case R.id.tv_edit:
                    ll_product.setVisibility(View.GONE);
                    ll_edit.setVisibility(View.VISIBLE);
                    break;
                case R.id.id_minus:
                    // Minus lowers only the shown count and never goes below 1. At 1 it shows a
                    // toast instead. Nothing is sent to the server until confirm.
                    int minusCount = Integer.valueOf(mAddCount.getText().toString());
                    if (minusCount > 1) {
                        String num = String.valueOf(minusCount - 1);
                        mAddCount.setText(num);
                        tv_edit_count.setText(num);
                    } else {
                        Toast.makeText(context, "亲，不喜欢这件商品，可以从购物车中移除", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.id_add:
                    // Plus raises the shown count only when stock is 0. Stock -1 shows an
                    // out-of-stock toast, and any other stock value does nothing.
                    int stock = item.optInt("stock");
                    if (stock == 0) {
                        int addCount = Integer.valueOf(mAddCount.getText().toString());
                        String num = String.valueOf(addCount + 1);
                        mAddCount.setText(num);
                        tv_edit_count.setText(num);
                    } else if (stock == -1) {
                        Toast.makeText(context, "亲，这件商品没有库存了", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.id_confirm:
                    // Confirm rejects an empty field and values above 99, then compares the field
                    // with mCount, the last committed count. Example: mCount 3 and field 5 give
                    // delta 2, so addItemQty gets 2. Field 1 gives delta -2, so minusItemQty gets
                    // 2. Equal values close edit mode with no request.
                    String count = mAddCount.getText().toString();
                    if (TextUtils.isEmpty(count)) {
                        Toast.makeText(context, "请输入商品数量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    final int editCount = Integer.valueOf(mAddCount.getText().toString());
                    if (editCount > 99) {
                        ToastUtils.showToast(context, "商品最大购买数量为99");
                        return;
                    }
                    int currentCount = Integer.valueOf(mCount.getText().toString());
                    int deltaCnt = editCount - currentCount;
                    if (deltaCnt > 0)
                        ApiDataMemberAndItem.getInstance().addItemQty(id
                                , deltaCnt
                                , SharePrefUtil.getString(context, "token", "")
                                , new HttpCallBack() {
                                    @Override
                                    public void onOk(JSONObject result) throws JSONException {
                                        ll_product.setVisibility(View.VISIBLE);
                                        ll_edit.setVisibility(View.GONE);
                                        mCount.setText(mAddCount.getText().toString());
                                        // qty is written back to the backing array so getSelPrice
                                        // and later binds use the new count.
                                        array.optJSONObject(position).put("qty", Integer.valueOf(mCount.getText().toString()));
                                        ToastUtils.showToast(context, "修改购物车数量成功");
                                        EventBus.getDefault().post(new ShopCartCountModifyEvent());
                                    }

                                    @Override
                                    public void onFail(JSONObject error) {
                                        Toast.makeText(context, error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    else if (deltaCnt < 0) {
                        // Same flow as the increase path, but the server gets the size of the
                        // decrease as a positive number.
                        ApiDataMemberAndItem.getInstance().minusItemQty(id
                                , Math.abs(deltaCnt)
                                , SharePrefUtil.getString(context, "token", "")
                                , new HttpCallBack() {
                                    @Override
                                    public void onOk(JSONObject result) throws JSONException {
                                        ll_product.setVisibility(View.VISIBLE);
                                        ll_edit.setVisibility(View.GONE);
                                        mCount.setText(mAddCount.getText().toString());
                                        array.optJSONObject(position).put("qty", Integer.valueOf(mCount.getText().toString()));
                                        ToastUtils.showToast(context, "修改购物车数量成功");
                                        EventBus.getDefault().post(new ShopCartCountModifyEvent());
                                    }

                                    @Override
                                    public void onFail(JSONObject error) {
                                        Toast.makeText(context, error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else if (deltaCnt == 0) {
                        // No change to send, so edit mode just closes.
                        ll_product.setVisibility(View.VISIBLE);
                        ll_edit.setVisibility(View.GONE);
                    }
                    break;
                case R.id.id_delete:
                    DialogUtils.getInstance().showCustomDialog(context, "确定要删除该商品吗？", "取消", "确定", null, new CustomDialog.OnCustomDialogListener() {
                        @Override
                        public void onCustomClickListener(CustomDialog customDialog) {
                            // The dialog is dismissed before the request, and nothing changes
                            // unless the server reports success.
                            customDialog.dismiss();
                            String token = SharePrefUtil.getString(context, "token", "");
                            ApiDataMemberAndItem.getInstance().cancelItem(id, token, new HttpCallBack() {
                                @Override
                                public void onOk(JSONObject result) throws JSONException {
                                    // Removes the element at the position captured when delete was
                                    // tapped. Redrawing all rows re-syncs every holder's position
                                    // with the shortened array.
                                    array.remove(position);
                                    notifyDataSetChanged();
                                    EventBus.getDefault().post(new ShopCartDeleteItemEvent());
                                }

                                @Override
                                public void onFail(JSONObject error) {

                                }
                            });
                        }
                    });
                    break;
                case R.id.cb_sel:
                    // The CheckBox has already toggled itself when this runs, so isChecked is the
                    // new state to store. The status check matches the binding rule, so only
                    // itemStatus 1 rows update checked and notify the listener.
                    if (!item.isNull("itemStatus") && item.optInt("itemStatus") == 1) {
                        try {
                            item.put("checked", cb_sel.isChecked());
                        } catch (Exception ex) {
                        }
                        if (itemClickListener != null)
                            itemClickListener.onItemSelect(position);
                    }
                    break;
            }

        }
    }

    // 按规格组显示图片或文字形式的规格信息
    private void setSpecView(LinearLayout layout, JSONArray array) {
        // The spec rows are rebuilt from scratch on each bind so a recycled holder never shows
        // another item's specs. valueType Y means selectGroupValues holds image URLs separated by
        // semicolons. Any other value is shown as text as-is.
        layout.removeAllViews();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item.optString("valueType").equals("Y"))
                layout.addView(getImageItem(item.optString("selectGroupName"), item.optString("selectGroupValues").split(";")));
            else
                layout.addView(getTextItem(item.optString("selectGroupName"), item.optString("selectGroupValues")));
        }
    }

    /**
     * Builds a 30dp-high horizontal row: a grey "title:" label, then one 30×30dp circular image
     * per URL. For example, values "a;b" give the label plus two images.
     */
    private LinearLayout getImageItem(String title, String[] imgArray) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setPadding(0, DensityUtils.dip2px(context, 3), 0, DensityUtils.dip2px(context, 3));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 30));
        ll.setLayoutParams(params);
        TextView textView = new TextView(context);
        textView.setTypeface(MyApplication.pingfangTypeface);
        textView.setText(title + ":");
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
        ll.addView(textView);
        for (String img : imgArray) {
            final ImageView imageView = new ImageView(context);
            x.image().bind(imageView, img, OptionUtils.getCircleOption());
            ll.addView(imageView, new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 30)
                    , DensityUtils.dip2px(context, 30)));
        }
        return ll;
    }

    /**
     * A single grey line reading "title:values" with 3dp padding above and below.
     */
    private TextView getTextItem(String title, String item) {
        TextView textView = new TextView(context);
        textView.setTypeface(MyApplication.pingfangTypeface);
        textView.setPadding(0, DensityUtils.dip2px(context, 3), 0, DensityUtils.dip2px(context, 3));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(title + ":" + item);
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
        return textView;
    }

    /**
     * Receives the adapter position of a selectable row whose checkbox was just tapped, after its
     * checked flag is updated.
     */
    public interface ItemSelectListener {
        void onItemSelect(int position);
    }
}
