/*
 * Renders a designer's home page from one JSONArray: element 0 is the designer profile, shown as a
 * header, and each later element is a work, shown as an image tile with a name. getItemViewType
 * chooses the header type only at position 0, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it from the element at that position. Tapping a tile opens
 * FindingDetailActivity or ProductDetailActivity, depending on the element's type. In the header,
 * the follow area reports to an OnFocusListener, the expand box folds or unfolds the resume, and
 * the contact icon opens ChatUnEmActivity for the designer in element 0.
 */
package com.alroza.jmall.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.ChatUnEmActivity;
import com.alroza.jmall.activities.product.FindingDetailActivity;
import com.alroza.jmall.fred.ui.product.ProductDetailActivity;
import com.alroza.jmall.utils.DensityUtils;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class DesignerHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Shared by every holder and click handler; index 0 must hold the profile object, and the
     * remaining indexes hold tiles.
     */
    private JSONArray array;

    private Context context;

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    public static final int TYPE_HEADER = 0;

    public static final int TYPE_ITEM = 1;

    private LayoutInflater inflater;

    private OnFocusListener focusListener;

    public DesignerHomeAdapter(Context context, JSONArray array){
        this.context = context;
        this.array = array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER){
            View header = inflater.inflate(R.layout.designer_home_adapter_header,parent,false);
            holder = new HeaderHolder(header);
        }else{
            View item = inflater.inflate(R.layout.designer_home_page_item,parent,false);
            holder = new ItemHolder(item);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatch uses the holder's class, which onCreateViewHolder picked from getItemViewType,
        // so position 0 always arrives here as a HeaderHolder.
        if(holder instanceof HeaderHolder){
            HeaderHolder headerHolder = (HeaderHolder) holder;
            JSONObject headerObj = array.optJSONObject(position);
            LogUtil.i("HeaderObj: "+headerObj);
            if(!headerObj.isNull("avatarPath")){
                x.image().bind(headerHolder.iv_header,headerObj.optString("avatarPath"),
                        OptionUtils.getCircleOption());
            }
            if(!headerObj.isNull("nickname")){
                headerHolder.tv_name.setText(headerObj.optString("nickname"));
            }
            if(!headerObj.isNull("resume")){
                headerHolder.tv_resume.setText(headerObj.optString("resume"));
            }
            // A missing attention key leaves the follow box unchecked.
            headerHolder.cb_focus.setChecked(headerObj.optBoolean("attention",false));
            // optString returns an empty string for a missing resume, which hides the toggle; for
            // example, a 17-character resume hides it and an 18-character one shows it.
            if(headerObj.optString("resume").length()<18){
                headerHolder.cb_expand.setVisibility(View.GONE);
            } else {
                headerHolder.cb_expand.setVisibility(View.VISIBLE);
            }
        }else if(holder instanceof ItemHolder){
            ItemHolder itemHolder = (ItemHolder) holder;
            JSONObject itemObj = array.optJSONObject(position);
            if(!itemObj.isNull("image")){
                x.image().bind(itemHolder.imageView,itemObj.optString("image"),OptionUtils.getCommonOption());
            }
            itemHolder.tv_name.setText(itemObj.optString("itemName"));
            // position is fixed when the row is bound, and the handler reads the element from
            // array again at click time.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject item = array.optJSONObject(position);
                    // Type 5 sends topicId as an int extra to FindingDetailActivity; any other
                    // type passes topicId as a string to ProductDetailActivity.start.
                    if (item.optInt("type") == 5) {
                        Intent intent = new Intent(context, FindingDetailActivity.class);
                        intent.putExtra("topicId", item.optInt("topicId"));
                        context.startActivity(intent);
                    } else {
                        ProductDetailActivity.start(context, item.optString("topicId"));
                    }
                }
            });
        }
    }
    /**
     * Measures pText with a default Paint and converts that pixel width to dp through
     * DensityUtils.px2dip; getTextBounds reads the range 0 to 1, so pText needs at least one
     * character.
     */
    public float getTextWidth(String pText){
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.getTextBounds(pText, 0, 1, rect);

        float strwidth = paint.measureText(pText);
        return DensityUtils.px2dip(context,strwidth);
    }
    /**
     * Takes 30 off the screen width in pixels before converting to dp, then takes 50 more off the
     * dp value.
     */
    public int getWidth(){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();//获取屏幕分辨率宽度
        return DensityUtils.px2dip(context,width-30)-50;
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header, so an array with one element shows just the header and an
        // empty array shows nothing.
        return position == 0?TYPE_HEADER:TYPE_ITEM;
    }

    public void setFocusListener(OnFocusListener listener){
        this.focusListener = listener;
    }

    public interface OnFocusListener{
        void onFocus(int position, boolean focused);
    }

    class ItemHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView tv_name;

        public ItemHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            // Passes the context, 16, 10 and the tile image to ScreenUtils.setWidthHeight, once
            // per created holder.
            ScreenUtils.setWidthHeight(context,16,10,imageView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder{

        ImageView iv_header;
        ImageView iv_contact;

        TextView tv_name;
        TextView tv_resume;

        CheckBox cb_expand;

        RelativeLayout rl_focus;
        CheckBox cb_focus;

        public HeaderHolder(View itemView) {
            super(itemView);
            iv_contact = (ImageView) itemView.findViewById(R.id.iv_contact);
            iv_header = (ImageView) itemView.findViewById(R.id.iv_header);
            tv_name = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_resume = (TextView) itemView.findViewById(R.id.tv_consume);
            cb_expand = (CheckBox) itemView.findViewById(R.id.cb_expand);
            rl_focus = (RelativeLayout) itemView.findViewById(R.id.rl_focus);
            cb_focus = (CheckBox) itemView.findViewById(R.id.cb_focus);
            // Reports the attention value read from the array at click time, not the checkbox
            // state; the code here does not change cb_focus or the array, so the listener has to
            // update them.
            rl_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean attention = array.optJSONObject(getAdapterPosition()).optBoolean("attention",false);
                    if(focusListener != null){
                        focusListener.onFocus(getAdapterPosition(), attention);
                    }
                }
            });
            cb_expand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox's state after the tap sets the direction: checked lets
                    // tv_resume wrap and turns the arrow from 0 to 180 degrees, and unchecked
                    // returns the text to one line and the arrow to 0.
                    if (cb_expand.isChecked()){
                        tv_resume.setSingleLine(false);
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v,"rotation",0f,180.0f);
                        objectAnimator.start();
                    } else {
                        tv_resume.setSingleLine(true);
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v,"rotation",180f,0.0f);
                        objectAnimator.start();
                    }
                }
            });
            iv_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChatUnEmActivity.class);
                    // Always reads element 0, the profile, and lowercases memberCode before
                    // sending it as the chat target.
                    intent.putExtra("chatTo_name", array.optJSONObject(0).
                            optString("memberCode").toLowerCase());
                    intent.putExtra("designer_name", array.optJSONObject(0).
                            optString("nickname"));
                    context.startActivity(intent);
                }
            });
        }
    }
}
