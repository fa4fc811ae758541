package com.alroza.jmall.activities.personal;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadows.ShadowDialog;

/** Steps the personal-centre tests share: rows of lists, dialog picks, and server state. */
final class PersonalSteps {

    /**
     * The id must name a TextView under root, or this throws.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the text view showing text inside root (a dialog's content, a row). */
    static boolean clickText(View root, String text) {
        // Depth-first, so the first match wins. performClick is false when the view has no click
        // listener, so the search then goes on.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root.performClick();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The user is back on a screen another one covered: it is paused and resumed, as Android does. */
    static void back(Activity covered) {
        // Pause comes before resume, the order Android uses.
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(covered);
        i.callActivityOnResume(covered);
    }

    static Dialog dialog() {
        // Only the most recent dialog. Earlier ones still open are out of reach.
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the option showing text in the open CustomDialog's radio list. */
    static void pick(String text) {
        ListView list = (ListView) dialog().findViewById(R.id.list_dialog);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared with equals, so the adapter must hold the option strings
            // themselves.
            if (text.equals(list.getAdapter().getItem(i))) {
                // Builds a fresh row with no recycled view. The click takes effect only if the
                // adapter sets a listener on the rows it builds.
                list.getAdapter().getView(i, null, list).performClick();
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    /** The member as the server keeps it (not a copy), to set up states no screen makes. */
    @SuppressWarnings("unchecked")
    static JSONObject liveMember(String mobile) throws Exception {
        // Reads the fields store and members by name, so renaming either breaks this. An unknown
        // mobile gives null.
        Field store = AppDriver.server().getClass().getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(AppDriver.server());
        Field members = s.getClass().getDeclaredField("members");
        members.setAccessible(true);
        return ((Map<String, JSONObject>) members.get(s)).get(mobile);
    }

    /** One gateway call as another screen of the app makes it; the reply envelope. */
    static JSONObject post(String cmd, String token, JSONObject parameters) throws Exception {
        // Sends cmd, userToken and parameters as one UTF-8 JSON body to baseUrl plus "cgi". An
        // error status makes getInputStream throw.
        HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.server().baseUrl() + "cgi").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().fluentPut("cmd", cmd).fluentPut("userToken", token)
                    .fluentPut("parameters", parameters).toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
