/*
 * Binds search results from a JSONArray into layout_category_item rows that show an image, name,
 * subtitle, price and a count. The type passed at construction decides how the num field is
 * labelled: "sale" gives it a sales label and "praise" a likes label. Each optional field is
 * checked with isNull before use, so absent values do not print as text. Row taps are reported by
 * position to an ItemClickListener when one is registered.
 */
package com.alroza.jmall.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.utils.FormatMoneyUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ProductSearchAdapter extends RecyclerView.Adapter<ProductSearchAdapter.ItemViewHolder> {

    private JSONArray array;
    /**
     * Expected to be "sale" or "praise". It is compared on every bind of a row that has a num
     * value.
     */
    private String type;

    public ProductSearchAdapter(JSONArray array, String type) {
        this.array = array;
        this.type = type;
    }

    private ItemClickListener itemClickListener;

    /**
     * Shared by all rows. The same placeholder drawable is shown while loading and on failure, and
     * decoded images are kept in the memory cache.
     */
    private ImageOptions options = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.search_default_product)
            .setFailureDrawableId(R.mipmap.search_default_product).setUseMemCache(true).build();

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category_item, null));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        JSONObject json = array.optJSONObject(position);
        // A row with no itemPicPath keeps whatever image its recycled holder last showed.
        if (!json.isNull("itemPicPath")) {
            x.image().bind(holder.img, json.optString("itemPicPath"), options);
        }
        if (!json.isNull("itemName")) {
            holder.tvName.setText(json.optString("itemName"));
        } else {
            holder.tvName.setText("");
        }
        // Fields that are null are cleared, so a recycled holder does not keep the previous
        // row's text.
        if (!json.isNull("unitPrice")) {
            // unitPrice is read with optDouble, so a JSON number or a numeric string both work.
            // For example, 12.5 is formatted by FormatMoneyUtils and shown after the yuan sign and
            // a space.
            holder.tvPrice.setText("￥ " + FormatMoneyUtils.getDecimalFormat(json.optDouble("unitPrice")));
        } else {
            holder.tvPrice.setText("");
        }
        if (!json.isNull("num")) {
            // For any type other than "sale" or "praise", neither branch runs and tvCount keeps
            // whatever text it had before.
            if (type.equals("sale")) {
                // The label and the number are joined by a space; for example, num 37 shows the
                // sales label followed by 37.
                holder.tvCount.setText("销量 " + json.optInt("num"));
            } else if (type.equals("praise")) {
                holder.tvCount.setText("点赞 " + json.optInt("num"));
            }
        } else {
            holder.tvCount.setText("");
        }
        if (!json.isNull("subtitle")) {
            holder.tvDescribe.setText(json.optString("subtitle"));
        } else {
            holder.tvDescribe.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView img;
        private TextView tvName;
        private TextView tvDescribe;
        private TextView tvCount;
        private TextView tvPrice;

        public ItemViewHolder(View itemView) {
            super(itemView);

            img = (ImageView) itemView.findViewById(R.id.img_product);
            tvName = (TextView) itemView.findViewById(R.id.tv_title);
            tvDescribe = (TextView) itemView.findViewById(R.id.tv_describe);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);

            // The listener field is read at click time, not when the holder is created, so a
            // listener set after rows already exist still receives their clicks.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position may be RecyclerView.NO_POSITION if the row was removed
                        // before layout ran.
                        itemClickListener.onclick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Receives only the adapter position, which matches the index into the array given to the
     * constructor.
     */
    public interface ItemClickListener {
        void onclick(int position);
    }
}
