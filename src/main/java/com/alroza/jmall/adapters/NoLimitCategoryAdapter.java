/*
 * Shows one cell per JSON object in mCategoryArray, each with a circular image and a category
 * name. NoCustomTopicListAdapter uses it as the content of its header grid. Tapping the image
 * starts ProductListActivity, passing the category code and name as extras and the action
 * "android.intent.action.NoLimit_Limit". The image size is computed once for each holder from the
 * screen width.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.product.ProductListActivity;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.x;

/**
 * 无限列表页面顶部分类推荐gallery
 */

public class NoLimitCategoryAdapter extends RecyclerView.Adapter<NoLimitCategoryAdapter.CategoryViewHolder> {

    public static final String CATEGORY_ID = "categoryId";
    /**
     * These are the extra keys placed on the launched intent; the code and name entries are the
     * ones filled here.
     */
    public static final String CATEGORY_CODE = "categoryCode";
    public static final String CATEGORY_NAME = "categoryName";

    private Context mContext;
    private JSONArray mCategoryArray;

    public NoLimitCategoryAdapter(Context context, JSONArray categoryArray) {
        this.mContext = context;
        this.mCategoryArray = categoryArray;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_image_text, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Positions index the array directly, because this adapter has no header offset.
        final JSONObject item = mCategoryArray.optJSONObject(position);
        if (!item.isNull("imgUrl")) {
            x.image().bind(holder.mImage, item.optString("imgUrl"), OptionUtils.getCircleOption());
        }
        holder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductListActivity.class);
                intent.putExtra(CATEGORY_CODE, item.optString("categoryCode"));
                intent.putExtra(CATEGORY_NAME, item.optString("categoryName"));
                // The intent names ProductListActivity as its explicit class and also carries this
                // custom action string.
                intent.setAction("android.intent.action.NoLimit_Limit");
                mContext.startActivity(intent);
            }
        });
        // The name and image are set only when their keys are present, so a recycled cell keeps
        // any earlier value when a key is missing.
        if (!item.isNull("categoryName")) {
            holder.mText.setText(item.optString("categoryName"));
        }
        ScreenUtils.setWidth(mContext, 4, holder.itemView);
    }

    @Override
    public int getItemCount() {
        return mCategoryArray.length();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView mText;
        private ImageView mImage;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.id_text);
            mImage = (ImageView) itemView.findViewById(R.id.id_image);

            int widthWindow = DensityUtil.getScreenWidth();
            // The image side is the screen width minus twelve 10 dp gaps, divided by four. For
            // example, a 1080 px screen at density 3 gives 1080 - 12*30 = 720, so each image is
            // 180 px square.
            int width = widthWindow - DensityUtil.dip2px(10) * 12;
            int widthImg = width / 4;
            ViewGroup.LayoutParams params = mImage.getLayoutParams();
            params.width = widthImg;
            params.height = widthImg;
            mImage.setLayoutParams(params);
        }
    }
}
