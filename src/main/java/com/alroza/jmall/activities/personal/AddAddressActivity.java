/*
 * Collects a consignee name, a mobile number, a detailed address and a region of province, city
 * and county, then sends them either as a new address or as an edit of an existing one. In edit
 * mode, onCreate fills the fields and the region arrays from the selectObject JSON extra;
 * otherwise id stays -1, which later routes save() to the add call. Tapping the region text starts
 * a chain of selectArea calls. Each call fetches the children of the previous pick and opens a
 * radio dialog. areaIds and areaNames are the shared state that showArea renders and save()
 * submits.
 */
package com.alroza.jmall.activities.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.fred.utils.ToastUtils;
import com.alroza.jmall.utils.ApiDataHomeBase;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.MobileUtils;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.custom.customDialog.CustomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增收货地址; 以 AddressManageActivity.MODIFYADDRESS 打开时编辑 selectObject 给出的地址.
 * 所在地区逐级选: 省, 市, 区县, 每级从地区接口取下级列表.
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index i of areaIds and areaNames belongs to LEVELS[i]. These names also build the JSON keys
     * read in edit mode, for example "city" and "cityId".
     */
    private static final String[] LEVELS = {"province", "city", "country"};

    private EditText et_name, et_mobile, et_address;
    private TextView tv_area;
    /**
     * 编辑时为地址 id, 新增时为 -1
     */
    private int id = -1;
    // 省, 市, 区县的 id 和名称, 0 / null 为未选
    private int[] areaIds = new int[3];
    private String[] areaNames = new String[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_add_address);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_address = (EditText) findViewById(R.id.et_address);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_area.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        // Only this intent action selects edit mode; any other action, or none, opens an empty
        // form.
        boolean modify = AddressManageActivity.MODIFYADDRESS.equals(getIntent().getAction());
        setTitle(modify ? "编辑收货地址" : "新增收货地址");
        if (modify) {
            try {
                JSONObject object = new JSONObject(getIntent().getStringExtra("selectObject"));
                // optInt yields 0 when "id" is missing, so id then holds 0 instead of -1.
                id = object.optInt("id");
                et_name.setText(object.optString("name"));
                et_mobile.setText(object.optString("mobile"));
                et_address.setText(object.optString("address"));
                for (int i = 0; i < LEVELS.length; i++) {
                    areaIds[i] = object.optInt(LEVELS[i] + "Id");
                    // isNull is checked first because optString turns a JSON null into the text
                    // "null". A null name is skipped by showArea.
                    areaNames[i] = object.isNull(LEVELS[i]) ? null : object.optString(LEVELS[i]);
                }
                showArea();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_area:
                // Each tap restarts the chain from level 0 and requests the list under parent code
                // 0.
                selectArea(0, 0);
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    /**
     * 取 parentCode 下的地区列表让用户选第 level 级; 没有下级时选择结束.
     */
    private void selectArea(final int level, int parentCode) {
        ApiDataHomeBase.getInstance().areaListHttp(parentCode, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                // An error result is shown as a toast and ends the chain at this level. The arrays
                // keep whatever was already chosen.
                if (!isErrorNull(result)) {
                    ToastUtils.showToast(AddAddressActivity.this, getErrorString(result));
                    return;
                }
                final JSONArray list;
                try {
                    list = new JSONObject(result).optJSONArray("response");
                } catch (JSONException e) {
                    // A reply that cannot be parsed ends the chain without any message.
                    return;
                }
                // An empty or missing list ends the chain, possibly before the county level.
                // save() still requires only areaIds[0].
                if (list == null || list.length() == 0) {
                    return;
                }
                String[] names = new String[list.length()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = list.optJSONObject(i).optString("name");
                }
                new CustomDialog(AddAddressActivity.this).setCustomTitle("选择地区")
                        .setOnItemDialogListener(new CustomDialog.OnItemDialogListener() {
                            @Override
                            public void onItemDialogListener(CustomDialog dialog, int position) {
                                dialog.dismiss();
                                JSONObject area = list.optJSONObject(position);
                                // Clearing from this level down stops a stale lower pick from
                                // surviving a new upper pick. Choosing a new province at level 0
                                // resets the city and county to 0/null before the province is
                                // stored.
                                for (int i = level; i < LEVELS.length; i++) {
                                    areaIds[i] = 0;
                                    areaNames[i] = null;
                                }
                                areaIds[level] = area.optInt("id");
                                areaNames[level] = area.optString("name");
                                showArea();
                                // The next request uses the chosen area's "code", not its "id":
                                // ids are what save() submits, and codes only fetch the next list.
                                // After level 2 (county) no further list is requested.
                                if (level < LEVELS.length - 1) {
                                    selectArea(level + 1, area.optInt("code"));
                                }
                            }
                        }).setRadioDialog(names, -1).show();
            }
        });
    }

    /**
     * Joins the non-null names with no separator. A province and a city give their two names back
     * to back, and an all-null array sets empty text.
     */
    private void showArea() {
        String text = "";
        for (String name : areaNames) {
            if (name != null) {
                text = text + name;
            }
        }
        tv_area.setText(text);
    }

    /**
     * The checks run in the order shown, and only the first one that fails is shown as a toast.
     * Only areaIds[0] is required, so a region with just a province passes.
     */
    private void save() {
        String name = et_name.getText().toString().trim();
        String mobile = et_mobile.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, "请输入收货人姓名");
        } else if (!MobileUtils.isValidPhoneNumber(mobile)) {
            ToastUtils.showToast(this, "请输入正确的手机号码");
        } else if (areaIds[0] == 0) {
            ToastUtils.showToast(this, "请选择所在地区");
        } else if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast(this, "请输入详细地址");
        } else {
            HttpBackString callback = new HttpBackString() {
                @Override
                public void onSuccess(String result) {
                    if (isErrorNull(result)) {
                        // AddressManageActivity reloads its list in onResume, so the saved address
                        // shows there after this screen closes.
                        finish();
                    } else {
                        ToastUtils.showToast(AddAddressActivity.this, getErrorString(result));
                    }
                }
            };
            // The token defaults to "" when none is stored. Both calls pass 0 as the argument
            // after the three area ids.
            String token = SharePrefUtil.getString(this, "token", "");
            // id is -1 only for a new address, so it picks add versus modify.
            if (id == -1) {
                ApiDataMemberAndItem.getInstance().addAddressHttp(address, areaIds[0], areaIds[1], areaIds[2], 0, mobile, name, token, callback);
            } else {
                ApiDataMemberAndItem.getInstance().modifyAddressHttp(id, address, areaIds[0], areaIds[1], areaIds[2], 0, mobile, name, token, callback);
            }
        }
    }
}
