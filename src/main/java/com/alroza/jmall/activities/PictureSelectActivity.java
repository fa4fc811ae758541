/*
 * Opens the gallery picker on first creation and, when it returns, posts the chosen image paths as
 * a PictureEvent and closes. A cancel or an empty pick closes without posting.
 */
package com.alroza.jmall.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alroza.jmall.entities.event.PictureEvent;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 从相册选图: 最多选 extra "count" 张, 选好后把图片路径发出(PictureEvent)并关闭; 没选就直接关闭.
 */
public class PictureSelectActivity extends AppCompatActivity {

    private static final int REQUEST_PICTURE = 1;
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        count = getIntent().getIntExtra("count", 1);
        // Only on a fresh start; after recreation the picker is already open and its result still
        // comes to onActivityResult.
        if (savedInstanceState == null) {
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(count)
                    .forResult(REQUEST_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK) {
            ArrayList<String> paths = new ArrayList<>();
            for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                // Caps the list at count even if the picker returns more: with count 3, only the
                // first three paths are kept.
                if (paths.size() < count) {
                    paths.add(media.getPath());
                }
            }
            if (!paths.isEmpty()) {
                EventBus.getDefault().post(new PictureEvent(paths));
            }
        }
        // Finishes for every result, including other request codes and failures.
        finish();
    }
}
