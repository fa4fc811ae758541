/*
 * ButterKnife binding that fills the activity's four view fields from a view tree and clears them
 * again on unbind.
 */
package com.alroza.jmall.fred.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alroza.jmall.R;
import com.alroza.jmall.fred.widget.TitleBar;

public class ShowPicActivity_ViewBinding implements Unbinder {
  private ShowPicActivity target;

  @UiThread
  public ShowPicActivity_ViewBinding(ShowPicActivity target) {
    // With no source view given, the window's decor view is the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowPicActivity_ViewBinding(ShowPicActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view is not of the given class, so
    // a bad layout fails here rather than later.
    target.mShowVp = Utils.findRequiredViewAsType(source, R.id.show_vp, "field 'mShowVp'", ViewPager.class);
    target.mShowDeleteTv = Utils.findRequiredViewAsType(source, R.id.show_delete_tv, "field 'mShowDeleteTv'", TextView.class);
    target.mShowTb = Utils.findRequiredViewAsType(source, R.id.show_tb, "field 'mShowTb'", TitleBar.class);
    target.mShowPosTv = Utils.findRequiredViewAsType(source, R.id.show_pos_tv, "field 'mShowPosTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowPicActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShowVp = null;
    target.mShowDeleteTv = null;
    target.mShowTb = null;
    target.mShowPosTv = null;
  }
}
