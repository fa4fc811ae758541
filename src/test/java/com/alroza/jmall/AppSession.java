package com.alroza.jmall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Not a test (its name matches no Surefire pattern): the body of the start command. It starts the
 * launcher activity, follows the screens the app opens, prints the window on top (a showing dialog
 * or popup, else the activity) as text and new toasts, writes a PNG, then reads commands from
 * standard input until EOF or "quit":
 *   type ID TEXT | click ID [N] | scroll ID [PAGES] | back | grant PERMISSION | pick FILE... | screen | quit
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {
    /**
     * Printed whenever a line starts with a word that is not one of these commands.
     */
    private static final String COMMANDS = "type ID TEXT | click ID [N] | scroll ID [PAGES] | back | grant PERMISSION | pick FILE... | screen | quit";
    /**
     * shot numbers the PNG files from 1. toasts counts the shown toasts already printed, so each
     * toast is printed once across screen() calls.
     */
    private int shot, toasts;

    @Test
    public void run() throws Exception {
        System.out.println("[app] shop server " + AppDriver.server().baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) throw new IllegalStateException("no launcher activity in the manifest");
        // -Dapp.activity=CLASS starts another declared screen (for those nothing in the app starts)
        if (System.getProperty("app.activity") != null) launch.setClassName(context, System.getProperty("app.activity"));
        System.out.println("[app] application " + context.getClass().getName() + ", launching "
                + launch.getComponent().getClassName());
        // the graphics natives' file decoding is set up here, once, before the app's image threads
        // first decode a file (racing there aborts the JVM)
        File png = File.createTempFile("warm", ".png");
        try (OutputStream os = new FileOutputStream(png)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        android.graphics.BitmapFactory.decodeFile(png.getPath());
        png.delete();
        AppDriver app = new AppDriver();
        // -Dapp.login=PHONE:PASSWORD logs that member in through the login screen first (a new phone is registered)
        String[] login = System.getProperty("app.login", "").split(":", 2);
        // Runs only when the property holds a colon. The limit of 2 keeps any further colons in
        // the password.
        if (login.length == 2) app.logIn(login[0], login[1]);
        app.start(launch);
        screen(app);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            System.out.println("[app] > " + line);
            // The limit of 3 keeps spaces inside TEXT: "type et_name 林 小" gives w[2] = "林 小".
            String[] w = line.trim().split("\\s+", 3);
            // A blank line splits to one empty word and is skipped without printing a screen.
            if (w[0].isEmpty()) continue;
            try {
                switch (w[0]) {
                    // Returns at once. The app.quit() after the loop covers end of input instead.
                    case "quit": app.quit(); return;
                    case "screen": app.settle(); break;
                    // A missing ID or a non-numeric count throws a RuntimeException. It is
                    // reported below and the loop carries on.
                    case "click": app.click(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0); break;
                    case "type": app.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "scroll": app.scroll(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1); break;
                    case "back": app.back(); break;
                    case "grant": app.grant(w[1]); break;
                    // Drops the leading "pick" and passes every remaining word as a file. With no
                    // words, the array holds one empty string.
                    case "pick": app.pick(line.trim().substring(4).trim().split("\\s+")); break;
                    // continue skips the screen print, so the usage line is the whole reply.
                    default: System.out.println("[app] commands: " + COMMANDS); continue;
                }
            } catch (RuntimeException e) {
                System.out.println("[app] " + line + ": " + e);
                // A failed command prints no screen, since its effect is unknown.
                continue;
            }
            screen(app);
        }
        app.quit();
    }

    private void screen(AppDriver app) throws Exception {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Toast t = shown.get(toasts);
            // A toast without a custom view keeps its text only in the shadow's "text" field.
            String text = t.getView() == null ? ReflectionHelpers.getField(shadowOf(t), "text") : texts(t.getView());
            System.out.println("[app] toast: " + text);
        }
        Activity activity = app.current();
        if (activity == null) {
            System.out.println("[app] ---- no screen left ----");
            return;
        }
        View root = app.window();
        // The top window differs from the decor view when a dialog or popup is showing.
        System.out.println("[app] ---- " + (root == activity.getWindow().getDecorView() ? "screen" : "window over")
                + " of " + activity.getClass().getSimpleName() + " ----");
        // drawn first: a draw moves scrolling views (a ViewPager turning its page) to where they stop
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dump(root, 0);
        // Files go to -Dapp.screens or target/screens and are numbered in order: screen-1.png,
        // screen-2.png, and so on.
        File out = new File(System.getProperty("app.screens", "target/screens"), "screen-" + (++shot) + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[app] ---- png: " + out.getAbsolutePath() + " ----");
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private void dump(View v, int depth) {
        // Invisible and gone views are left out together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() > 0x00ffffff) { // ids set at run time (small numbers) have no name
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException ignored) {
                // generated view ids
            }
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            sb.append(" \"").append(t.getText()).append('"');
            // The hint is printed only while the field is empty, as it is on screen.
            if (t.getText().length() == 0 && t.getHint() != null) sb.append(" hint=\"").append(t.getHint()).append('"');
        }
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (AppDriver.pagedAway(v)) {   // a page of a ViewPager not on screen: one line
            System.out.println(sb.append(" off screen"));
            return;
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
