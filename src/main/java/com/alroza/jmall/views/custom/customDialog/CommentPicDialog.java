/*
 * Full-screen image viewer. newInstance stores a JSON array string in the arguments, and onCreate
 * parses it into picArray. onCreateView then builds a ViewPager whose pages are ImageViews loaded
 * by xUtils from each element's path field, plus a white n/total counter at the bottom. Tapping
 * any image dismisses the dialog.
 */
package com.alroza.jmall.views.custom.customDialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.x;

/**
 * 评论图片全屏查看: newInstance 传入评论的 filePath 数组([{path}]), 左右翻页, 点击图片关闭.
 */
public class CommentPicDialog extends DialogFragment {
    /**
     * Starts empty, so a parse failure in onCreate leaves zero pages instead of null.
     */
    private JSONArray picArray = new JSONArray();

    public static CommentPicDialog newInstance(String jsonArray) {
        CommentPicDialog dialog = new CommentPicDialog();
        Bundle arg = new Bundle();
        arg.putString("pics", jsonArray);
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        try {
            // Parsing happens once in onCreate, before onCreateView reads picArray.
            picArray = new JSONArray(getArguments().getString("pics"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        ViewPager pager = new ViewPager(getContext());
        final TextView pos = new TextView(getContext());
        pos.setTextColor(Color.WHITE);
        root.addView(pager);
        // -2 is WRAP_CONTENT for both width and height.
        root.addView(pos, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The counter starts at 1/total because page 0 is shown first and onPageSelected does not
        // fire for it. With no pictures it stays blank.
        pos.setText(picArray.length() > 0 ? "1/" + picArray.length() : "");
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The integer addition runs before the string concatenation, so position 2 of 5
                // reads 3/5.
                pos.setText(position + 1 + "/" + picArray.length());
            }
        });
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return picArray.length();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                // Each element must be a JSON object, and its path field is the image address
                // handed to xUtils.
                x.image().bind(imageView, picArray.optJSONObject(position).optString("path"));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                container.addView(imageView);
                // The page view itself is the key, which is why isViewFromObject compares by
                // identity and destroyItem removes the same object.
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return root;
    }
}
