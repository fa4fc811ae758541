/*
 * Resets a forgotten login password using a mobile number, an SMS code and a new password. One
 * click handler serves both buttons. It first validates the phone number, then either starts a
 * 60-second countdown and requests a code, or checks the code and password and calls
 * resetPassword. The countdown lives in the handler, which re-posts message 0 to itself once a
 * second and re-enables the code button at zero. onDestroy removes any pending message 0 so the
 * chain stops with the screen.
 */
package com.alroza.jmall.activities.personal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.DensityUtils;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.MobileUtils;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import org.json.JSONObject;

/**
 * 找回密码: 手机号 + 短信验证码设置新的登录密码, 成功后回到登录页.
 */
public class GetBackPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPhone, verificationCode, passWordET;
    private TextView tv_code;
    private Context context;
    /**
     * Created once per activity and reused for each reset attempt.
     */
    private LoadingDialog loadingDialog = new LoadingDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_get_back_password);
        context = this;
        setTitle("找回密码");
        etPhone = (EditText) findViewById(R.id.et_phone);
        verificationCode = (EditText) findViewById(R.id.et_verificationCode);
        passWordET = (EditText) findViewById(R.id.et_password);
        tv_code = (TextView) findViewById(R.id.btn_get);
        tv_code.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
    }

    @Override
    public void onClick(View view) {
        String mobile = etPhone.getText().toString().trim();
        // The phone check comes first, so neither button does anything with an invalid number.
        if (!MobileUtils.isValidPhoneNumber(mobile)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (view.getId() == R.id.btn_get) {
            Message msg = handler.obtainMessage(0);
            // The first message is handled without delay, with arg1 at 60. The label shows "59秒"
            // at once, reaches "0秒" after 59 seconds, and returns to "获取验证码" with the button
            // clickable after 60 seconds.
            msg.arg1 = 60;//倒计时
            msg.sendToTarget();
            // Disabled before the request is sent and not re-enabled if it fails. Only the
            // countdown reaching 0 restores it.
            tv_code.setClickable(false);
            ApiDataMemberAndItem.getInstance().sendValidateCodeHttp(mobile, new HttpCallBack() {
                @Override
                public void onOk(JSONObject result) {
                    Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFail(JSONObject error) {
                    Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // The code and password are not trimmed, unlike the phone number.
        String code = verificationCode.getText().toString();
        String pwd = passWordET.getText().toString();
        if (DensityUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (DensityUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
        } else {
            resetPassword(mobile, pwd, code);
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * handleMessage may update tv_code directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int count = msg.arg1;
            if (count > 0) {
                tv_code.setText((count - 1) + "秒");
                Message message = obtainMessage(0);
                message.arg1 = count - 1;
                sendMessageDelayed(message, 1000);
            } else {
                tv_code.setClickable(true);
                tv_code.setText("获取验证码");
            }
        }
    };

    private void resetPassword(String mobile, String pwd, String code) {
        loadingDialog.show(getSupportFragmentManager(), "reset");
        ApiDataMemberAndItem.getInstance().resetLoginPwdHttp(mobile, pwd, code, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                if (isErrorNull(result)) {
                    Toast.makeText(context, "密码重置成功", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(context, getErrorString(result), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }
}
