/*
 * Registration form that checks the phone number, requests an SMS code and submits phone, password
 * and code to the server. A Handler runs a 60-second countdown that keeps the send-code button
 * disabled until it ends. A privacy dialog that cannot be cancelled is shown as soon as the views
 * are set up. onDestroy removes pending countdown messages so the Handler stops posting to views
 * of a closed screen.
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

import com.alroza.jmall.MyApplication;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.fred.widget.PrivacyDialog;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.DensityUtils;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.MobileUtils;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText verificationCode,passWordET,etPhone;
    private TextView tv_code;
    private String mobile;
    private Context context;
    /**
     * A single dialog instance, created with the activity, is shown by register and dismissed in
     * that request's onFinished.
     */
    private LoadingDialog loadingDialog = new LoadingDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_register);
        this.context = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every queued message with what 0, which ends the countdown loop.
        handler.removeMessages(0);
    }

    private void initView() {

        setTitle("注册");
        tv_code = (TextView) findViewById(R.id.btn_get);
        tv_code.setOnClickListener(this);
        verificationCode = (EditText) findViewById(R.id.et_verificationCode);
        verificationCode.setTypeface(MyApplication.pingfangTypeface);
        passWordET = (EditText) findViewById(R.id.et_password);
        passWordET.setTypeface(MyApplication.pingfangTypeface);
        findViewById(R.id.btn_register).setOnClickListener(this);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPhone.setTypeface(MyApplication.pingfangTypeface);

        //隐私栏展示
        privacyShow();
    }

    /**
     * setCancelable(false) stops the back key and outside touches from closing the privacy dialog.
     */
    private void privacyShow(){
        LogUtil.d("privacyShow");
        PrivacyDialog privacyDialog = PrivacyDialog.newBuilder()
                .setPrivacyListener(new PrivacyDialog.DefaultPrivacyListener(this))
                .build();
        privacyDialog.setCancelable(false);
        privacyDialog.show(getSupportFragmentManager(),"Privacy");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_get:
                 mobile= etPhone.getText().toString().trim();
                // A valid number starts the countdown and disables the button before the request
                // goes out, so it stays disabled for the full countdown whether the send succeeds
                // or fails.
                if(MobileUtils.isValidPhoneNumber(mobile)){
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.arg1 = 60;//倒计时
                    msg.sendToTarget();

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
                }else{
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_register:
                mobile= etPhone.getText().toString().trim();
                String et_verificationCode = verificationCode.getText().toString();
                String pwd = passWordET.getText().toString();
                // Checks run in order: phone, then code, then password. The first one that fails
                // shows its toast and nothing is sent. Only the phone is trimmed, so spaces in the
                // code or password are sent as typed.
                if(!MobileUtils.isValidPhoneNumber(mobile)){
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }else if(DensityUtils.isEmpty(et_verificationCode)){
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }else if(DensityUtils.isEmpty(pwd)){
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                }else register(pwd,mobile,et_verificationCode);

                break;
        }
    }

    /**
     * Each message carries the seconds left in arg1. For a count above 0 it shows count-1 and
     * reposts count-1 after 1000 ms; at 0 it re-enables the button and restores its text. Starting
     * from 60, the label shows 59 at once, 58 a second later, down to 0 at 59 s, and the button
     * resets at 60 s.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            int count = msg.arg1;
            if (count > 0) {
                tv_code.setText( (count-1) + "秒");
                Message message = handler.obtainMessage();
                message.what = 0;
                message.arg1 = count - 1;
                sendMessageDelayed(message, 1000);
            } else {
                tv_code.setClickable(true);
                tv_code.setText("获取验证码");
            }
        }
    };


    /**
     * 注册
     * @param pwd
     * @param mobileNum
     * @param validateCode
     */
    private void register(String pwd, String mobileNum, String validateCode) {
    // On success it shows a toast and closes the screen. On failure it shows "errorInfo", which
    // optString turns into an empty message when absent. The loading dialog is dismissed in
    // onFinished.
    loadingDialog.show(getSupportFragmentManager(),"register");
        ApiDataMemberAndItem.getInstance().registerHttp(mobileNum, pwd, validateCode, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) {
                Toast.makeText(context, "注册成功", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFail(JSONObject error) {
                Toast.makeText(context, error.optString("errorInfo"), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                loadingDialog.dismiss();
            }
        });
    }
}
