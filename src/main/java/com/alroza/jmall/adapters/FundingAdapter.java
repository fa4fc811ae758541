/*
 * Binds a list of FundingEntity values to crowdfunding rows in a RecyclerView, loading each image
 * through xUtils with one shared option set and reporting taps on a whole row, with its position,
 * to a listener the caller supplies.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.entities.FundingEntity;
import com.alroza.jmall.utils.OnItemClickListener;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FundingAdapter extends RecyclerView.Adapter<FundingAdapter.FundingViewHolder> {
    private Context mContext;
    private List<FundingEntity> mList;
    private ImageOptions mOptions;
    private OnItemClickListener mListener;

    /**
     *
     * @param context 上下文
     * @param list 数据源
     */
    public FundingAdapter(Context context, List<FundingEntity> list) {
        mContext = context;
        mList = list;
        // Options shared by every row: the same placeholder shows while loading and on failure,
        // and corners are rounded with radius 5.
        mOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.zhubao01)
                .setFailureDrawableId(R.mipmap.zhubao01)
                .setRadius(5)
                .build();
    }

    /**
     * 设置监听
     * @param listener 监听类
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    @Override
    public FundingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FundingViewHolder viewHolder = new FundingViewHolder(LayoutInflater
                .from(mContext)
                .inflate(R.layout.layout_crowdfunding_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FundingViewHolder holder, int position) {
        // Integer.toString is needed because TextView.setText(int) would treat the number as a
        // string resource id and throw for ordinary values.
        holder.mNumber.setText(Integer.toString(mList.get(position).getNumber()));
        holder.mSum.setText(Integer.toString(mList.get(position).getSum()));
        holder.mContent.setText(mList.get(position).getContent());
        x.image().bind(holder.mImageView, mList.get(position).getImgUrl(), mOptions);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The holder is its own click listener for the whole row view.
     */
    class FundingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mImageView;
        TextView mContent;
        TextView mPercentage;
        TextView mSum;
        TextView mNumber;

        public FundingViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.iv_product);
            mContent = (TextView) view.findViewById(R.id.tv_content);
            mSum = (TextView) view.findViewById(R.id.tv_sum);
            mNumber = (TextView) view.findViewById(R.id.tv_number);
            mPercentage = (TextView) view.findViewById(R.id.tv_percentage);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // mListener is used without a null check, so setOnItemClickListener must run before
            // any row can be tapped; the position passed is the holder's current adapter position.
            mListener.onItemClick(view, getAdapterPosition());
        }
    }
}
