/*
 * Dialog fragment showing a title and a rule text passed in through newInstance, closed by its ok
 * view. Both texts travel in the argument bundle rather than in fields, so they survive the
 * fragment being recreated.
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
 * 兽币使用规则: 标题和规则说明, 点"知道了"关闭.
 */
public class CoinsRuleDialog extends DialogFragment {

    /**
     * Use this factory rather than the constructor, because onCreateView reads both keys from
     * getArguments.
     */
    public static CoinsRuleDialog newInstance(String title, String remark) {
        CoinsRuleDialog dialog = new CoinsRuleDialog();
        Bundle arg = new Bundle();
        arg.putString("title", title);
        arg.putString("remark", remark);
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 keeps the default dialog theme and drops the title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_coins_rule, container, false);
        ((TextView) view.findViewById(R.id.tv_coins_rule_title)).setText(getArguments().getString("title"));
        ((TextView) view.findViewById(R.id.tv_coins_rule_remark)).setText(getArguments().getString("remark"));
        view.findViewById(R.id.tv_coins_rule_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing is the only action here, and nothing is reported back to the caller.
                dismiss();
            }
        });
        return view;
    }
}
