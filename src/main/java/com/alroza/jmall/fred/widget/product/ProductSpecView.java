/*
 * Shows one specification group of a product as a collapsible row: a header with the group name,
 * the chosen value and an arrow, above either a swiping pager of spec cards or a text field for
 * typing a value. setSpecGroup fills the header and, for CHOOSE groups, the pager. Paging or
 * typing both end in setSelSpecId, which stores the chosen id, shows its name and reports it to
 * the OnSpecSelectAction listener. Tapping the header runs change(), which animates the detail
 * area's height, the two Bezier dividers and the arrow together and reports open or closed to
 * OnSpecGroupCheckedChangeAction.
 */
package com.alroza.jmall.fred.widget.product;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alroza.jmall.R;
import com.alroza.jmall.fred.ui.common.ShowPicActivity;
import com.alroza.jmall.fred.ui.common.ShowPicModel;
import com.alroza.jmall.fred.ui.product.ProductDetailModel;
import com.alroza.jmall.fred.ui.product.ProductSpecAdapter;
import com.alroza.jmall.fred.utils.StringUtil;
import com.alroza.jmall.utils.DensityUtils;
import com.alroza.jmall.views.common.Bezier;
import com.alroza.jmall.views.custom.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class ProductSpecView extends RelativeLayout{
    /**
     * Length in milliseconds of the expand and collapse height animations, and also how long
     * change() ignores a further toggle.
     */
    private static final int DURATION = 200;
    @BindView(R.id.spec_name_tv)
    TextView mSpecNameTv;
    @BindView(R.id.spec_towards_iv)
    ImageView mSpecTowardsIv;
    @BindView(R.id.spec_sel_tv)
    TextView mSpecSelTv;
    @BindView(R.id.product_spec_divider_bz)
    Bezier mProductSpecDividerBz;
    @BindView(R.id.product_spec_vp)
    ViewPager mProductSpecVp;
    @BindView(R.id.product_spec_end_divider_bz)
    Bezier mProductSpecEndDividerBz;
    @BindView(R.id.product_spec_header_rl)
    RelativeLayout mProductSpecHeaderRl;
    @BindView(R.id.product_spec_vp_ll)
    RelativeLayout mProductSpecDetailLl;
    @BindView(R.id.product_spec_et)
    EditText mProductSpecEt;
    @BindView(R.id.product_spec_ed_rl)
    RelativeLayout mProductSpecEdRl;
    @BindView(R.id.spec_view_img_tv)
    TextView mSpecViewImgTv;
    private OnSpecSelectAction mOnSpecSelectAction;
    private OnSpecGroupCheckedChangeAction mOnSpecGroupCheckedChangeAction;
    /**
     * Group being shown; it must be set through setSpecGroup before any header tap, image tap or
     * typing, since those paths read it.
     */
    private ProductDetailModel.SpecGroup mSpecGroup;
    /**
     * EMPTY while nothing is bound, so onDetachedFromWindow unbinds once and onAttachedToWindow
     * binds again.
     */
    private Unbinder mUnbinder = Unbinder.EMPTY;
    private ProductSpecAdapter mProductSpecAdapter;
    /**
     * Id of the chosen spec, or null when nothing is chosen; it survives list changes so
     * changeSpecList can restore the choice.
     */
    private String selSpecId;

    public ProductSpecView(Context context) {
        this(context,null);
    }

    public ProductSpecView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ProductSpecView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout as this view's only child, at index 0, which onAttachedToWindow binds
     * against again. It then binds the fields and wires the header, pager, container, text field
     * and image listeners.
     */
    private void init() {
        View view=View.inflate(getContext(), R.layout.product_spec_view,null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(view);
        mUnbinder= ButterKnife.bind(this,view);
        mProductSpecHeaderRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen-value text is flipped on each header tap, before change() decides
                // whether to animate, so it is hidden while the detail area is open.
                mSpecSelTv.setVisibility(mSpecSelTv.getVisibility()==View.VISIBLE?GONE:View.VISIBLE);
                change();
            }
        });
        mProductSpecVp.setPageMargin(5);
        mProductSpecVp.setPageTransformer(true,new ZoomOutPageTransformer());
        mProductSpecVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe selects the spec at the new page, so the adapter list must line up with
                // the pager positions.
                setSelSpecId((ProductDetailModel.Spec) mProductSpecAdapter.getList().get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Touches anywhere in the container are forwarded to the pager, so a drag beside the
        // resized pager still moves it.
        mProductSpecDetailLl.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return  mProductSpecVp.dispatchTouchEvent(event);
            }
        });

        mProductSpecEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For typed groups, a positive integer renames the group's first spec to the raw
                // text and selects it. For example, "3" names spec 0 "3" and selects it, while
                // "03" keeps the name "03". Blank text, "0", "-2" or "abc" all clear the choice.
                String size=mProductSpecEt.getText().toString();
                if(StringUtil.isNotBlankStr(size)){
                    try {
                        int sizeNum=Integer.parseInt(size);
                        if(sizeNum>0){
                            List<ProductDetailModel.Spec> specs=mSpecGroup.getSpecList();
                            if(specs!=null&&!specs.isEmpty()){
                                specs.get(0).setSpecName(mProductSpecEt.getText().toString());
                                setSelSpecId(specs.get(0));
                            }
                        }else {
                            setSelSpecId(null);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        setSelSpecId(null);
                    }
                }else{
                    setSelSpecId(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSpecViewImgTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picture viewer with one entry, the group's spec image. initData hides
                // this button when that image is blank.
                ShowPicModel  showPicModel=new ShowPicModel();
                showPicModel.setUrl(getSpecGroup().getSpecImg());
                showPicModel.setType(0);
                List<ShowPicModel> showPicModels=new ArrayList<ShowPicModel>();
                showPicModels.add(showPicModel);
                ShowPicActivity.start(getContext(),showPicModels);
            }
        });
    }

    public ProductDetailModel.SpecGroup getSpecGroup() {
        return mSpecGroup;
    }

    /**
     * Does not reset selSpecId, so a choice whose id is also in the new group's list is restored
     * by changeSpecList.
     */
    public void setSpecGroup(ProductDetailModel.SpecGroup specGroup) {
        mSpecGroup = specGroup;
        initData();
    }

    private void initData() {
        mSpecNameTv.setText(mSpecGroup.getSpecGroupName());
        // Only CHOOSE groups fill the pager; other types use the text field area instead (see
        // getDetailLl).
        if(getSpecGroup().getSpecGroupType()== ProductDetailModel.SpecGroupType.CHOOSE){
            changeSpecList(mSpecGroup.getSpecList());
        }
        mSpecViewImgTv.setVisibility(StringUtil.isBlankStr(mSpecGroup.getSpecImg())? GONE:View.VISIBLE);
    }

    /**
     * Creates the adapter on the first call and only swaps its list afterwards. It then resizes
     * the pager to the adapter's size and keeps every page alive; for example, 4 specs give an
     * offscreen limit of 4.
     */
    private void changeSpecList(List<ProductDetailModel.Spec> specs) {
        if(mProductSpecAdapter==null){
            mProductSpecAdapter=new ProductSpecAdapter(getContext(), specs);
            mProductSpecVp.setAdapter(mProductSpecAdapter);
        }else{
            mProductSpecAdapter.setList(specs);
        }
        DensityUtils.resizeView(mProductSpecAdapter.getResizeWidth(),mProductSpecAdapter.getResizeHeight(),mProductSpecVp);
        mProductSpecVp.setOffscreenPageLimit(specs.size());

        // Restores the previous choice after the list changes, such as after setAllowSpec narrows
        // it; a choice the new list no longer holds is cleared, and listeners are told.
        if(selSpecId!=null){
            for(int i=0;i<specs.size();i++){
                ProductDetailModel.Spec spec=specs.get(i);
                if(spec.getSpecId().equals(selSpecId)){
                    // The pager reports onPageSelected, and through it setSelSpecId, only when the
                    // page actually changes.
                    setPosition(i);
                    return;
                }
            }
            setSelSpecId(null);
        }
    }
    public String getSelSpecId() {
        return selSpecId;
    }

    /**
     * Indexes outside the adapter's range are ignored. The pager must already have an adapter,
     * which only changeSpecList sets.
     */
    public void setPosition(int position) {
        if(position>=0&&position<mProductSpecVp.getAdapter().getCount()){
            mProductSpecVp.setCurrentItem(position);
        }
    }
    /**
     * Every selection path ends here. A null spec clears both the id and the shown text, and the
     * listener receives the same spec or null.
     */
    public void setSelSpecId(ProductDetailModel.Spec spec) {
        if(spec==null){
            this.selSpecId = null;
            mSpecSelTv.setText("");
        }else{
            this.selSpecId = spec.getSpecId();
            mSpecSelTv.setText(StringUtil.getTrueString(spec.getSpecName()));
        }

        if(mOnSpecSelectAction!=null){
            mOnSpecSelectAction.specSelect(spec);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view that was detached before is bound again, since the detach cleared its fields.
        if(mUnbinder==Unbinder.EMPTY){
            mUnbinder= ButterKnife.bind(this,getChildAt(0));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unbinds only a real binding, once; unbinding twice would throw from the generated binding.
        if(mUnbinder!=null&&mUnbinder!=Unbinder.EMPTY){
            mUnbinder.unbind();
            mUnbinder=Unbinder.EMPTY;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Holds the most recent expand or collapse animation; setLayoutAnimationListener attaches to
     * it.
     */
    private Animation animation;
    /**
     * Stays true for DURATION after a toggle, and change() does nothing while it is set.
     */
    private Boolean isAnimationRunning = false;
    /**
     * Measures the view's natural height, starts it at 0 and grows it linearly. For example, with
     * a target of 300 px the height is 150 px at time 0.5. On the last frame the height becomes
     * WRAP_CONTENT so later content can resize it.
     */
    private void expand(final View v) {
        v.measure(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        animation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(DURATION);
        v.startAnimation(animation);
    }

    /**
     * Shrinks the view from its current measured height toward 0; for example, 300 px becomes 225
     * px at time 0.25. On the last frame it is set to GONE rather than given a height, so change()
     * sees the area as closed.
     */
    private void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        animation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(DURATION);
        v.startAnimation(animation);
    }

    @Override
    public void setLayoutAnimationListener(Animation.AnimationListener listener) {
        animation.setAnimationListener(listener);
    }

    /**
     * Picks the direction from the detail area's visibility. The arrow turns from 90° to 0° when
     * closing and from 0° to 90° when opening, over 350 ms, and fillAfter keeps the final angle.
     * The toggle guard lasts only DURATION (200 ms).
     */
    private void change() {
        if(!isAnimationRunning){
            if(getDetailLl().getVisibility() == View.VISIBLE) {
                collapse(getDetailLl());
                //在合拢时先设置一个平滑的状态
                mProductSpecDividerBz.strightAnimator();
                mProductSpecEndDividerBz.strightAnimator();

                RotateAnimation rotateAnimation=new RotateAnimation(90,0,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
                rotateAnimation.setDuration(350);
                rotateAnimation.setFillAfter(true);
                mSpecTowardsIv.startAnimation(rotateAnimation);
                if(mOnSpecGroupCheckedChangeAction!=null){
                    mOnSpecGroupCheckedChangeAction.change(false);
                }
            } else {
                expand(getDetailLl());
                mProductSpecDividerBz.startAnimator();
                mProductSpecEndDividerBz.startAnimator();

                RotateAnimation rotateAnimation=new RotateAnimation(0,90,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
                rotateAnimation.setDuration(350);
                rotateAnimation.setFillAfter(true);
                mSpecTowardsIv.startAnimation(rotateAnimation);

                if(mOnSpecGroupCheckedChangeAction!=null){
                    mOnSpecGroupCheckedChangeAction.change(true);
                }
            }
            isAnimationRunning = true;
            // The Handler posts to the looper of the calling thread, which for a header tap is the
            // main thread, and clears the guard after DURATION.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAnimationRunning = false;
                }
            },DURATION);
        }
    }

    /**
     * CHOOSE groups expand the pager container; every other type expands the text field container.
     * Both need mSpecGroup to be set.
     */
    private View getDetailLl() {
        return getSpecGroup().getSpecGroupType()== ProductDetailModel.SpecGroupType.CHOOSE? mProductSpecDetailLl:mProductSpecEdRl;
    }

    /**
     * Closes an open area and shows the chosen-value text, because this path skips the header tap
     * that would otherwise flip it.
     */
    public void hide() {
        if(getDetailLl().getVisibility()==VISIBLE){
            change();
            mSpecSelTv.setVisibility(VISIBLE);
        }
    }

    public void setOnSpecGroupCheckedChangeAction(OnSpecGroupCheckedChangeAction onSpecGroupCheckedChangeAction) {
        mOnSpecGroupCheckedChangeAction = onSpecGroupCheckedChangeAction;
    }

    public void setOnSpecSelectAction(OnSpecSelectAction onSpecSelectAction) {
        mOnSpecSelectAction = onSpecSelectAction;
    }

    /**
     * Goes through changeSpecList, so an earlier choice that is missing from the allowed list is
     * cleared and the listener receives null.
     */
    public void setAllowSpec(List<ProductDetailModel.Spec> allowSpec) {
        changeSpecList(allowSpec);
    }

    interface OnSpecGroupCheckedChangeAction{
        void change(boolean checked);
    }

    interface OnSpecSelectAction{
        void specSelect(ProductDetailModel.Spec spec);
    }

    /**
     * Raw typed text, not validated, possibly empty.
     */
    public String getCurrentSpecValue(){
        return mProductSpecEt.getText().toString();
    }

    /**
     * The spec under the pager's current page, whether or not selSpecId matches it; this needs the
     * adapter to exist.
     */
    public ProductDetailModel.Spec getVpSelectSpec(){
        return (ProductDetailModel.Spec) mProductSpecAdapter.getList().get(mProductSpecVp.getCurrentItem());
    }
}
