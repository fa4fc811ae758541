/*
 * Checks address management for one member, each step checked against the server's address list.
 * Two addresses are added through AddAddressActivity after the save checks are shown. The second
 * is edited and made default, and the first is deleted. Opened for selection, the screen posts the
 * chosen address on EventBus and closes. The test object subscribes only for that last step and
 * keeps the posted address in a field.
 */
package com.alroza.jmall.activities.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.R;
import com.alroza.jmall.entities.event.AddressSelEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ManageAddressesTest {
    private static final String MOBILE = "13790000002";
    private final AppDriver app = new AppDriver();
    /**
     * Set only by onPicked, while this test is registered on EventBus.
     */
    private JSONObject picked;

    @Subscribe
    public void onPicked(AddressSelEvent event) {
        picked = event.getData();
    }

    /**
     * Reads the server's stored list each time, so every call sees the latest changes.
     */
    private JSONArray addresses() {
        return AppDriver.server().user(MOBILE).getJSONArray("addresses");
    }

    /**
     * The area is picked one level per argument, with a settle after each, since each pick loads
     * the next level. The method waits for the adder to finish, then returns to the manage screen.
     */
    private void add(AddressManageActivity manage, String name, String mobile, String address, String... area) {
        app.click("tv_add_address");
        AddAddressActivity adder = (AddAddressActivity) app.current();
        app.type("et_name", name);
        app.type("et_mobile", mobile);
        app.click("tv_area");
        for (String a : area) {
            PersonalSteps.pick(a);
            app.settle();
        }
        app.type("et_address", address);
        app.click("btn_save");
        assertTrue(app.await(adder::isFinishing));
        PersonalSteps.back(manage);
    }

    @Test
    public void addsModifiesDefaultsDeletesAndPicks() throws Exception {
        ShopServer server = AppDriver.server();
        app.logIn(MOBILE, "pass02");
        AddressManageActivity manage = (AddressManageActivity) app.start(AddressManageActivity.class);
        RecyclerView list = (RecyclerView) manage.findViewById(R.id.id_recyclerview);

        // Save with nothing typed is refused for the name first. A 5-digit mobile is then refused,
        // and the adder is closed without saving.
        app.click("tv_add_address");
        app.click("btn_save");
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        app.type("et_name", "张三");
        app.type("et_mobile", "12345");
        app.click("btn_save");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        app.current().finish();

        add(manage, "张三", "13790000102", "建国路1号", "北京市", "北京市", "朝阳区");
        add(manage, "李四", "13790000103", "科技园1号", "广东省", "深圳市", "南山区");
        assertTrue(app.await(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("收货地址:北京市北京市朝阳区建国路1号", PersonalSteps.text(ListRows.row(list, 0), R.id.tv_address));
        // The first address added becomes the default on the server.
        assertEquals(1, addresses().getJSONObject(0).getIntValue("isDefault"));

        // The edit screen opens with the saved name and area filled in, and only the street is
        // changed.
        ListRows.row(list, 1).findViewById(R.id.modify).performClick();
        app.settle();
        AddAddressActivity modify = (AddAddressActivity) app.current();
        assertEquals("李四", app.text("et_name"));
        assertEquals("广东省深圳市南山区", app.text("tv_area"));
        app.type("et_address", "科技园2号");
        app.click("btn_save");
        assertTrue(app.await(modify::isFinishing));
        PersonalSteps.back(manage);
        assertEquals("科技园2号", addresses().getJSONObject(1).getString("address"));
        assertEquals("南山区", addresses().getJSONObject(1).getString("country"));

        // The list is refreshed later, so the test waits for row 1 to show the new street before
        // using its checkbox.
        assertTrue(app.await(() -> PersonalSteps.text(ListRows.row(list, 1), R.id.tv_address).endsWith("科技园2号")));
        ListRows.row(list, 1).findViewById(R.id.checkbox_default).performClick();
        // Making row 1 the default on the server also takes the default off row 0.
        assertTrue(app.await(() -> addresses().getJSONObject(1).getIntValue("isDefault") == 1));
        assertEquals(0, addresses().getJSONObject(0).getIntValue("isDefault"));

        // Delete asks first, and only the dialog's confirm button removes the address.
        ListRows.row(list, 0).findViewById(R.id.delete).performClick();
        PersonalSteps.dialog().findViewById(R.id.confirm_btn_dialog).performClick();
        assertTrue(app.await(() -> addresses().size() == 1 && list.getAdapter().getItemCount() == 1));
        int left = addresses().getJSONObject(0).getIntValue("id");

        // Registers just before the select-mode screen starts and unregisters after the click, so
        // only that pick reaches onPicked.
        EventBus.getDefault().register(this);
        AddressManageActivity select = (AddressManageActivity) app.start(new Intent(RuntimeEnvironment.getApplication(),
                AddressManageActivity.class).setAction(AddressManageActivity.ACTION_SEL_ADDRESS));
        RecyclerView choices = (RecyclerView) select.findViewById(R.id.id_recyclerview);
        assertTrue(app.await(() -> choices.getAdapter() != null && choices.getAdapter().getItemCount() == 1));
        ListRows.row(choices, 0).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(left, picked.getInt("id"));
        assertEquals("李四", picked.getString("name"));
        // In select mode, tapping a row also closes the screen.
        assertTrue(select.isFinishing());
    }
}
