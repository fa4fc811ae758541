/*
 * Lists the user's saved addresses and, when opened with ACTION_SEL_ADDRESS, lets a row tap hand
 * that address back to the caller. The list is fetched in onResume rather than onCreate, so
 * returning from AddAddressActivity after an add or edit shows fresh data. Each fetch builds a new
 * AddressAdapter from the response's "list" array. The select listener is attached only in select
 * mode. It posts an AddressSelEvent on the default EventBus and then closes the screen.
 */
package com.alroza.jmall.activities.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.adapters.AddressAdapter;
import com.alroza.jmall.entities.event.AddressSelEvent;
import com.alroza.jmall.fred.utils.ToastUtils;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址管理: 列表里设默认, 删除, 编辑, 下方新增; 每次回到本页都重新加载.
 * 以 ACTION_SEL_ADDRESS 打开时(下单页选地址), 点一行即把该地址发回(AddressSelEvent)并关闭.
 */
public class AddressManageActivity extends BaseActivity {

    /**
     * The caller sets this action when it wants an address picked. It changes the title and turns
     * on the row-select listener.
     */
    public static final String ACTION_SEL_ADDRESS = "action_sel_address";
    /**
     * 编辑地址: AddAddressActivity 以此 action 打开, 带 selectObject(地址 JSON)
     */
    public static final String MODIFYADDRESS = "action_modify_address";

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_address_manage);
        setTitle(ACTION_SEL_ADDRESS.equals(getIntent().getAction()) ? "选择收货地址" : "收货地址管理");
        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.tv_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddressManageActivity.this, AddAddressActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one right after onCreate, so each return to
        // this screen triggers a new request.
        super.onResume();
        getData();
    }

    private void getData() {
        // A new dialog is created for each request and is dismissed in onFinished.
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.show(getSupportFragmentManager(), "addressList");
        ApiDataMemberAndItem.getInstance().addressListHttp(SharePrefUtil.getString(this, "token", ""), new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) {
                final JSONArray array = result.optJSONArray("list");
                AddressAdapter adapter = new AddressAdapter(AddressManageActivity.this, array);
                if (ACTION_SEL_ADDRESS.equals(getIntent().getAction())) {
                    adapter.setSelectListener(new AddressAdapter.AddressSelectListener() {
                        @Override
                        public void onSelect(int position) {
                            // A negative position is ignored, so only a real row posts the event
                            // and closes the screen.
                            if (position >= 0) {
                                // The posted object comes from the same array the adapter was
                                // built with, so the adapter's position indexes it directly.
                                EventBus.getDefault().post(new AddressSelEvent(array.optJSONObject(position)));
                                finish();
                            }
                        }
                    });
                }
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onFail(JSONObject error) {
                ToastUtils.showToast(AddressManageActivity.this, error.optString("errorInfo"));
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }
}
