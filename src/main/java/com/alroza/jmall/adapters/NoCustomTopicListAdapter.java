/*
 * Shows a list whose position 0 is a header containing a horizontal two-row grid of categories,
 * followed by one row per object in mTopicArray. getItemCount adds one for the header and
 * getItemViewType returns TYPE_HEADER only at position 0. onBindViewHolder subtracts one to map
 * list positions back to topic indexes, so position 1 reads topic 0. The header's grid is built
 * when its holder is created, so binding the header does nothing. Topic rows show a product image,
 * title, praise count and designer avatar and name. Tapping the image opens product detail, and
 * tapping the avatar opens the designer's home page.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.DesignerHomeActivity;
import com.alroza.jmall.fred.ui.product.ProductDetailActivity;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.x;

/**
 * 无限话题页面定制分类
 */

public class NoCustomTopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The header type is -1, so it cannot clash with TYPE_ITEM (0).
     */
    public static final int TYPE_HEADER = -1;  //头部分类
    public static final int TYPE_ITEM = 0;  //普通列表项

    private Context mContext;
    /**
     * The constructor replaces both initial arrays. A null topic array would make getItemCount
     * throw, because it calls length().
     */
    private JSONArray mTopicArray = new JSONArray();
    private JSONArray mHeaderArray = new JSONArray();

    public NoCustomTopicListAdapter(Context context, JSONArray topicArray, JSONArray headerArray) {
        this.mContext = context;
        this.mTopicArray = topicArray;
        this.mHeaderArray = headerArray;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_header_nocustom, parent, false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_non_custom_item, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof ItemViewHolder) {
            //此处注意position每一项要减去一，因为看作头部占用了第一个位置，列表页面再从第二个位置开始
            final JSONObject item = this.mTopicArray.optJSONObject(position - 1);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Each field is set only when its key is present and not JSON null. Nothing is cleared
            // when a key is missing, so a recycled holder keeps the values from its earlier topic.
            if (!item.isNull("unlimitedList")) {
                JSONObject itemObject = item.optJSONObject("unlimitedList");
                x.image().bind(itemHolder.img, itemObject.optString("picture"), OptionUtils.fitCenterOption());

                ScreenUtils.setWidthHeight(mContext, 16, 9, itemHolder.img);

                if (!itemObject.isNull("itemName")) {
                    itemHolder.titleTv.setText(itemObject.optString("itemName"));
                }
            }

            if (!item.isNull("praiseNum")) {
                itemHolder.countTv.setText(item.optString("praiseNum"));
            }

            if (!item.isNull("designerMsg")) {
                JSONObject designerObj = item.optJSONObject("designerMsg");
                if (!designerObj.isNull("avatarPath")) {
                    x.image().bind(itemHolder.designerImg, designerObj.optString("avatarPath"), OptionUtils.getCircleOption());
                }
                if (!designerObj.isNull("nickname")) {
                    itemHolder.designerNameTv.setText(designerObj.optString("nickname"));
                }
            }

            itemHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An item without an unlimitedList object does nothing when tapped.
                    if (item.optJSONObject("unlimitedList") == null) return;
                    ProductDetailActivity.start(mContext, item.optJSONObject("unlimitedList").optString("topicId"));
                }
            });

            itemHolder.designerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The avatar tap opens DesignerHomeActivity only when designerMsg is an
                    // object, and passes its memberCode as the "code" extra.
                    if (item.optJSONObject("designerMsg") == null) return;
                    Intent intent = new Intent();
                    intent.setClass(mContext, DesignerHomeActivity.class);
                    intent.putExtra("code", item.optJSONObject("designerMsg").optString("memberCode"));
                    mContext.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header, so an empty topic array still yields one row: the header
        // alone.
        return mTopicArray.length() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * 头部分类holder
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.id_header);

            // A horizontal GridLayoutManager with span count 2 lays the categories out as two rows
            // that scroll sideways. mHeaderArray is read when this holder is created, not on each
            // bind.
            GridLayoutManager manager = new GridLayoutManager(mContext, 2);
            manager.setOrientation(GridLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            NoLimitCategoryAdapter limitCategoryAdapter = new NoLimitCategoryAdapter(mContext, mHeaderArray);
            recyclerView.setAdapter(limitCategoryAdapter);
        }
    }

    /**
     * 普通item
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView img;
        private TextView titleTv;
        private TextView countTv;
        private ImageView designerImg;
        private TextView designerNameTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.iv_product);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            countTv = (TextView) itemView.findViewById(R.id.tv_count);
            designerImg = (ImageView) itemView.findViewById(R.id.img_designer_no);
            designerNameTv = (TextView) itemView.findViewById(R.id.tv_designer_name);

            // The avatar is a square sized to 140/1080 of the screen width. For example, a 1080 px
            // screen gives 140 px, and a 720 px screen gives 100800/1080 = 93 px after integer
            // division. Multiplying before dividing keeps the integer result from truncating to
            // zero.
            int withWindow = DensityUtil.getScreenWidth();
            int width = (withWindow * 140) / 1080;
            ViewGroup.LayoutParams params = designerImg.getLayoutParams();
            params.width = width;
            params.height = width;
            designerImg.setLayoutParams(params);
        }
    }


}
