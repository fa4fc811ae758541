/*
 * Runs the settings screen: a collapsible change-password form, links to the feedback and about
 * screens, and logout. One onClick routes the five views that onCreate registers in a single loop.
 * Both logout and a successful password change end in clearUser, which removes the stored user,
 * the saved token and the chat client session. Logout then just closes this screen, while a
 * password change also opens LoginActivity.
 */
package com.alroza.jmall.activities.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.fred.controller.UserController;
import com.alroza.jmall.fred.ui.login.LoginActivity;
import com.alroza.jmall.fred.utils.ToastUtils;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.hyphenate.chat.EMClient;

import org.json.JSONObject;

/**
 * 设置: 修改登录密码(成功后须用新密码重新登录), 意见反馈, 关于我们, 退出登录.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private View ll_pwd_form;
    private EditText et_old_pwd, et_new_pwd, et_confirm_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_setting);
        setTitle("设置");
        ll_pwd_form = findViewById(R.id.ll_pwd_form);
        et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
        // An id handled in the onClick switch must also be listed here, or its view never gets a
        // click listener.
        for (int id : new int[]{R.id.ll_modify_pwd, R.id.btn_modify_pwd, R.id.ll_feedback, R.id.ll_about, R.id.btn_logout}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_modify_pwd:
                // Switches the form between VISIBLE and GONE. Any state other than VISIBLE,
                // including INVISIBLE, becomes VISIBLE.
                ll_pwd_form.setVisibility(ll_pwd_form.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btn_modify_pwd:
                modifyPassword();
                break;
            case R.id.ll_feedback:
                startActivity(new Intent(this, ServiceFeedbackActivity.class));
                break;
            case R.id.ll_about:
                startActivity(new Intent(this, AboutDooneActivity.class));
                break;
            case R.id.btn_logout:
                // 不论服务器是否应答, 本地都退出
                ApiDataMemberAndItem.getInstance().logoutHttp(SharePrefUtil.getString(this, "token", ""), new HttpCallBack() {
                    @Override
                    public void onOk(JSONObject json) {
                    }

                    @Override
                    public void onFail(JSONObject json) {
                    }

                    @Override
                    public void onFinished() {
                        // Placed in onFinished instead of onOk or onFail, so the local logout does
                        // not depend on what the server replies.
                        clearUser();
                        finish();
                    }
                });
                break;
        }
    }

    private void modifyPassword() {
        String oldPwd = et_old_pwd.getText().toString();
        String newPwd = et_new_pwd.getText().toString();
        // Passwords are not trimmed, so surrounding spaces count as characters and must match
        // exactly in the confirmation.
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.showToast(this, "请输入原密码");
        } else if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showToast(this, "请输入新密码");
        } else if (!newPwd.equals(et_confirm_pwd.getText().toString())) {
            ToastUtils.showToast(this, "两次输入的新密码不一致");
        } else {
            ApiDataMemberAndItem.getInstance().modifyMemberPasswordHttp(SharePrefUtil.getString(this, "token", ""), oldPwd, newPwd, new HttpCallBack() {
                @Override
                public void onOk(JSONObject json) {
                    // 服务器已结束原有登录, 用新密码重新登录
                    ToastUtils.showToast(SettingActivity.this, "密码修改成功，请重新登录");
                    clearUser();
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                    finish();
                }

                @Override
                public void onFail(JSONObject json) {
                    // Shows the server's errorInfo text, and the form keeps its contents for
                    // another try.
                    ToastUtils.showToast(SettingActivity.this, json.optString("errorInfo"));
                }
            });
        }
    }

    /**
     * Removes the stored user, the same "token" key this screen reads for its requests, and the
     * chat client session, which is logged out with true as its argument.
     */
    private void clearUser() {
        UserController.getInstance().clearUser(this);
        SharePrefUtil.clear(this, "token");
        EMClient.getInstance().logout(true);
    }
}
