/*
 * Turns a JSONArray of products into comment-entry rows, each with a product picture, a text box
 * and up to five photo slots. Binding loads the product image and any pictures under "fileList"
 * with xUtils, then reveals the slot after the last filled one so one more picture can be added.
 * Taps on a slot go to the OnImgListener as (row, slot index). Typed text goes through
 * TextSwitcher to the Context, which must implement SaveEditListener, keyed by the row index kept
 * in the EditText's tag.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.alroza.jmall.R;
import com.alroza.jmall.utils.DensityUtils;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

public class AddCommentAdapter extends RecyclerView.Adapter<AddCommentAdapter.CommentViewHolder> {

    private Context context;
    private JSONArray array;
    /**
     * Must be set before any slot is tapped, because the click handlers call it without a null
     * check.
     */
    private OnImgListener imgListener;

    public void setImgListener(OnImgListener listener){
        imgListener = listener;
    }

    public AddCommentAdapter(Context context, JSONArray list){
        this.context = context;
        array = list;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, final int position) {
        final JSONObject object = array.optJSONObject(position);
        x.image().bind(holder.imgProduct,object.optString("imgUrl"), OptionUtils.getCommonOption());
        // A recycled holder may still show another row's pictures, so the slots start empty again.
        holder.imgOne.setImageResource(R.drawable.order_btn_common);
        holder.imgTwo.setImageResource(R.drawable.order_btn_common);
        holder.imgThree.setImageResource(R.drawable.order_btn_common);
        // Hiding slots two and three means a row without "fileList" shows only the first slot as
        // an add button.
        holder.imgTwo.setVisibility(View.GONE);
        holder.imgThree.setVisibility(View.GONE);
        // Slot one always reports image index 0, whether it shows a picture or is still empty.
        holder.imgOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgListener.clickImgPosition(position,0);
            }
        });
        if (object.has("fileList")){
            JSONArray imgArray = object.optJSONArray("fileList");
            x.image().bind(holder.imgOne,imgArray.optJSONObject(0).optString("imageUrl"));
            // Each pass reveals and arms the next slot, and from the second pass on it also fills
            // the current one. With two pictures: i=0 shows imgTwo as slot 1, and i=1 puts picture
            // 1 into imgTwo and shows imgThree as slot 2. The result is two pictures and one empty
            // slot.
            for (int i=0;i<imgArray.length();i++){
                switch (i){
                    case 0:
                        holder.imgTwo.setVisibility(View.VISIBLE);
                        holder.imgTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imgListener.clickImgPosition(position,1);
                            }
                        });
                        break;
                    case 1:
                        x.image().bind(holder.imgTwo,imgArray.optJSONObject(1).optString("imageUrl"));
                        holder.imgThree.setVisibility(View.VISIBLE);
                        holder.imgThree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imgListener.clickImgPosition(position,2);
                            }
                        });
                        break;
                    case 2:
                        x.image().bind(holder.imgThree,imgArray.optJSONObject(2).optString("imageUrl"));
                        // Slots four and five are never hidden here, so only their click handlers
                        // and pictures depend on how many files exist.
                        holder.imgFour.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imgListener.clickImgPosition(position,3);
                            }
                        });
                        break;
                    case 3:
                        x.image().bind(holder.imgFour,imgArray.optJSONObject(3).optString("imageUrl"));
                        holder.imgFiver.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imgListener.clickImgPosition(position,4);
                            }
                        });
                        break;
                    case 4:
                        x.image().bind(holder.imgFiver,imgArray.optJSONObject(4).optString("imageUrl"));
                        break;
                }
            }
        }

        // The watcher reads the tag when the text changes and does not capture position, so it
        // reports whichever row the holder currently shows.
        holder.etText.addTextChangedListener(new TextSwitcher(holder));
        holder.etText.setTag(position);

    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgProduct;
        private EditText etText;
        private ImageView imgOne;
        private ImageView imgTwo;
        private ImageView imgThree;
        private ImageView imgFour;
        private ImageView imgFiver;

        public CommentViewHolder(View itemView) {
            super(itemView);
            imgProduct = (ImageView) itemView.findViewById(R.id.img_product);
            etText = (EditText) itemView.findViewById(R.id.add_comment);

            imgOne = (ImageView) itemView.findViewById(R.id.img_one);
            imgTwo = (ImageView) itemView.findViewById(R.id.img_two);
            imgThree = (ImageView) itemView.findViewById(R.id.img_three);
            imgFour = (ImageView) itemView.findViewById(R.id.img_four);
            imgFiver = (ImageView) itemView.findViewById(R.id.img_fiver);

            // five equally sized thumbnails share the screen width minus margins (in dp)
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int dpWidth = DensityUtils.px2dip(context, screenWidth);
            dpWidth = dpWidth - 20 - 50;
            ViewGroup.LayoutParams params = imgOne.getLayoutParams();
            // Example: a 360dp-wide screen leaves 360-70=290dp, and integer division gives 58dp
            // for each side of every square thumbnail.
            params.width = DensityUtils.dip2px(context,dpWidth/5);
            params.height = DensityUtils.dip2px(context,dpWidth/5);
            // All five slots share one LayoutParams object, so they always keep the same size.
            imgOne.setLayoutParams(params);
            imgTwo.setLayoutParams(params);
            imgThree.setLayoutParams(params);
            imgFour.setLayoutParams(params);
            imgFiver.setLayoutParams(params);
        }
    }

    public interface OnImgListener {
        public void clickImgPosition(int productP, int imgP);
    }


    /**
     * The Context passed to the adapter must implement this interface, or afterTextChanged fails
     * on the cast.
     */
    public interface SaveEditListener {
        public void SaveEdit(int position,String edit);
    }

    /**
     * Pushes each finished edit to the Context so the typed comment survives after the row scrolls
     * away.
     */
    class TextSwitcher implements TextWatcher {

        private CommentViewHolder mHolder;

        public TextSwitcher(CommentViewHolder holder) {
            this.mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cast is checked only when text first changes, so a Context without
            // SaveEditListener fails with ClassCastException at that point.
            SaveEditListener listener = (SaveEditListener) context;
            if (s != null) {
                // The tag holds the row index set in onBindViewHolder, so the edit is saved for
                // the row now on screen.
                listener.SaveEdit(Integer.parseInt(mHolder.etText.getTag().toString()),s.toString());
            }
        }

    }

}
