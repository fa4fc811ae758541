/*
 * Shows one image from the path extra and, unless it is a chat image, adds a delete action that
 * posts a DeleteEvent carrying that same path and closes the screen.
 */
package com.alroza.jmall.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alroza.jmall.R;
import com.alroza.jmall.entities.event.DeleteEvent;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * 查看大图(extra "path": 本地路径或网址). 聊天图片(extra "chatImg")只看; 其它(选择的图片)可删除, 删除结果用 DeleteEvent 发回
 */
public class ShowPictureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_show_picture);
        // Final so the click listener sends back the exact path the screen was opened with.
        final String path = getIntent().getStringExtra("path");
        x.image().bind((ImageView) findViewById(R.id.iv_picture), path);
        if (!getIntent().getBooleanExtra("chatImg", false)) {
            setRightTitle("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new DeleteEvent(path));
                    finish();
                }
            });
        }
    }
}
