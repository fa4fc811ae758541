/*
 * Confirmation dialog showing a message passed through newInstance, with cancel and confirm
 * buttons both handled by onClick. Either button closes the dialog, and only confirm reaches the
 * BtnClickListener.
 */
package com.alroza.jmall.views.custom.customDialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alroza.jmall.R;

/**
 * 确认对话框: 显示提示文字, 取消只关闭, 确定关闭后回调 BtnClickListener.
 */
public class CommonDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Kept in a field, not the arguments, so it is lost if the fragment is recreated and must be
     * set again.
     */
    private BtnClickListener listener;

    public interface BtnClickListener {
        void onClick(int btnId);
    }

    public static CommonDialog newInstance(String message) {
        CommonDialog dialog = new CommonDialog();
        Bundle arg = new Bundle();
        arg.putString("message", message);
        dialog.setArguments(arg);
        return dialog;
    }

    public void setBtnListener(BtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        ((TextView) view.findViewById(R.id.tv_message)).setText(getArguments().getString("message"));
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // dismiss runs first, so the listener is called while the dialog is already closing.
        dismiss();
        if (v.getId() == R.id.btn_confirm && listener != null) {
            // The listener always receives R.id.btn_confirm.
            listener.onClick(v.getId());
        }
    }
}
