/*
 * Shows one flash-sale round. It fetches the round's items and state from the server, fills a list
 * and shows a per-second countdown to the round's start or end. initData drives everything: its
 * success callback stores the status, the start and end times and the remaining milliseconds in
 * fields, then starts the Handler loop. That loop ticks the countdown down and calls initData
 * again once it reaches zero. Tapping an item opens the detail screen when a token is stored, and
 * the remind label toggles a server-side reminder for the round, with remindID holding the
 * server's id between the set and cancel calls.
 */
package com.alroza.jmall.activities.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.adapters.FlashBuyingAdapter;
import com.alroza.jmall.fred.ui.login.LoginActivity;
import com.alroza.jmall.utils.ApiDataHomeBase;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 闪购
 */
public class FlashPurchaseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Items from the last successful fetch; the adapter is built on this same list object, so it
     * is cleared and refilled in place rather than replaced.
     */
    private List<JSONObject> list = new ArrayList<>();
    private FlashBuyingAdapter adapter;
    private TextView tvStateTitle,tv_time_title;
    private TextView tvTime, tvRemind;
    private TextView tv_remind_me;//提醒我
    /**
     * Milliseconds left until the round's start or end, taken from the "hms" field and lowered by
     * 1000 on each countdown tick.
     */
    private long leftTime;
    /**
     * Round state as sent by the server; the screen only reacts to values equal to one of the
     * STATUS constants below.
     */
    private String status;
    /**
     * Both hold the server's "yyyy-MM-dd HH:mm:ss" strings and are parsed again whenever they are
     * shown.
     */
    private String startTime, endTime;
    private Context context;
    private SwipeRefreshLayout refreshLayout;
    private ImageView iv_empty;
    public static final String STATUS_1 = "即将开始";
    public static final String STATUS_2 = "抢购中";
    public static final String STATUS_3 = "已结束";
    private long remind;
    /**
     * Zero means no reminder is on record; otherwise it is the id the server gave the reminder,
     * needed to cancel it.
     */
    private int remindID;
    /**
     * Set in onDestroy so that a countdown message still being handled stops touching the views.
     */
    private boolean destroyed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentLayout(R.layout.activity_flash_purchase);
        setTitle("闪遇");
        // Views must exist before initData runs, because its callbacks write into them.
        initView();
        initData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick so the loop does not keep rescheduling itself after the screen is
        // gone.
        handler.removeMessages(0);
        destroyed = true;
    }
    private void initView() {
        tvStateTitle = (TextView) findViewById(R.id.tv_state_title);
        tvRemind = (TextView) findViewById(R.id.tv_remind);
        tvTime = (TextView) findViewById(R.id.tv_time);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FlashBuyingAdapter(this, list);
        adapter.setItemClickListener(new FlashBuyingAdapter.ItemClickListener() {
            @Override
            public void itemClick(int position) {
                // Detail screens need a login, so an empty stored token sends the user to the
                // login screen instead.
                String token = SharePrefUtil.getString(context, "token", "");

                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(context, FlashDetailActivity.class);
                // The id is read with optInt, so an item without one passes 0.
                intent.putExtra("flash_id", list.get(position).optInt("id"));
                // The detail screen gets the round's end as a date only, or an empty string if
                // endTime cannot be parsed.
                intent.putExtra("endDate",formatEndDate(endTime));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        tv_remind_me = (TextView) findViewById(R.id.tv_remind_me);
        tv_remind_me.setOnClickListener(this);
        tv_time_title= (TextView) findViewById(R.id.tv_time_title);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fresh_layout);
        refreshLayout.setColorSchemeResources(R.color.color_cb0c59, R.color.color_c9bc89, R.color.color_80fafe);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each successful fetch of an upcoming or running round posts a new tick, so the
                // pending one is removed first to keep a single countdown loop.
                handler.removeMessages(0);
                initData();
            }
        });
        iv_empty= (ImageView) findViewById(R.id.iv_empty);
    }

    private void initData() {

        // Without a token no request is made, so the list, spinner and empty image stay as they
        // were.
        String token = SharePrefUtil.getString(context, "token", "");
        if(TextUtils.isEmpty(token)){
            Toast.makeText(context,"亲，请登录",Toast.LENGTH_SHORT).show();
            return;
        }

        ApiDataHomeBase.getInstance().flashListHttp(token, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                JSONArray tempArray = result.optJSONArray("list");
                // Cleared on every successful response, so an empty "list" array leaves the list
                // empty while the header keeps its previous values.
                list.clear();
                if (tempArray.length() > 0) {
                    status = result.optString("status");
                    startTime = result.optString("startTime");
                    endTime = result.optString("endTime");
                    leftTime = result.optLong("hms");
                    for (int i = 0; i < tempArray.length(); i++) {
                            JSONObject item = tempArray.optJSONObject(i);
                            // Copies the round-level status onto every item, so each list entry
                            // carries the same state the header shows.
                            item.put("status", status);
                            list.add(item);
                    }
                    adapter.notifyDataSetChanged();
                    tvStateTitle.setText(status);

                    if (status.equals(STATUS_1)) {
                        tvRemind.setText("提前设置提醒不错过哦!");
                        tvStateTitle.setTextColor(ContextCompat.getColor(context, R.color.color_c9bc89));
                        tv_time_title.setTextColor(ContextCompat.getColor(context, R.color.color_c9bc89));
                        // Shows the start as hour and zero-padded minute, so a startTime ending in
                        // "09:05:00" gives "9:05".
                        tv_time_title.setText(getCalendarWithStr(startTime).get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", getCalendarWithStr(startTime).get(Calendar.MINUTE)));
                        // A nonzero "remind" means the user already has a reminder for this round,
                        // so the label offers to cancel it.
                        remindID = result.optInt("remind");
                        if (remindID == 0) {
                            tv_remind_me.setText(getResources().getString(R.string.remind_me));
                        } else {
                            tv_remind_me.setText(getResources().getString(R.string.remind_me_no));
                        }
                        tv_remind_me.setVisibility(View.VISIBLE);
                        // Starts the countdown to the start time; an ended round starts no loop,
                        // so its screen only changes on a manual refresh.
                        handler.sendEmptyMessage(0);
                    } else if (status.equals(STATUS_2)) {
                        tvRemind.setText("抢购中，先下单先得哦!");

                        tv_time_title.setText(getCalendarWithStr(startTime).get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", getCalendarWithStr(startTime).get(Calendar.MINUTE)));
                        // The same loop now counts down to the end, and the remind label is hidden
                        // because the round has already begun.
                        handler.sendEmptyMessage(0);
                        tv_remind_me.setVisibility(View.GONE);
                    }
                    else if (status.equals(STATUS_3)){
                        tvRemind.setText("抢购已结束，敬请期待!");
                        // The endTime is reduced to its date, written with the year, month and day
                        // markers of the target format.
                        tvTime.setText("已结束于 "+formatEndDate(endTime));
                        tvTime.setTextColor(ContextCompat.getColor(context,R.color.color_999999));
                        tvStateTitle.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                        tv_remind_me.setVisibility(View.GONE);
                        tv_time_title.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                        tv_time_title.setText(getCalendarWithStr(startTime).get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", getCalendarWithStr(startTime).get(Calendar.MINUTE)));
                    }

                }
            }

            @Override
            public void onFail(JSONObject error) {
                // Error code 15 sends the user to log in; any other failure is silent here, and
                // onFinished still updates the spinner and the empty image.
                if (error.optInt("errorCode") == 15) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
            @Override
            public void onFinished() {
                super.onFinished();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // The empty image follows the list after every request, so a failed or empty fetch
                // shows it.
                if (list.size() == 0){
                    iv_empty.setVisibility(View.VISIBLE);
                }else {
                    iv_empty.setVisibility(View.GONE);
                }
            }
        });
    }
//倒计时
    private Handler handler = new Handler(){
        // Countdown loop: each message updates the time text and reposts itself one second later
        // until leftTime runs out.
        @Override
        public void handleMessage(Message msg) {
              if (destroyed) {
                  return;
              }

              if (leftTime>0){

                if (status.equals(STATUS_1)){
                    // The shown value is one second below the stored one, so with leftTime at 3000
                    // the ticks show 2, 1 and 0 seconds before leftTime reaches zero and the next
                    // tick reloads.
                    String leftTimeString = getLeftTimeString(leftTime-1000);
                    String temp = "<a><font color=\"#98989f\">距开始 </a>" + leftTimeString;
                    tvTime.setText(Html.fromHtml(temp));
                }
                else if (status.equals(STATUS_2)){
                    String leftTimeString = getLeftTimeString(leftTime-1000);
                    String temp = "<a><font color=\"#98989f\">距结束 </a>" + leftTimeString;
                    tvTime.setText(Html.fromHtml(temp));
                }
                leftTime=leftTime-1000;
                // Posted even when status matches neither countdown state, so the loop stops only
                // when leftTime runs out.
                handler.sendEmptyMessageDelayed(0, 1000);
                }else {
                    //重新请求网络
                  handler.removeMessages(0);
                  // When time runs out the round has changed state, so the data is fetched again
                  // and the new response decides whether a new loop starts.
                  list.clear();
                  initData();
              }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //提醒我
            case R.id.tv_remind_me:
                // The action follows the label's current text, so the label must hold exactly one
                // of the two compared strings for a tap to do anything.
                if (tv_remind_me.getText().equals("提醒我")){
                    if (list.size()>0) {
                        String token = SharePrefUtil.getString(context, "token", "");
                        // The first item's id is sent as the reminder target for the round.
                        int msgToken = list.get(0).optInt("id");
                        ApiDataHomeBase.getInstance().flashRemindHttp(String.valueOf(msgToken), token, new HttpCallBack() {
                            @Override
                            public void onOk(JSONObject result) throws JSONException {
                                LogUtil.i("flash  提醒我 成功 ----->> " + result.toString());
                                if (result.optString("result").equals("success")) {
                                    tv_remind_me.setText("取消提醒");
                                    // remindID is kept only when the response carries one;
                                    // otherwise the old value, possibly zero, remains, and a later
                                    // cancel tap then sends nothing.
                                    if (!result.isNull("remind"))
                                        remindID = result.optInt("remind");
                                    ToastUtils.showToast(context, "已设置，将提前10分钟提醒您！");
                                } else {
                                    if (!result.isNull("failReason"))
                                        ToastUtils.showToast(context, result.optString("failReason"));
                                }
                            }

                            @Override
                            public void onFail(JSONObject error) {

                            }
                        });
                    }
                }//取消提醒
                else if (tv_remind_me.getText().equals("取消提醒")){
                    String token = SharePrefUtil.getString(context, "token", "");
                    // A zero remindID means there is no reminder id to send, so the tap makes no
                    // request.
                    if (remindID !=0)
                        ApiDataHomeBase.getInstance().flashUnremindHttp(token, remindID, new HttpBackString() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject demo = new JSONObject(result);
                                    // Only a "SUCCESS" response resets the label and the id; other
                                    // responses and unparsable bodies leave the reminder state
                                    // unchanged.
                                    if (demo.optString("response").equals("SUCCESS")){
                                        LogUtil.i("flash  取消提醒 成功----->> " + result.toString());
                                        tv_remind_me.setText("提醒我");
                                        remindID = 0;
                                        ToastUtils.showToast(context,"亲，已取消提醒！");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                }
                 break;
        }
    }


    //根据时间字符串创建Calendar对象
    private Calendar getCalendarWithStr(String str) {
        // If parsing fails the calendar keeps the current time, so the time title then shows the
        // present hour and minute.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endDate = null;
        try {
            endDate = sdf.parse(str);
            calendar.setTime(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }
    /**
     * Splits milliseconds into days, hours, minutes and seconds, each padded to two digits;
     * 90061000 ms is 90061 s, giving 1 day, 25 % 24 = 1 hour, 61 / 60 = 1 minute and 61 % 60 = 1
     * second. Any remainder under a second is dropped.
     */
    private String getLeftTimeString(Long leftTime){
        int ss = (int) (leftTime / 1000);
        int dd = ss / 3600 / 24;
        int hh = ss / 3600 % 24;
        int mm = ss % 3600 / 60;
        int seconds = ss % 60;
        return String.format("%02d天%02d时%02d分%02d秒", dd, hh, mm, seconds);
    }
    //结束时间格式化
    private String formatEndDate(String str){
        SimpleDateFormat oldDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date= null;
        // Returned unchanged as an empty string when the input does not parse.
        String  formatResult = "";
        try {
            date = oldDate.parse(str);

            SimpleDateFormat newDate = new SimpleDateFormat("yyyy年MM月dd日");
            formatResult=  newDate.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatResult;
    }
}
