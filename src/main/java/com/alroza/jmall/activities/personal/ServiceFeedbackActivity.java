/*
 * Keeps the activity as a context set in onCreate, and handles both buttons in onClick. Each path
 * reads the token from shared preferences at the moment of the tap rather than caching it. The
 * feedback request is sent even when the token is empty.
 */
package com.alroza.jmall.activities.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.ChatUnEmActivity;
import com.alroza.jmall.fred.ui.login.LoginActivity;
import com.alroza.jmall.fred.utils.ToastUtils;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.SharePrefUtil;

/**
 * Support screen: sends written feedback to the server, and opens the chat with "chat_agent" when
 * a token is stored, otherwise the login screen.
 */
public class ServiceFeedbackActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context =this;
        setContentLayout(R.layout.activity_service_feedback);

        initView();
    }

    private void initView(){
        setTitle(getString(R.string.feedback));

        LinearLayout chat_service = (LinearLayout) findViewById(R.id.chat_service);
        chat_service.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.chat_service:
                // Reading the token on every tap means a login made after this screen opened is
                // picked up without reopening it.
                String token =
                        SharePrefUtil.getString(context, "token", "");
                if(TextUtils.isEmpty(token)){
                    Intent intent = new Intent(context,LoginActivity.class);
                    startActivity(intent);
                }else
                {
                    Intent intent = new Intent(this, ChatUnEmActivity.class);
                    intent.putExtra("chatTo_name", "chat_agent");
                    startActivity(intent);
                }
                break;
            case R.id.btn_submit:
                // 意见反馈提交到服务器, source 1 为本应用
                String content = ((EditText) findViewById(R.id.et_feedback)).getText().toString().trim();
                // Content is trimmed first, so text made only of whitespace counts as empty and no
                // request is sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(context, "请输入反馈内容");
                    break;
                }
                ApiDataMemberAndItem.getInstance().feedBackHttp(content, 1, SharePrefUtil.getString(context, "token", ""), new HttpBackString() {
                    @Override
                    public void onSuccess(String result) {
                        // isErrorNull decides both the toast and whether the screen closes. On an
                        // error, the text from getErrorString is shown and the screen stays open
                        // with the input kept for another try.
                        ToastUtils.showToast(context, isErrorNull(result) ? "感谢您的反馈" : getErrorString(result));
                        if (isErrorNull(result)) {
                            finish();
                        }
                    }
                });
                break;
        }
    }


}
