/*
 * Builds a RelativeLayout tile entirely in code. It has a short orange bar at the top left, an
 * icon pinned to the right edge, a single-line title between them, and a smaller grey single-line
 * text below the title. The icon and both texts come from XML attributes. The children are created
 * before the attributes are applied and are added only afterwards, and every size passes through
 * dp2px.
 */
package com.alroza.jmall.fred.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alroza.jmall.R;
import com.alroza.jmall.views.custom.PingFangTextView;

public class HomeChannelLayout extends RelativeLayout{

    /**
     * Display density, read before init runs because every dp2px call in init depends on it.
     */
    private float windowScale;
    private View tagV;
    private ImageView icIv;
    private PingFangTextView tagTv;
    private PingFangTextView adTv;
    private String tag;
    private String ad;
    private Drawable tagIc;

    private final int COLOR_EE7E34 = Color.parseColor("#ee7e34");

    public HomeChannelLayout(Context context) {
        this(context, null);
    }

    public HomeChannelLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HomeChannelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        windowScale = context.getResources().getDisplayMetrics().density;
        init();
        if(null != attrs){
            // Attributes are read by position in the HomeChannelLayout styleable: 0 is the
            // drawable, 1 the title text and 2 the lower text. An unset attribute leaves that
            // child empty, and the one- and two-argument constructors without attrs read none.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeChannelLayout);
            tagIc = typedArray.getDrawable(0);
            tag = typedArray.getString(1);
            ad = typedArray.getString(2);
            // recycle has to come after the last read, because the TypedArray goes back to a
            // shared pool.
            typedArray.recycle();
            if(null != tagIc){
                icIv.setImageDrawable(tagIc);
            }
            if(null != tag){
                tagTv.setText(tag);
            }
            if(null != ad){
                adTv.setText(ad);
            }
        }
        addView(tagV);
        addView(icIv);
        addView(tagTv);
        addView(adTv);
    }

    private void init() {

        tagV = new View(getContext());
        RelativeLayout.LayoutParams tagVLp = new LayoutParams(dp2px(1.7f),dp2px(10f));
        tagVLp.setMargins(dp2px(10f),dp2px(8f),dp2px(6f),0);
        tagV.setLayoutParams(tagVLp);
        tagV.setBackgroundColor(COLOR_EE7E34);
        tagV.setId(R.id.home_channel_tag_v);

        icIv = new ImageView(getContext());
        LayoutParams icIvLp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        icIvLp.addRule(ALIGN_PARENT_RIGHT);
        icIvLp.setMargins(dp2px(6f),0,dp2px(10f),0);
        icIv.setLayoutParams(icIvLp);
        icIv.setId(R.id.home_channel_ic_iv);

        tagTv = new PingFangTextView(getContext());
        RelativeLayout.LayoutParams tagTvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        tagTvLp.setMargins(0,dp2px(3f),0,dp2px(8f));
        // These rules find siblings by id, so tagV and icIv must keep the ids set above. The title
        // fills the space between the bar and the icon, and the lower text reuses the title's id
        // to sit below it.
        tagTvLp.addRule(RelativeLayout.LEFT_OF,R.id.home_channel_ic_iv);
        tagTvLp.addRule(RelativeLayout.RIGHT_OF,R.id.home_channel_tag_v);
        tagTv.setLayoutParams(tagTvLp);
        tagTv.setSingleLine();
        tagTv.setTextColor(COLOR_EE7E34);
        // setTextSize without a unit uses sp, so 15 here and 10 for the lower text scale with the
        // user's font setting.
        tagTv.setTextSize(15f);
        tagTv.setId(R.id.home_channel_tag_tv);

        adTv = new PingFangTextView(getContext());
        RelativeLayout.LayoutParams adTvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        adTvLp.addRule(RelativeLayout.BELOW,R.id.home_channel_tag_tv);
        adTvLp.addRule(RelativeLayout.LEFT_OF,R.id.home_channel_ic_iv);
        adTvLp.addRule(RelativeLayout.RIGHT_OF,R.id.home_channel_tag_v);
        adTv.setLayoutParams(adTvLp);
        adTv.setSingleLine();
        adTv.setTextSize(10f);
        adTv.setTextColor(Color.parseColor("#4D4D4D"));

    }

    /**
     * Rounds to the nearest pixel. At density 3.0, 1.7dp gives 5.1 + 0.5 = 5.6, which truncates to
     * 5px, and 10dp gives 30.5, which truncates to 30px.
     */
    private int dp2px(float dpValue) {
        return (int) (windowScale * dpValue + 0.5f);
    }
}
