/*
 * Keeps one shared Toast instance and shows it with a caller-supplied layout, whose id_content
 * TextView carries the message.
 */
package com.alroza.jmall.views.common;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;

public class ToastCommon extends Toast {

    private static ToastCommon toastCommon;

    private ToastCommon(Context context) {
        super(context);
    }


    /**
     * The instance is created from the first caller's context only; later calls return that same
     * object, whatever context they pass.
     */
    public static ToastCommon createToastConfig(Context context) {
        if (toastCommon == null) {
            toastCommon = new ToastCommon(context);
        }
        return toastCommon;
    }

    /**
     * resId must name a layout that contains a TextView with id id_content. The toast is centred
     * and shifted 150 pixels up.
     */
    public void showToast(Context mContext, ViewGroup container, String tvText, int resId) {
        View layout = LayoutInflater.from(mContext).inflate(resId, container, false); //自定义布局的文件
        TextView text = (TextView) layout.findViewById(R.id.id_content);//获取自定义布局中的控件
        text.setText(tvText);//为控件设置属性
        toastCommon.setGravity(Gravity.CENTER, 0, -150);//相对于正中央显示
        toastCommon.setDuration(Toast.LENGTH_SHORT);//设置时间长短
        toastCommon.setView(layout);//设置布局
        toastCommon.show();//显示
    }

}
