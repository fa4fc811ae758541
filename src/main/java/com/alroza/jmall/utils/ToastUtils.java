/*
 * Shows a short toast using the my_toast layout, centred and moved 150 pixels up. The text box
 * width is the screen width minus 200 pixels, so a 1080-pixel-wide screen gives an 880-pixel box.
 * Each call builds a new Toast and a new view.
 */
package com.alroza.jmall.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;

public class ToastUtils {

    public static void showToast(Context mContext,String content){
        Toast toast = new Toast(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.my_toast, null,false);
        TextView textView = (TextView)view.findViewById(R.id.id_content);

        // If id_content were the root of my_toast, inflating with a null parent would leave it
        // with no layout params and this line would throw.
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(mContext)-200;
        textView.setLayoutParams(params);
        textView.setText(content);

        // With Gravity.CENTER, a negative y offset moves the toast up from the screen's vertical
        // middle.
        toast.setGravity(Gravity.CENTER, 0, -150);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

}
