/*
 * Shows the privacy consent dialog as a fragment dialog built through a Builder. newInstance puts
 * the builder's settings into the arguments Bundle and keeps the PrivacyListener in a plain field.
 * setView then wires the agree and refuse buttons and styles the content text: it bolds the app
 * name and turns the two agreement titles into coloured links that call back into the listener.
 * DefaultPrivacyListener is a ready-made listener that opens the agreement pages, records consent
 * or leaves to the home screen.
 */
package com.alroza.jmall.fred.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.WebViewActivity;
import com.alroza.jmall.utils.SharePrefUtil;

import org.xutils.common.util.LogUtil;

public class PrivacyDialog extends BaseFragmentDialog {
    /**
     * These markers are looked up in R.string.privacy_content, and each one must occur there. A
     * missing marker makes indexOf return -1, and setSpan then throws.
     */
    private final String ppNameContent = "雕艺商城";
    private final String serveContent = "《用户注册协议》";
    private final String privacyContent = "《隐私政策》";

    private PrivacyListener privacyListener;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder extends BaseFragmentDialog.Builder<Builder, PrivacyDialog> {

        private PrivacyListener mPrivacyListener;

        public Builder setPrivacyListener(PrivacyListener privacyListener) {
            mPrivacyListener = privacyListener;
            return this;
        }

        /**
         * Builds through newInstance so that the listener set on this builder reaches the dialog.
         */
        public PrivacyDialog build() {
            return PrivacyDialog.newInstance(this, mPrivacyListener);
        }
    }

    public static PrivacyDialog newInstance(Builder builder, PrivacyListener privacyListener) {
        PrivacyDialog privacyDialog = new PrivacyDialog();
        Bundle bundle = getArgumentBundle(builder);
        privacyDialog.privacyListener = privacyListener;
        privacyDialog.setArguments(bundle);
        return privacyDialog;
    }

    @Override
    public View setView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_privacy, container, false);
        TextView tvAgree = (TextView) root.findViewById(R.id.tv_privacy_agree);
        TextView tvRefuse = (TextView) root.findViewById(R.id.tv_privacy_refuse);
        TextView tvContent = (TextView) root.findViewById(R.id.tv_privacy_content);
        // With no listener, neither button gets a click handler and the content keeps whatever
        // text the layout gives it.
        if (privacyListener != null) {
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismissAllowingStateLoss does not throw if the host state has already been
                    // saved, and the dialog closes before the listener runs.
                    dismissAllowingStateLoss();
                    privacyListener.agree();
                }
            });
            tvRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    privacyListener.refuse();
                }
            });
            SpannableStringBuilder style = new SpannableStringBuilder();
            String content = getResources().getString(R.string.privacy_content);
            style.append(content);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // Only the first occurrence of each marker is styled. Each span runs from that
            // occurrence's start to start plus its length, exclusive at both ends.
            int indexStr = strIndex(content, ppNameContent);
            style.setSpan(styleSpan, indexStr, indexStr + ppNameContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan privacySpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LogUtil.d("隐私协议");
                    privacyListener.privacyAgreement();
                }
            };
            indexStr = strIndex(content, privacyContent);
            style.setSpan(privacySpan, indexStr, indexStr + privacyContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#9B30FF"));
            style.setSpan(foregroundColorSpan, indexStr, indexStr + privacyContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan serverAgSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LogUtil.d("服务协议");
                    privacyListener.serveAgreement();
                }
            };
            indexStr = strIndex(content, serveContent);
            style.setSpan(serverAgSpan, indexStr, indexStr + serveContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#9B30FF"));
            style.setSpan(foregroundColorSpan, indexStr, indexStr + serveContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod passes taps on to the ClickableSpans. Without it the links are
            // coloured but do nothing.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setText(style);
        }
        return root;
    }

    private int strIndex(String privacyContent, String s) {
        return privacyContent.indexOf(s);
    }


    public interface PrivacyListener {
        void serveAgreement();

        void privacyAgreement();

        void agree();

        void refuse();
    }

    public static class DefaultPrivacyListener implements PrivacyListener {

        private Activity activity;

        public DefaultPrivacyListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void serveAgreement() {
            Intent intent = new Intent(activity, WebViewActivity.class);
            // The page is chosen only by the key extra: "104" here and "YSXY" for the privacy
            // page.
            intent.putExtra("key", "104");
            activity.startActivity(intent);
        }

        @Override
        public void privacyAgreement() {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("key", "YSXY");
            activity.startActivity(intent);
        }

        @Override
        public void agree() {
            // Stores consent under the preference key privacyAgree, and nothing in this file reads
            // it back.
            SharePrefUtil.saveBoolean(activity, "privacyAgree", true);
        }

        @Override
        public void refuse() {
            // Refusing sends the user to the home screen and finishes this activity, so the app
            // leaves the foreground.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            activity.startActivity(intent);
            activity.finish();
        }
    }

}
