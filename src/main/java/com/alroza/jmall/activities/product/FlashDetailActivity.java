/*
 * Shows a flash-sale item with its countdown and puts a captcha question in front of buying.
 * getDetail loads the item and builds a FlashWareFragment from the response, its hms value, the
 * model, the status and the intent's endDate. It then records leftAmount and sets the buy button
 * from the status. The fragment reports each tick through setTime and the end of a countdown
 * through timeOut. Tapping buy with specs chosen fetches a question. A correct answer hides the
 * panel and toConfirm opens FlashOrderConfirmActivity with the selection and the answer; a wrong
 * answer fetches a new question.
 */
package com.alroza.jmall.activities.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.order.FlashOrderConfirmActivity;
import com.alroza.jmall.entities.event.SpecSelEvent3D;
import com.alroza.jmall.utils.ApiDataTopic;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.utils.ToastUtils;
import com.alroza.jmall.views.fragments.FlashWareFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪购商品详情: 商品及规格(FlashWareFragment), 倒计时, 抢购前先答验证码, 通过后去确认订单
 */
public class FlashDetailActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private int flashId;
    /**
     * End date from the intent; it is passed to the fragment and shown as the end time once the
     * status is "已结束".
     */
    private String endDate;
    private JSONObject item;
    private FlashWareFragment wareFragment;
    private TextView tv_time, tv_buy, tv_captcha;
    private View ll_captcha;
    private EditText et_captcha;
    /**
     * Id of the question currently shown. getCaptcha sets it, and checkCaptcha and the order
     * screen send it back with the answer, so it must match the question on screen.
     */
    private int captchaId;
    /**
     * Stock left, as reported by the detail; only read while the status is "抢购中".
     */
    private int leftAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentLayout(R.layout.activity_flash_detail);
        setTitle("闪遇");
        EventBus.getDefault().register(this);
        flashId = getIntent().getIntExtra("flash_id", 0);
        endDate = getIntent().getStringExtra("endDate");
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(this);
        ll_captcha = findViewById(R.id.ll_captcha);
        tv_captcha = (TextView) findViewById(R.id.tv_captcha);
        et_captcha = (EditText) findViewById(R.id.et_captcha);
        // tv_buy and the captcha OK button share this activity as their listener; onClick tells
        // them apart by view id.
        findViewById(R.id.tv_captcha_ok).setOnClickListener(this);
        getDetail();
    }

    /**
     * Read on each call, so every request uses the token stored at that moment.
     */
    private String getToken() {
        return SharePrefUtil.getString(context, "token", "");
    }

    private void getDetail() {
        ApiDataTopic.getInstance().flashDetailHttp(getToken(), flashId, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                JSONObject info = result.optJSONObject("itemInfo");
                String status = result.optString("status");
                item = info;
                String model = info.isNull("model3d") ? null : info.optString("model3d");
                wareFragment = FlashWareFragment.newInstance(result.toString(), flashId, result.optLong("hms"), model, status, endDate);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_ware, wareFragment).commitAllowingStateLoss();
                // leftAmount must be set before setBuyState, which reads it.
                leftAmount = result.optInt("leftAmount");
                setBuyState(status);
            }

            @Override
            public void onFail(JSONObject error) {
                Toast.makeText(context, error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Worked cases: "抢购中" with leftAmount 3 gives an enabled "立即抢购"; with 0 it gives a disabled
     * "抢光了". Any other status disables the button with that status as its label. "已结束" also
     * replaces the countdown with the end date.
     */
    private void setBuyState(String status) {
        if (status.equals("抢购中")) {
            tv_buy.setEnabled(leftAmount > 0);
            tv_buy.setText(leftAmount > 0 ? "立即抢购" : "抢光了");
        } else {
            tv_buy.setEnabled(false);
            tv_buy.setText(status);
            if (status.equals("已结束")) {
                tv_time.setText("已结束于 " + endDate);
            }
        }
    }

    /**
     * FlashWareFragment 每秒回调的剩余时间
     */
    public void setTime(String time) {
        tv_time.setText(time);
    }

    /**
     * 倒计时结束: 即将开始的开抢, 抢购中的结束
     */
    public void timeOut(String status) {
        // An upcoming sale whose countdown ends becomes "抢购中"; any other status passed in is
        // treated as ended. leftAmount keeps the value from the last detail load and is not
        // fetched again.
        setBuyState(status.equals("即将开始") ? "抢购中" : "已结束");
    }

    /**
     * 3D 模型在用时, 商品页选好的规格交给它渲染
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpecSelect3D(SpecSelEvent3D event) {
        wareFragment.load3D();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buy:
                // A question is fetched only after specs are chosen; otherwise the user gets a
                // toast and no request is made.
                if (!wareFragment.checkRequire()) {
                    ToastUtils.showToast(context, "请选择商品规格");
                } else {
                    getCaptcha();
                }
                break;
            case R.id.tv_captcha_ok:
                checkCaptcha();
                break;
        }
    }

    private void getCaptcha() {
        ApiDataTopic.getInstance().getFlashVerifyCode(flashId, getToken(), new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) {
                captchaId = result.optInt("captchaId");
                tv_captcha.setText(result.optString("question"));
                // The previous reply is cleared so a new question never shows an old answer.
                et_captcha.setText("");
                ll_captcha.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(JSONObject error) {
                Toast.makeText(context, error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkCaptcha() {
        // The trimmed text is sent without any local check; the server decides whether it is
        // right.
        final String answer = et_captcha.getText().toString().trim();
        ApiDataTopic.getInstance().verifyFlashCode(flashId, captchaId, answer, getToken(), new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                // The panel is hidden before leaving, so it is closed if the user comes back to
                // this screen.
                ll_captcha.setVisibility(View.GONE);
                toConfirm(answer);
            }

            @Override
            public void onFail(JSONObject error) {
                // 答错后换一道题
                Toast.makeText(context, error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                getCaptcha();
            }
        });
    }

    /**
     * Builds the same ware JSON as the crowdfunding screen, with some differences. The item name
     * also goes as its own extra, the count goes only inside ware, and the answer and its id go as
     * verify_code and verify_code_id. JSONException propagates to the onOk that calls this.
     */
    private void toConfirm(String answer) throws JSONException {
        String price = wareFragment.getSelectPrice();
        JSONObject ware = new JSONObject();
        ware.put("ware", wareFragment.getSelectContent());
        ware.put("name", item.optString("itemName"));
        ware.put("price", price);
        ware.put("image", item.optJSONArray("imgUrls").optString(0));
        ware.put("count", wareFragment.getSelectCount());
        Bundle bundle = new Bundle();
        bundle.putString("price", price);
        bundle.putInt("topicId", flashId);
        bundle.putString("skuArray", wareFragment.generateGroupSkuList().toString());
        bundle.putString("ware", new JSONArray().put(ware).toString());
        bundle.putString("name", item.optString("itemName"));
        Intent intent = new Intent(context, FlashOrderConfirmActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("verify_code", answer);
        intent.putExtra("verify_code_id", captchaId);
        startActivity(intent);
    }
}
