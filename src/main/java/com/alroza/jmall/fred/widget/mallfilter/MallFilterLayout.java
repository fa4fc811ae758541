/*
 * A filter bar: a row of top tabs above a content frame. A click-drop tab opens an overlay in that
 * frame with a scrollable second-level tab row above a tinted background. A MallAdapter fills both
 * rows through holders, and existing views are reused when their tag holds a holder bound to that
 * same view. Checking a top tab makes it currentTab and rebuilds the second row for it. Clicks
 * call pushSelect, which notifies the listener only when the tab and the checked second tab differ
 * from the mMenuState snapshot taken at each close.
 */
package com.alroza.jmall.fred.widget.mallfilter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alroza.jmall.R;

/**
 * function : 商场筛选布局
 */

public class MallFilterLayout extends LinearLayout {

    /**
     * Index meaning nothing is checked. getChecked returns it for a row with no checked child, and
     * mMenuState starts with it as its menu index.
     */
    public static final int EMPTY_POSITION = -1;

    private static final int BG_COLOR = 0x88888888;
    /**
     * This field is static, so a color read from one instance's attributes stays in force for
     * instances created later without attributes. The constructor reads it before init applies it
     * to the menu background.
     */
    private static int bgColor = BG_COLOR;

    /**
     * Index of the top tab whose second row is currently built. It starts at 0 and only the
     * private setCurrentTab changes it.
     */
    private int currentTab = 0;

    //筛选
    private LinearLayout mTabView;
    //筛选后得内容展示
    private FrameLayout mContentView;
    //子menu 可能是二级菜单
    private LinearLayout mMenuView;
    private View mMenuBgView;
    private LinearLayout mMenuTabView;

    private MallAdapter mMallAdapter;
    private OnSelectChangeListener mOnSelectListener;

    /**
     * Snapshot of the tab and second-tab indices, taken at closeMenu and at the public
     * setCurrentTab. pushSelect compares against it so that repeating the same pair does not
     * notify again.
     */
    private MenuState mMenuState = new MenuState(0,
            EMPTY_POSITION);

    private Drawable tabDivider;
    private Drawable menuDivider;
    private Drawable containDrawable;

    public MallFilterLayout(Context context) {
        this(context,null);
    }

    public MallFilterLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MallFilterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are read before init, so the dividers, background color and content
        // drawable are already set when the rows are built.
        if (attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.MallFilterLayout);

            tabDivider = typedArray.getDrawable(0);
            menuDivider = typedArray.getDrawable(1);
            bgColor = typedArray.getColor(2, BG_COLOR);
            containDrawable = typedArray.getDrawable(3);

