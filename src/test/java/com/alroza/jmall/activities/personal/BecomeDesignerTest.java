/*
 * Checks the designer application form. The member types their details, picks Guangdong then
 * Shenzhen on CitySelectActivity, and adds ID pictures and works from the album. The submit button
 * turns on only when the form is complete: an e-mail, at least three works and a chosen city. The
 * first test submits and checks the server's record, including that every uploaded file can be
 * fetched. The second test shows the city may be picked after the pictures.
 */
package com.alroza.jmall.activities.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.activities.CitySelectActivity;
import com.alroza.jmall.activities.ShowPictureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BecomeDesignerTest {

    @Test
    public void appliesWithCityIdPicturesAndWorks() throws Exception {
        String mobile = "13714140021";
        AppDriver app = new AppDriver();
        app.logIn(mobile, "pass21");
        // Album picking needs read access to storage, so it is granted before any picture is
        // chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The form is kept so the test can wait for it to finish after submitting.
        BeingDesignerActivity form = (BeingDesignerActivity) app.start(BeingDesignerActivity.class);
        app.type("et_name", "王小雕");
        app.type("et_mail", "wang@example.com");
        app.type("et_resume", "木雕十年。");
        app.type("et_identity_code", "440300199001011234");

        chooseShenzhen(app);

        // In both picture rows the last child is the add button, and choose() relies on this.
        ViewGroup ids = (ViewGroup) app.view("identity_line_view"), works = (ViewGroup) app.view("product_line_view");
        choose(app, ids, 2);
        // With two ID pictures the third child, the add button, is hidden, so this row takes at
        // most two.
        assertEquals(View.GONE, ids.getChildAt(2).getVisibility());   // the row is full
        // a picture can be looked at and taken out again
        ids.getChildAt(0).performClick();
        app.settle();
        assertTrue(app.current() instanceof ShowPictureActivity);
        app.click("tv_right");
        assertEquals(2, ids.getChildCount());
        assertEquals(View.VISIBLE, ids.getChildAt(1).getVisibility());
        choose(app, ids, 1);
        // With two works submit stays off. The third work turns it on.
        choose(app, works, 2);
        assertFalse(app.view("tv_submit").isEnabled());   // three works at least
        choose(app, works, 1);
        assertTrue(app.view("tv_submit").isEnabled());
        // Clearing the e-mail turns submit off again, and the address is typed back before
        // submitting.
        app.type("et_mail", "");
        assertFalse(app.view("tv_submit").isEnabled());
        app.type("et_mail", "wang@example.com");

        app.click("tv_submit");
        assertTrue(app.await(form::isFinishing));
        JSONObject apply = AppDriver.server().user(mobile).getJSONObject("designerApply");
        assertEquals("王小雕", apply.getString("realName"));
        // "440300" is the code stored for the Shenzhen picked in chooseShenzhen.
        assertEquals("440300", apply.getString("cityCode"));
        assertEquals(mobile, apply.getString("mobile"));
        JSONArray files = apply.getJSONArray("fileList");
        // The files are listed in the order added: two ID pictures (type 1), then three works
        // (type 2). The removed picture is not among them.
        assertEquals("[1, 1, 2, 2, 2]", files.stream().map(f -> ((JSONObject) f).getString("fileType")).toList().toString());
        // Each stored filePath is fetched over HTTP and must answer 200 with a non-empty body.
        for (Object f : files) {   // the server keeps every picture
            HttpURLConnection c = (HttpURLConnection) new URL(((JSONObject) f).getString("filePath")).openConnection();
            assertEquals(200, c.getResponseCode());
            assertTrue(c.getInputStream().readAllBytes().length > 0);
        }
    }

    @Test
    public void theCityMayBeChosenLast() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13714140022", "pass22");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        app.start(BeingDesignerActivity.class);
        app.type("et_name", "王小雕");
        app.type("et_mail", "wang@example.com");
        app.type("et_resume", "木雕十年。");
        app.type("et_identity_code", "440300199001011234");
        choose(app, (ViewGroup) app.view("identity_line_view"), 2);
        choose(app, (ViewGroup) app.view("product_line_view"), 3);
        assertFalse(app.view("tv_submit").isEnabled());
        chooseShenzhen(app);
        assertTrue(app.view("tv_submit").isEnabled());
    }

    /**
     * One RecyclerView shows both levels. After the province is picked, the wait checks that its
     * first row reads "深圳市", so the city is not picked from the old province list.
     */
    private static void chooseShenzhen(AppDriver app) throws Exception {
        app.click("ll_city");
        CitySelectActivity city = (CitySelectActivity) app.current();
        RecyclerView areas = (RecyclerView) app.view("recycler_view");
        assertTrue(app.await(() -> areas.getAdapter().getItemCount() == 2));
        pickArea(app, areas, "广东省");
        assertTrue(app.await(() -> areas.getAdapter().getItemCount() == 2 && PersonalSteps.text(ListRows.row(areas, 0), com.alroza.jmall.R.id.name).equals("深圳市")));
        pickArea(app, areas, "深圳市");
        // Picking the city closes the selector and writes the province and city together into
        // tv_city.
        assertTrue(city.isFinishing());
        assertEquals("广东省深圳市", app.text("tv_city"));
    }

    /**
     * Clicks the first row whose name matches and settles. If no row matches it throws an
     * AssertionError.
     */
    private static void pickArea(AppDriver app, RecyclerView areas, String name) {
        for (int i = 0; i < areas.getAdapter().getItemCount(); i++) {
            View row = ListRows.row(areas, i);
            if (PersonalSteps.text(row, com.alroza.jmall.R.id.name).equals(name)) {
                row.performClick();
                app.settle();
                return;
            }
        }
        throw new AssertionError("no area " + name);
    }

    /** Taps the row's add button, picks "from the album" and chooses n new pictures there. */
    private static void choose(AppDriver app, ViewGroup row, int n) throws Exception {
        // Clicks the row's last child, its add button.
        row.getChildAt(row.getChildCount() - 1).performClick();
        PersonalSteps.clickText(PersonalSteps.dialog().getWindow().getDecorView(), "从相册选择");
        app.settle();
        String[] paths = new String[n];
        // Each picture is a new 8×8 PNG in a temp file. Its path is handed to the album picker, so
        // the n paths are all different.
        for (int i = 0; i < n; i++) {
            File png = File.createTempFile("pic", ".png");
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
            paths[i] = png.getPath();
        }
        app.pick(paths);
    }
}
