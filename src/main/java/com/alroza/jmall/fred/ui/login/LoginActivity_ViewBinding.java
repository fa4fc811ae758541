/*
 * ButterKnife binding for LoginActivity. The constructor finds each bound view by id in the source
 * view, casts it to the declared type, and loads the two hint strings from resources. The
 * single-argument form uses the activity window's decor view as the source. unbind nulls the view
 * fields and clears the target, and it can succeed only once per instance.
 */
package com.alroza.jmall.fred.ui.login;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alroza.jmall.R;
import com.alroza.jmall.fred.widget.TitleBar;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type; the quoted field
    // name appears in that error message.
    target.mLoginTelEt = Utils.findRequiredViewAsType(source, R.id.login_tel_et, "field 'mLoginTelEt'", EditText.class);
    target.mLoginPwdEt = Utils.findRequiredViewAsType(source, R.id.login_pwd_et, "field 'mLoginPwdEt'", EditText.class);
    target.mLoginTv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'mLoginTv'", TextView.class);
    target.mLoginErrorTv = Utils.findRequiredViewAsType(source, R.id.login_error_tv, "field 'mLoginErrorTv'", TextView.class);
    target.mLoginForgetPwdTv = Utils.findRequiredViewAsType(source, R.id.login_forget_pwd_tv, "field 'mLoginForgetPwdTv'", TextView.class);
    target.mLoginRegisterTv = Utils.findRequiredViewAsType(source, R.id.login_register_tv, "field 'mLoginRegisterTv'", TextView.class);
    target.mLoginTitleTb = Utils.findRequiredViewAsType(source, R.id.login_title_tb, "field 'mLoginTitleTb'", TitleBar.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // The strings are resolved through the source view's context, so they follow that context's
    // resources and configuration.
    target.loginTelHint = res.getString(R.string.please_input_tel);
    target.loginPwdHint = res.getString(R.string.please_input_login_pwd);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind finds the target already null and throws, so each binding instance can be
    // unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the two hint strings stay on the activity.
    target.mLoginTelEt = null;
    target.mLoginPwdEt = null;
    target.mLoginTv = null;
    target.mLoginErrorTv = null;
    target.mLoginForgetPwdTv = null;
    target.mLoginRegisterTv = null;
    target.mLoginTitleTb = null;
  }
}