            typedArray.recycle();
        }

        init();

        //解决 内容布局不是第二个子节点
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Children declared in XML are added after the constructor. By attach time, one
                // declared child is therefore the third child, after mTabView and mContentView.
                // That child is moved into mContentView, which takes over its background, and the
                // listener then removes itself so the move runs once.
                if (getChildCount() > 3)
                    throw new IllegalStateException(
                            "MallFilterLayout can host only one direct child");

                if (getChildCount() == 3) {
                    View contentView = getChildAt(getChildCount() - 1);
                    Drawable containBg = contentView.getBackground();
                    if (containBg != null){
                        contentView.setBackground(null);
                        mContentView.setBackground(containBg);
                    }
                    removeView(contentView);
                    mContentView.addView(contentView);
                }

                removeOnAttachStateChangeListener(this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

    }

    public void setOnSelectChangeListener(OnSelectChangeListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    //不能只设置这个 。 还要调用 adapter
    public void setCurrentTab(int position) {
        setCurrentTab(position, true);

        // Sets the snapshot to this tab with no second tab, so a later pushSelect reports as soon
        // as a second tab ends up checked or the tab changes.
        mMenuState.tab = position;
        mMenuState.menu = EMPTY_POSITION;
    }

    private void setCurrentTab(int position, boolean byLayout) {
        if (position >= mTabView.getChildCount())
            return;
        // The early return applies only to public calls for the tab that is already current. Calls
        // from the checked-change listener pass byLayout false and always rebuild the second row.
        if (byLayout & position == currentTab)
            return;

        ((MallTabView) mTabView.getChildAt(position)).setChecked(true);

        currentTab = position;
        resetSecondTab();
    }

    public int getCurrentTab(){
        return currentTab;
    }

    public int getCurrentMenuTab(){
        // Returns the index of the checked second-level tab, or EMPTY_POSITION if none is checked.
        return getChecked(mMenuTabView);
    }

    //-------------以下未UI相关-------------

    public LinearLayout getTabView() {
        return mTabView;
    }

    public LinearLayout getMenuTabView() {
        return mMenuTabView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        // Builds the fixed skeleton: the tab row is the first direct child and the content frame
        // the second, with the menu overlay inside the frame. The closeMenu call at the end starts
        // with the overlay hidden and the snapshot at tab 0 with no second tab.
        setOrientation(LinearLayout.VERTICAL);

        mTabView = new LinearLayout(getContext());
        mTabView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mTabView.setOrientation(LinearLayout.HORIZONTAL);
        mTabView.setBackgroundColor(Color.WHITE);

        if (tabDivider != null) {
            mTabView.setDividerDrawable(tabDivider);
            mTabView.setShowDividers(SHOW_DIVIDER_MIDDLE);
        }
        addView(mTabView);

        mContentView = new FrameLayout(getContext());
        mContentView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        if (containDrawable != null) {
            mContentView.setBackground(containDrawable);
        }
        addView(mContentView);

        mMenuView = new LinearLayout(getContext());
        mMenuView.setOrientation(LinearLayout.VERTICAL);

        HorizontalScrollView tabScroll = new HorizontalScrollView(getContext());
        tabScroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tabScroll.setHorizontalScrollBarEnabled(false);

        mMenuTabView = new LinearLayout(getContext());
        mMenuTabView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tabScroll.setBackgroundColor(Color.WHITE);

        if (menuDivider != null) {
            mMenuTabView.setDividerDrawable(menuDivider);
            mMenuTabView.setShowDividers(SHOW_DIVIDER_MIDDLE);
        }

        tabScroll.addView(mMenuTabView);
        mMenuView.addView(tabScroll);

        mMenuBgView = new View(getContext());
        mMenuBgView.setBackgroundColor(bgColor);
        mMenuView.addView(mMenuBgView);
        mMenuBgView.setOnClickListener(new OnBgClickListener());

        //分割线
        if (getDividerDrawable() != null) {
            // The overlay reuses this layout's own divider drawable, and any divider mode other
            // than none becomes middle dividers there.
            mMenuView.setDividerDrawable(getDividerDrawable());
        }
        if (getShowDividers() != SHOW_DIVIDER_NONE) {
            mMenuView.setShowDividers(SHOW_DIVIDER_MIDDLE);
        }

        // The overlay enters the frame before the declared content child moves in, so it sits
        // below that child until showMenu brings it to the front.
        mContentView.addView(mMenuView);
        closeMenu();
    }

    private void addTab(MallTabView mallTabView) {
        mTabView.addView(mallTabView);
        //OnParentCheckedChangeListener 是一对一的  OnTabClickListener也是
        mallTabView.setOnParentCheckedChangeListener(
                new OnChildCheckedChangeListener(mTabView, true));
        mallTabView.setOnParentClickListener(new OnParentTabClickListener());
    }

    private View getTab(int position) {
        // Returns the view now at that index so the adapter can reuse it, or null past the end so
        // the adapter creates a new holder.
        return position >= mTabView.getChildCount() ? null : mTabView.getChildAt(position);
    }

    /**
     * Ignores null and the adapter that is already set. For example, with an old currentTab of 2,
     * three new tabs and none checked, tab 2 is checked again. With only two new tabs, none is
     * checked.
     */
    public void setAdapter(MallAdapter adapter) {
        if (adapter == null || adapter == mMallAdapter)
            return;
        mMallAdapter = adapter;
        resetTab();
        //因为resetTab中resetSecondTab里调用 btn的setChecked 会回调 OnParentCheckedChangeListener 导致getCurrentTab修改
        //如果直接改之前的设置的currentTab的话 tab下就没曲面内容了
        if (EMPTY_POSITION == getChecked(mTabView) && currentTab < mTabView.getChildCount()) {
            ((MallTabView) mTabView.getChildAt(currentTab)).setChecked(true);
        }
    }

    /**
     * Scans every child, so if several are checked the last index wins. Every child must be a
     * MallTabView, or the cast fails.
     */
    private int getChecked(ViewGroup parent) {
        int checked = EMPTY_POSITION;
        int length = parent.getChildCount();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                MallTabView view = (MallTabView) parent.getChildAt(i);
                if (view.isChecked())
                    checked = i;
            }
        }

        return checked;
    }

    private void resetTab() {
        if (mMallAdapter == null)
            return;
        // Holders are created from the old views before addTabs clears the row, which is what lets
        // existing views be reused. An adapter with zero items just empties the row.
        int length = mMallAdapter.getItemCount();
        if (length > 0) {
            BaseTabHolder[] baseTabHolders = new BaseTabHolder[length];
            for (int i = 0; i < length; i++) {
                BaseTabHolder tabHolder = mMallAdapter
                        .createTabHolder(mTabView, mMallAdapter.getViewType(i), getTab(i));
                baseTabHolders[i] = tabHolder;
            }
            addTabs(baseTabHolders);
        } else {
            mTabView.removeAllViews();
        }
    }

    private void addTabs(BaseTabHolder... tabHolders) {
        mTabView.removeAllViews();
        for (BaseTabHolder tabHolder : tabHolders) {
            addTab(tabHolder.mView);//mView 有可能“复用”之前的holder 因此需要设置一次OnClickLis和OnChildCheckedChangeListener
            tabHolder.mView.clear();
            // The child count minus one is the index of the view just added, which equals the
            // holder's position in the array.
            mMallAdapter.tabHolderToView(tabHolder, mTabView.getChildCount() - 1);
        }
    }
    @SuppressWarnings("unchecked")
    private void resetSecondTab() {
        if (mMallAdapter == null)
            return;
        // Uses the same reuse scheme as resetTab, but for the second row of currentTab only.
        int length = mMallAdapter.getChildCount(currentTab);
        if (length > 0) {
            BaseSecondTabHolder[] baseSecondTabHolders = new BaseSecondTabHolder[length];
            for (int i = 0; i < length; i++) {
                BaseSecondTabHolder secondTabHolder = mMallAdapter.createSecondTabHolder(
                        mMenuTabView, currentTab, i,
                        i < mMenuTabView.getChildCount() ? mMenuTabView.getChildAt(i) : null);
                baseSecondTabHolders[i] = secondTabHolder;
            }
            addSecondTabs(baseSecondTabHolders);
        } else {
            mMenuTabView.removeAllViews();
        }
    }

    @SuppressWarnings("unchecked")
    private void addSecondTabs(BaseSecondTabHolder... secondTabHolders) {
        mMenuTabView.removeAllViews();
        for (BaseSecondTabHolder secondTabHolder : secondTabHolders) {
            addSecondTab(secondTabHolder.mView);//mView 有可能“复用”之前的holder 因此需要设置一次OnClickLis和OnChildCheckedChangeListener
            secondTabHolder.mView.clear();
            mMallAdapter.secondTabHolderToView(secondTabHolder, currentTab,
                    mMenuTabView.getChildCount() - 1);
        }
    }

    private void addSecondTab(MallTabView mallTabView) {
        mMenuTabView.addView(mallTabView);
        mallTabView.setOnParentCheckedChangeListener(
                new OnChildCheckedChangeListener(mMenuTabView, false));
        mallTabView.setOnParentClickListener(new OnParentMenuClickListener());
    }

    /**
     * Example: the snapshot is tab 1 with menu -1. Picking second tab 0 under tab 1 gives (1, 0),
     * which differs, so the listener receives top tab view 1 along with hasMenu and position.
     * After closeMenu records (1, 0), picking the same pair again stays silent.
     */
    private void pushSelect(boolean hasMenu, int position) {
        Log.d("MallFilterLayout", "ole select tab -> " + mMenuState.tab
                + " menu -> " + mMenuState.menu);
        Log.d("MallFilterLayout", "new select tab -> " + currentTab
                + " menu -> " + getChecked(mMenuTabView));
        if (mMenuState.compareChange(currentTab, getChecked(mMenuTabView))
                && mOnSelectListener != null)
            mOnSelectListener.select((MallTabView) mTabView.getChildAt(currentTab), currentTab,
                    hasMenu, position);
    }

    public void showMenu() {
        mMenuView.setVisibility(View.VISIBLE);
        // The declared content child was added to the frame after the overlay, so bringToFront is
        // needed to draw the overlay above it.
        mMenuView.bringToFront();

        mMenuTabView.setVisibility(VISIBLE);
        // setAnimation attaches the shared in animations from MallAnimationUtil to the row and to
        // the background.
        mMenuTabView.setAnimation(MallAnimationUtil.getMenuTabInAnim());

        mMenuBgView.setVisibility(VISIBLE);
        mMenuBgView.setAnimation(MallAnimationUtil.getMenuBgInAnim());
    }

    public void closeMenu() {
        mMenuView.setVisibility(View.GONE);

        mMenuTabView.setVisibility(View.GONE);
        mMenuTabView.setAnimation(MallAnimationUtil.getMenuTabOutAnim());

        mMenuBgView.setVisibility(GONE);
        mMenuBgView.setAnimation(MallAnimationUtil.getMenuBgOutAnim());

        // Records the state at close as the new snapshot, so the next pushSelect compares against
        // the pair that was last closed on.
        mMenuState.tab = currentTab;
        mMenuState.menu = getChecked(mMenuTabView);
    }

    public boolean isMenuOpen() {
        return mMenuView.getVisibility() == VISIBLE;
    }

    /**
     * Makes each row act like a radio group: checking one child unchecks its siblings, and the
     * return value tells whether any child in the row is still checked. For the top row,
     * changeMenu is true, so a newly checked tab becomes current through the byLayout false path
     * and its second row is rebuilt even if the index is unchanged.
     */
    class OnChildCheckedChangeListener implements MallTabView.OnParentCheckedChangeListener {
        private ViewGroup parent;
        private boolean changeMenu;

        public OnChildCheckedChangeListener(ViewGroup parent, boolean changeMenu) {
            this.parent = parent;
            this.changeMenu = changeMenu;
        }

        @Override
        public boolean onCheckedChange(MallTabView v, boolean checked) {
            boolean hasChecked = false;
            for (int i = 0; i < parent.getChildCount(); i++) {
                MallTabView view = ((MallTabView) parent.getChildAt(i));
                if (checked && v != view) {
                    view.setChecked(false);
                }

                if (view.isChecked()) {
                    hasChecked = true;
                }
            }

            if (checked && changeMenu)
                setCurrentTab(mTabView.indexOfChild(v), false);

            return hasChecked;
        }
    }

    class OnParentTabClickListener implements MallTabView.OnTabClickListener {

        @Override
        public void onClick(MallTabView view, boolean oldChecked) {
            if (!isMenuOpen() && view.isClickDrop()) {
                showMenu();
            } else if (!oldChecked && !view.isClickDrop()) {
                //不弹出tab Layout存在，选择导致push
                pushSelect(false, -1);
                //有可能打开了二级菜单
                closeMenu();
            } else if (oldChecked && isMenuOpen() && view.isClickDrop()) {
                pushSelect(false, -1);
                //有可能打开了二级菜单
                closeMenu();
            }
        }
    }

    class OnParentMenuClickListener implements MallTabView.OnTabClickListener {

        @Override
        public void onClick(MallTabView view, boolean oldChecked) {
            // Commits with hasMenu true and the clicked second tab's index, then closes the menu,
            // which refreshes the snapshot.
            pushSelect(true, mMenuTabView.indexOfChild(view));
            closeMenu();
        }
    }

    class OnBgClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // A click on the tinted area commits whatever is checked, without a menu position, and
            // closes the menu.
            pushSelect(false, -1);
            closeMenu();
        }
    }

    /**
     * Adapter for both rows. Subclasses give the item counts, create and bind holders, and may
     * vary the view types of top tabs.
     */
    public static abstract class MallAdapter<T extends BaseTabHolder, ST extends  BaseSecondTabHolder> {
        public abstract int getItemCount();

        public abstract void onBindTabHolder(T tabHolder, int position);

        public abstract T onCreateTabHolder(ViewGroup parent, int viewType);

        /**
         * By default every top tab has the same view type.
         */
        public int getViewType(int position) {
            return 0;
        }

        public MallTabView tabHolderToView(T tabHolder, int position) {
            onBindTabHolder(tabHolder, position);
            return tabHolder.getView();
        }

        @SuppressWarnings("unchecked")
        T createTabHolder(ViewGroup parent, int viewType, View convertView) {
            T tabHolder;
            // An old view is reused only if its tag is a holder whose mView is that same view;
            // otherwise a new holder is created. For example, a view tagged with a holder that
            // points to another view gets a fresh holder.
            if (convertView == null || !(convertView.getTag() instanceof  BaseTabHolder)){
                tabHolder = onCreateTabHolder(parent, viewType);
            }else{
                tabHolder = (T)convertView.getTag();
                if (convertView != tabHolder.mView){
                    tabHolder = onCreateTabHolder(parent, viewType);
                }
            }

            return tabHolder;
        }

        public abstract int getChildCount(int tabPosition);

        public abstract void onBindSecondTabHolder(ST tabHolder, int tabPosition, int chilPosition);

        public abstract ST onCreateSecondTabHolder(ViewGroup parent, int tabPosition, int chilPosition);

        public View secondTabHolderToView(ST tabHolder, int tabPosition, int childPosition) {
            onBindSecondTabHolder(tabHolder, tabPosition, childPosition);
            return tabHolder.getView();
        }

        @SuppressWarnings("unchecked")
        ST createSecondTabHolder(ViewGroup parent, int tabPosition, int childPosition, View
                convertView) {
            ST tabHolder;
            // Applies the same reuse rule as createTabHolder, checked against BaseSecondTabHolder.
            if (convertView == null || !(convertView.getTag() instanceof BaseSecondTabHolder)){
                tabHolder = onCreateSecondTabHolder(parent, tabPosition, childPosition);
            }else{
                tabHolder = (ST) convertView.getTag();
                if (convertView != tabHolder.mView){
                    tabHolder = onCreateSecondTabHolder(parent, tabPosition, childPosition);
                }
            }

            return tabHolder;
        }
    }

    public static class BaseTabHolder {
        MallTabView mView;

        public BaseTabHolder(MallTabView itemView) {
            mView = itemView;
            // Storing the holder in the view's tag is what createTabHolder later reads to reuse
            // the view.
            mView.setTag(this);
        }

        public MallTabView getView() {
            return mView;
        }
    }


    public static class BaseSecondTabHolder {
        MallTabView mView;

        public BaseSecondTabHolder(MallTabView view) {
            mView = view;
            mView.setTag(this);
        }

        public MallTabView getView() {
            return mView;
        }
    }

    public interface OnSelectChangeListener {
        /**
         * menuePosition is the index of the clicked second tab, or -1 when the selection came
         * without one.
         */
        void select(MallTabView tabView, int tabPosition, boolean hasMenu, int menuePosition);
    }

    class MenuState {
        int tab;
        int menu;

        public MenuState(int tab, int menu) {
            this.tab = tab;
            this.menu = menu;
        }

        /**
         * Returns true when either index differs from the snapshot; for example, (1, -1) against
         * (1, 0) returns true.
         */
        public boolean compareChange(int tab, int menu) {
            return this.tab != tab || this.menu != menu;
        }
    }
}
