/*
 * Drives ProfileActivity through nickname, gender and avatar edits and checks both the screen and
 * the account held by the test server. The nickname part covers the empty-name toast, a save that
 * reaches no server, and a successful save that closes NicknameActivity and updates the profile.
 * The avatar part writes a small PNG, grants storage read permission and picks the image through
 * PictureSelectActivity.
 */
package com.alroza.jmall.activities.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.activities.PictureSelectActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Test
    public void editsNicknameGenderAndAvatar() throws Exception {
        String mobile = "13790000001";
        ShopServer server = AppDriver.server();
        AppDriver app = new AppDriver();
        app.logIn(mobile, "pass01");
        app.start(ProfileActivity.class);
        assertTrue(app.await(() -> "用户0001".equals(app.text("tv_nickname"))));

        app.click("ll_nickname");
        NicknameActivity nickname = (NicknameActivity) app.current();
        // Saving with the field still empty must only toast.
        app.click("tv_right");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        app.type("et_nickname", "小星");
        String shop = System.getProperty("jmall.server");
        System.setProperty("jmall.server", "http://localhost:1/");   // no server answers
        // The property is restored in finally, so later requests reach the test server even if the
        // click throws.
        try {
            app.click("tv_right");
        } finally {
            System.setProperty("jmall.server", shop);
        }
        // After the failed save the loading dialog is gone and the nickname screen is still
        // current, so a failure neither strands the dialog nor closes the screen.
        assertTrue(app.await(() -> nickname.getSupportFragmentManager().findFragmentByTag("nickname") == null));
        assertTrue(app.current() == nickname);
        app.click("tv_right");
        assertTrue(app.await(nickname::isFinishing));
        assertEquals("小星", app.text("tv_nickname"));
        // A successful save must reach both the profile label and the server record.
        assertEquals("小星", server.user(mobile).getString("nickName"));

        app.click("ll_gender");
        PersonalSteps.pick("男");
        // Picking "男" must store gender M on the server and show 男 on the screen.
        assertTrue(app.await(() -> "M".equals(server.user(mobile).getString("gender"))));
        assertEquals("男", app.text("tv_sex"));

        File png = File.createTempFile("avatar", ".png");
        // An 8×8 RGB image is enough for the picker and the upload.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        app.view("img_avatar").performClick();
        PersonalSteps.clickText(PersonalSteps.dialog().getWindow().getDecorView(), "从相册选择");
        app.settle();
        PictureSelectActivity picker = (PictureSelectActivity) app.current();
        app.pick(png.getPath());
        assertTrue(picker.isFinishing());
        // String.valueOf turns a path that is not set yet into the text "null", so the poll keeps
        // waiting instead of throwing.
        assertTrue(app.await(() -> String.valueOf(server.user(mobile).getString("avatarPath")).contains("img/upload/")));
    }
}
