/*
 * Shows the user's cart and lets them pick lines to check out. initData fetches the cart lines
 * with the stored token and appends them to the JSONArray that CartItemAdapter was built with; the
 * adapter handles per-line selection and reports the selected total through getSelPrice. The title
 * count and total text are refreshed after loading, selecting, deleting or changing quantities,
 * the last two arriving as EventBus events. The pay button passes the checked lines as a JSON
 * string to CartOrderConfirmActivity.
 */
package com.alroza.jmall.activities.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alroza.jmall.MyApplication;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.order.CartOrderConfirmActivity;
import com.alroza.jmall.adapters.CartItemAdapter;
import com.alroza.jmall.entities.event.ShopCartCountModifyEvent;
import com.alroza.jmall.entities.event.ShopCartDeleteItemEvent;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.ClickUtil;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.utils.ToastUtils;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_go_pay;
    private TextView tv_total;

    private Context context;

    /**
     * Built in initView with the same array reference that this activity fills and reads.
     */
    private CartItemAdapter adapter;

    private LoadingDialog loadingDialog = new LoadingDialog();

    private JSONArray array = new JSONArray();

    private CheckBox cb_sel_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registered in onCreate and unregistered in onDestroy, so the event handlers run only
        // while this activity exists.
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.activity_shopping_cart);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // Shows a zero count until the cart request returns.
        setTitle("购物车(0)");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CartItemAdapter(this, array);
        adapter.setItemClickListener(new CartItemAdapter.ItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                // Any selection change recomputes the whole selected price from the adapter
                // instead of adjusting the shown value.
                tv_total.setText(FormatMoneyUtils.getDecimalFormat(adapter.getSelPrice()));
            }
        });

        recyclerView.setAdapter(adapter);

        tv_go_pay = (TextView) findViewById(R.id.tv_gopay);
        tv_go_pay.setOnClickListener(this);
        tv_total = (TextView) findViewById(R.id.tv_total);
        cb_sel_all = (CheckBox) findViewById(R.id.cb_selectall);
        cb_sel_all.setTypeface(MyApplication.pingfangTypeface);
        cb_sel_all.setOnClickListener(this);
    }

    private void initData() {
        loadingDialog.show(getSupportFragmentManager(), "shoppingcart");
        // An empty token is sent when none is saved.
        String userToken = SharePrefUtil.getString(context, "token", "");
        ApiDataMemberAndItem.getInstance().getCartLines(userToken, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(result);
                try {
                    JSONArray cartArray = new JSONObject(result).optJSONArray("response");
                    // Each line object is appended to the array the adapter displays, after which
                    // the title count and the list are refreshed.
                    for (int i = 0; i < cartArray.length(); i++) {
                        array.put(cartArray.optJSONObject(i));
                    }

                    setTitle(String.format(Locale.CHINA, "购物车(%d)", array.length()));

                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A malformed reply is only logged; the dialog is still dismissed in
                    // onFinished.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_selectall:
                // Applies the box's new state to every line through the adapter, then refreshes
                // the total because the selection changed.
                adapter.selectAll(cb_sel_all.isChecked());
                tv_total.setText(FormatMoneyUtils.getDecimalFormat(adapter.getSelPrice()));
                break;
            case R.id.tv_gopay:
                // Ignores a tap that ClickUtil judges to follow the previous one too quickly.
                if (!ClickUtil.isFastDoubleClick()) {
                    JSONArray selectArray = new JSONArray();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        // Only lines whose "checked" flag is true go to checkout; e.g. three lines
                        // with two checked send a two-element array.
                        if (item.has("checked") && item.optBoolean("checked")) {
                            selectArray.put(item);
                        }
                    }

                    if (selectArray.length() > 0) {
                        Intent intent = new Intent(context, CartOrderConfirmActivity.class);
                        // The selection travels as a JSON string because an Intent extra cannot
                        // hold a JSONArray.
                        intent.putExtra("array", selectArray.toString());
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(context, "亲,请先选择订单");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCartItem(ShopCartDeleteItemEvent event) {
        // The delete event carries nothing used here; the count and the total are read again from
        // the shared array.
        setTitle(String.format(Locale.CHINA, "购物车(%d)", array.length()));
        tv_total.setText(FormatMoneyUtils.getDecimalFormat(adapter.getSelPrice()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWareCountModify(ShopCartCountModifyEvent event) {
        // A quantity change alters a line's price, so the selected total is read again; the title
        // count is left alone since no line was added or removed.
        tv_total.setText(FormatMoneyUtils.getDecimalFormat(adapter.getSelPrice()));
    }
}
