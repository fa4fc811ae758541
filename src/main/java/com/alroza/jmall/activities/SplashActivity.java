/*
 * Shows the splash layout with translucent status and navigation bars, then a handler message
 * posted with a two-second delay opens MainActivity and closes the splash. verifyToken holds a
 * second route. It reads the saved token and sends an empty one straight to LoginActivity.
 * Otherwise it asks the server to check the token, records the answer in the valid field, and in
 * onFinished opens MainActivity (and triggers a league update) or LoginActivity.
 */
package com.alroza.jmall.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.alroza.jmall.R;
import com.alroza.jmall.fred.ui.login.LoginActivity;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class SplashActivity extends AppCompatActivity {
    private Context context;
    private VideoView videoView;
    private TextView tv_skip;
    /**
     * Stays false unless onOk sees verify equal to "true", so onFinished sends the user to login
     * in every other case.
     */
    private boolean valid =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_splash);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        //透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Posts message 0 after 2000 ms; onDestroy removes it so MainActivity is not started after
        // the splash is gone.
        handler.sendEmptyMessageDelayed(0,2000);

    }

    private void verifyToken() {
        //先判断token 是否有效
        String token = SharePrefUtil.getString(context, "token","");
        // A missing preference comes back as the "" default, so no saved token goes to login
        // without a network call; the "from" extra tells LoginActivity it was opened from the
        // splash.
        if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("from", "splash");
            startActivity(intent);
            finish();
        } else {
            ApiDataMemberAndItem.getInstance().verifyToken(token, new HttpCallBack() {
                @Override
                public void onOk(JSONObject data) throws JSONException {
                  // optString gives "" for an absent key, so only the exact string "true" counts
                  // as valid.
                  if (data.optString("verify").equals("true")){
                      valid = true;
                  }else{
                     valid = false;
                  }
                }

                @Override
                public void onFail(JSONObject error) {
                  // A failure only shows the server's errorInfo text; valid keeps its prior value.
                  ToastUtils.showToast(context,error.optString("errorInfo"));
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // Each branch calls finish after starting the next screen so the splash does
                    // not stay on the back stack.
                    if (valid){
                        startActivity(new Intent(context, MainActivity.class));
                        // The league update is started without waiting; its result is only logged.
                        updateLeague(token);
                        finish();
                    }else {
                        Intent intent = new Intent(context,LoginActivity.class);
                        intent.putExtra("from","splash");
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * The message contents are not checked; any message delivered here opens MainActivity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                startActivity(new Intent(context, MainActivity.class));
                finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
    }

    /**
     * update league with the given token
     */
    private void updateLeague(String token){
        // Only a successful result is handled, by logging it.
        ApiDataMemberAndItem.getInstance().updateLeagure(token, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("updateLeague "+result);
            }
        });
    }
}
