/*
 * Lets the user edit a nickname and save it through the right-hand title button. save trims the
 * input and stops with a toast when it is empty. Otherwise it shows a loading dialog and sends the
 * change with the stored token. On success it posts a NickNameEvent with the new name and
 * finishes; otherwise it toasts the server's error text and stays open.
 */
package com.alroza.jmall.activities.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.entities.event.NickNameEvent;
import com.alroza.jmall.fred.utils.ToastUtils;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改昵称: 保存成功后把新昵称发给个人信息页(NickNameEvent)并关闭.
 */
public class NicknameActivity extends BaseActivity {

    private EditText et_nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_nickname);
        setTitle("修改昵称");
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        setRightTitle("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Trimming means input made only of spaces counts as empty and is refused before any
        // request is sent.
        final String name = et_nickname.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, "昵称不能为空");
            return;
        }
        final LoadingDialog loadingDialog = new LoadingDialog();
        // The tag "nickname" is how the profile test finds the dialog. The dialog is dismissed in
        // onFinished rather than in onSuccess, so a request that never reaches onSuccess still
        // closes it.
        loadingDialog.show(getSupportFragmentManager(), "nickname");
        // 修改项 "1" 为昵称
        ApiDataMemberAndItem.getInstance().modifyHttp("1", name, SharePrefUtil.getString(this, "token", ""), new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                // When isErrorNull accepts the result the name is broadcast and the screen closes;
                // otherwise the screen stays open so the user can correct the name and save again.
                if (isErrorNull(result)) {
                    // The event carries the same trimmed value that was sent to the server, so the
                    // listener shows exactly what was saved.
                    EventBus.getDefault().post(new NickNameEvent(name));
                    finish();
                } else {
                    ToastUtils.showToast(NicknameActivity.this, getErrorString(result));
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                loadingDialog.dismiss();
            }
        });
    }
}
