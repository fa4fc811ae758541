/*
 * A TextView that keeps its own checked flag and exposes it to drawables as android's
 * state_checked, so a state-list background can show the selection. A click goes to the wrapping
 * click listener, which toggles the flag and then calls the parent tab listener with the old
 * state, then the user's listener. Each check change goes to the wrapping check listener, which
 * asks the parent first; the user's check listener runs only if the parent agrees, and setChecked
 * undoes the flag if it refuses. Each wrapper is created once and reused, so user and parent
 * listeners can be set in either order.
 */
package com.alroza.jmall.fred.widget.mallfilter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class MallTabView extends TextView {


    /**
     * Feeds state_checked through onCreateDrawableState, so any change to it needs a
     * refreshDrawableState call before it shows on screen.
     */
    private boolean checked;
    /**
     * For user code; it is called only after the parent listener has accepted the change.
     */
    interface OnCheckedChangeListener {
        void onCheckedChange(MallTabView mallTabView, boolean checked);
    }
    /**
     * For the owning container; returning false makes setChecked put the flag back.
     */
    interface OnParentCheckedChangeListener {
        boolean onCheckedChange(MallTabView mallTabView, boolean checked);
    }
    /**
     * The one check wrapper, created lazily; it holds both the parent and the user check listener.
     */
    private ContainCheckedCheckedChangeListener mOnCheckedChangeListener;
    /**
     * The argument is used only when the wrapper is first created; later calls ignore it, so
     * callers still set the listener on the returned wrapper.
     */
    ContainCheckedCheckedChangeListener getContainOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        if (mOnCheckedChangeListener == null) {
            mOnCheckedChangeListener = new ContainCheckedCheckedChangeListener(onCheckedChangeListener);
        }
        return mOnCheckedChangeListener;
    }
    class ContainCheckedCheckedChangeListener implements OnParentCheckedChangeListener {
        private OnCheckedChangeListener mOnCheckedChangeListener;
        public OnCheckedChangeListener getOnCheckedChangeListener() {
            return mOnCheckedChangeListener;
        }
        public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
            this.mOnCheckedChangeListener = onCheckedChangeListener;
        }

        private OnParentCheckedChangeListener mParentCheckedChangeListener;
        public OnParentCheckedChangeListener getParentCheckedChangeListener() {
            return mParentCheckedChangeListener;
        }

        public void setParentCheckedChangeListener(OnParentCheckedChangeListener parentCheckedChangeListener) {
            this.mParentCheckedChangeListener = parentCheckedChangeListener;
        }

        public ContainCheckedCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
            this.mOnCheckedChangeListener = onCheckedChangeListener;
        }

        /**
         * With no parent listener this returns false, so setChecked reverts the flag and the user
         * listener is not called.
         */
        @Override
        public boolean onCheckedChange(MallTabView v, boolean checked) {
            boolean canChecked = false;
            if (mParentCheckedChangeListener != null) {
                canChecked =  mParentCheckedChangeListener.onCheckedChange(v, checked);
                if (canChecked && mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChange(v, checked);
                }
            }
            return canChecked;
        }
    }
    /**
     * Passes null because a wrapper that already exists keeps its user listener, and a new one
     * starts without one.
     */
    void setOnParentCheckedChangeListener(OnParentCheckedChangeListener onParentCheckedChangeListener) {
        getContainOnCheckedChangeListener(null).setParentCheckedChangeListener(onParentCheckedChangeListener);
    }

    private boolean clickDrop; //点击向下或者向上箭头标志
    /**
     * The parent gets the state from before the toggle, so it can tell a first click from a
     * repeated click on the same tab.
     */
    interface OnTabClickListener {
        void onClick(MallTabView mallTabView, boolean oldChecked);
    }

    /**
     * The one click wrapper, created lazily in the same way as the check wrapper.
     */
    private ContainOnClickListener mContainOnClickListener;
    ContainOnClickListener getContainOnClickListener(View.OnClickListener onClickListener) {
        if (mContainOnClickListener == null) {
            mContainOnClickListener = new ContainOnClickListener(onClickListener);
        }
        return mContainOnClickListener;
    }

    class ContainOnClickListener implements View.OnClickListener {

        private OnTabClickListener mParentClickListener;
        private OnClickListener mOnClickListener;
        public ContainOnClickListener(View.OnClickListener onClickListener) {
            this.mOnClickListener = onClickListener;
        }

        public OnClickListener getOnClickListener() {
            return mOnClickListener;
        }

        public OnTabClickListener getParentClickListener() {
            return mParentClickListener;
        }

        public void setParentClickListener(OnTabClickListener parentClickListener) {
            this.mParentClickListener = parentClickListener;
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.mOnClickListener = onClickListener;
        }

        /**
         * Example: clicking an unchecked tab gives oldChecked false; toggle then asks the parent
         * through setChecked. If the parent refuses, the tab stays unchecked, but both click
         * listeners are still called.
         */
        @Override
        public void onClick(View v) {

            boolean oldChecked = ((MallTabView) v).isChecked();
            MallTabView.this.toggle();
            if (mParentClickListener != null) {
                mParentClickListener.onClick((MallTabView) v, oldChecked);
            }
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
        }
    }
    void setOnParentClickListener(OnTabClickListener onParentClickListener) {
        getContainOnClickListener(null).setParentClickListener(onParentClickListener);
        // Registers the wrapper with the View, so clicks reach the parent even if
        // setOnClickListener was never called.
        super.setOnClickListener(mContainOnClickListener);
    }

    /** 其他方法 */
    public void clear() {
        // The flag is written directly, so no check listener hears of it. Only the user listeners
        // are detached; the parent listeners stay in the wrappers, so the tab stays linked to its
        // container.
        checked = false;
        refreshDrawableState();
        clickDrop = false;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.setOnCheckedChangeListener(null);
        }
        if (mContainOnClickListener != null) {
            mContainOnClickListener.setOnClickListener(null);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        getContainOnCheckedChangeListener(onCheckedChangeListener).setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public MallTabView(Context context) {
        this(context, null);
    }

    public MallTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the same value does nothing. The new value is stored before the listener is
        // asked, so callbacks that read isChecked see it; a refusal restores the old value.
        if (this.checked != checked) {
            this.checked = checked;
            if (mOnCheckedChangeListener != null) {
                boolean canCheckedChange = mOnCheckedChangeListener.onCheckedChange(this, checked);
                if (canCheckedChange) {
                    refreshDrawableState();
                } else {
                    this.checked = !checked;
                }
            }
        }
    }

    /**
     * 这里只改变状态，没有改变图片
     * @param extraSpace
     * @return
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Adds or drops state_checked on the states from the superclass, using the current flag.
        return changeDrawable(super.onCreateDrawableState(extraSpace), checked);
    }

    /**
     * A set avoids adding state_checked twice. Example: a super state of {enabled, focused} with
     * checked true gives three entries. Their order follows HashSet iteration, not the input
     * order.
     */
    private int[] changeDrawable(int[] superState, boolean checked) {
        Set<Integer> stateSet = new HashSet<>();
        for (int i : superState) {
            stateSet.add(i);
        }
        if (checked) {
            stateSet.add(android.R.attr.state_checked);
        } else {
            stateSet.remove(android.R.attr.state_checked);
        }
        int[] newState = new int[stateSet.size()];

        Integer[] os = stateSet.toArray(new Integer[stateSet.size()]);

        // Unboxes the set's Integers into the primitive array that the drawable state needs.
        for (int i = 0; i < os.length; i++) {
            newState[i] = os[i];
        }
        return newState;
    }

    public void setClickDrop(boolean drop) {
        clickDrop = drop;
    }

    public boolean isClickDrop() {
        return clickDrop;
    }

    public void toggle() {
        setChecked(!isChecked());
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // On the first call the wrapper is built with l; on later calls the explicit set replaces
        // the stored user listener.
        getContainOnClickListener(l).setOnClickListener(l);
        super.setOnClickListener(mContainOnClickListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling writes checked and clickDrop directly, so no parent or user check listener is
        // told. Enabling leaves both as they are.
        super.setEnabled(enabled);
        if (!enabled) {
            clickDrop = false;
            checked = false;
            refreshDrawableState();
        }
    }
}
