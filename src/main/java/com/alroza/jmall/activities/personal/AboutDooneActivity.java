/*
 * Shows the app's version name and opens a share popup when the share text is tapped. The version
 * is looked up once in onCreate. If the package manager cannot find the app's own package, the
 * stack trace is printed and the version view keeps the text the layout gave it.
 */
package com.alroza.jmall.activities.personal;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.views.common.SharePopBottom;

/**
 * 关于我们: 应用名称和版本号; "分享给好友"打开分享面板.
 */
public class AboutDooneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_about);
        setTitle("关于我们");
        try {
            // Looks up this app's own package with flags 0 and shows its versionName after the "版本
            // " prefix.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText("版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is given only the app name string, and its three remaining arguments
                // are null.
                new SharePopBottom(AboutDooneActivity.this, getString(R.string.app_name), null, null, null).show();
            }
        });
    }
}
