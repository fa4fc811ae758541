/*
 * Provides a general alert dialog that can show any mix of title, message lines, text inputs, a
 * radio list and up to three buttons. Each setter returns this for chaining and stores its value,
 * and it touches views only once they exist. onCreate inflates the layout and then replays every
 * stored value through the same setters, so a dialog can be configured before or after show().
 * Setters only ever reveal views, never hide them. Button clicks come back through onClick, which
 * forwards them to whichever listener interface matches the button and the input mode.
 */
package com.alroza.jmall.views.custom.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.utils.DensityUtils;

public class CustomDialog extends Dialog implements View.OnClickListener {
    private LayoutInflater inflater;
    private DisplayMetrics dm;
    private Context context;
    private LinearLayout lay_title;
    private TextView tv_title;

    private LinearLayout lay_content;
    private TextView tv_message;
    private EditText editText;
    private EditText editTextSmall;
    /**
     * Set when a small or full text input is revealed, and read by onClick to send the confirm
     * button to the submit listener instead of the confirm listener.
     */
    private boolean isEditSmall = false;
    private boolean isEdit = false;
    private TextView tv_msg_with_edit;
    private ListView listview;

    private LinearLayout lay_btn;
    private TextView btn_cancel;
    private TextView btn_confirm;
    private TextView btn_single;

    private OnCustomDialogListener onCancelListener;
    private OnCustomDialogListener onConfirmListener;
    private OnCustomDialogListener onSingleListener;
    private OnItemDialogListener onItemDialogListener;
    private OnSubmitListener onSubmitListener;

    /**
     * Configuration values are kept here so that onCreate can apply ones set before the views
     * existed.
     */
    private boolean isSmallShow;
    private String str_title;
    private String str_message_left;
    private String str_message;
    private boolean isShow;
    private String str_cancelBtn;
    private String str_comfirmBtn;
    private String str_singleBtn;
    private String[] strs_list;
    /**
     * Pre-selected position handed to the radio list adapter.
     */
    private int INDEX;
    private String msgWhere;
    private String str_edit;

    public CustomDialog setOnCancelListener(OnCustomDialogListener cancelListener) {
        this.onCancelListener = cancelListener;
        return this;
    }

    public CustomDialog setOnConfirmListener(OnCustomDialogListener confirmListener) {
        this.onConfirmListener = confirmListener;
        return this;
    }

    public CustomDialog setOnSingleListener(OnCustomDialogListener singleListener) {
        this.onSingleListener = singleListener;
        return this;
    }


    public CustomDialog setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
        return this;
    }

    public CustomDialog setOnItemDialogListener(OnItemDialogListener itemDialogListener) {
        this.onItemDialogListener = itemDialogListener;
        return this;
    }

    public CustomDialog(Context context) {
        this(context, 0);
    }

    /**
     * Keeps the context for building the list adapter and for showDialogMessage, and captures
     * screen metrics to size the layout in onCreate.
     */
    public CustomDialog(Context context, int themeResId) {
        super(context, R.style.alert_dialog);
        this.context = context;
        this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.dm = context.getApplicationContext().getResources().getDisplayMetrics();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = this.inflater.inflate(R.layout.dialog_custom, null);

        // The content is at least 60% of the screen width and is laid out at 70% of it, with
        // wrap-content height (-2).
        layout.setMinimumWidth((int) (dm.widthPixels * 0.6));
        setContentView(layout, new ViewGroup.LayoutParams((int) (this.dm.widthPixels * 0.7D), -2));

        this.lay_title = ((LinearLayout) layout.findViewById(R.id.lay_title_dialog));
        this.tv_title = ((TextView) layout.findViewById(R.id.title_dialog));
        this.lay_content = ((LinearLayout) layout.findViewById(R.id.content_dialog));
        this.tv_message = ((TextView) layout.findViewById(R.id.message_dialog));
        this.tv_msg_with_edit = ((TextView) layout.findViewById(R.id.tv_message_dialog_two));
        this.editTextSmall = ((EditText) layout.findViewById(R.id.edit_small_custom_dialog));
        this.editText = ((EditText) layout.findViewById(R.id.edit_custom_dialog));
        this.lay_btn = ((LinearLayout) layout.findViewById(R.id.lay_btn_dialog));
        this.btn_cancel = ((TextView) layout.findViewById(R.id.cancel_btn_dialog));
        this.btn_confirm = ((TextView) layout.findViewById(R.id.confirm_btn_dialog));
        this.btn_single = ((TextView) layout.findViewById(R.id.single_btn_dialog));
        // All three buttons share this dialog as their click listener; onClick tells them apart by
        // view id.
        this.btn_cancel.setOnClickListener(this);
        this.btn_confirm.setOnClickListener(this);
        this.btn_single.setOnClickListener(this);

        this.listview = ((ListView) layout.findViewById(R.id.list_dialog));
        // Replays values stored by setters called before show(); setters called with null, false
        // or empty values leave their views at the layout's default state.
        setCustomTitle(this.str_title);
        setCustomMessageLeft(this.str_message_left);
        setCustomMessage(this.str_message);
        setSmallEditText(this.isSmallShow);
        setCustomEditText(this.isShow);

        setCancelBtn(this.str_cancelBtn);
        setConfirmBtn(this.str_comfirmBtn);

        setRadioDialog(this.strs_list, this.INDEX);
        setSingleBtn(this.str_singleBtn);
    }

    public CustomDialog setCustomTitle(String titleStr) {
        this.str_title = titleStr;
        // A null title is ignored; tv_title is still null before onCreate, so the value is only
        // stored then.
        if ((titleStr != null) && (this.tv_title != null)) {
            this.lay_title.setVisibility(View.VISIBLE);
            this.tv_title.setVisibility(View.VISIBLE);
            this.tv_title.setText(titleStr);
        }
        return this;
    }

    public CustomDialog setCustomMessageLeft(String messageStr) {
        this.str_message_left = messageStr;
        if ((this.tv_msg_with_edit != null) && (messageStr != null)) {
            lay_content.setVisibility(View.VISIBLE);
            this.tv_msg_with_edit.setVisibility(View.VISIBLE);
            this.tv_msg_with_edit.setText(messageStr);
        }
        return this;
    }

    public CustomDialog setCustomMessage(String messageStr) {
        this.str_message = messageStr;
        if ((this.tv_message != null) && (messageStr != null)) {
            lay_content.setVisibility(View.VISIBLE);
            this.tv_message.setVisibility(View.VISIBLE);
            this.tv_message.setText(messageStr);
        }
        return this;
    }

    public CustomDialog setSmallEditText(boolean show) {
        this.isSmallShow = show;
        // Passing false does not hide an input already shown, and the mode flag stays set.
        if ((this.editTextSmall != null) && (show)) {
            isEditSmall = true;
            lay_content.setVisibility(View.VISIBLE);
            this.editTextSmall.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CustomDialog setCustomEditText(boolean show) {
        this.isShow = show;
        if ((this.editText != null) && (show)) {
            isEdit = true;
            lay_content.setVisibility(View.VISIBLE);
            this.editText.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CustomDialog setCancelBtn(String cancelStr) {
        this.str_cancelBtn = cancelStr;
        // An empty or null label leaves the button as the layout defines it; the button row is
        // revealed as soon as any one button gets a label.
        if ((this.btn_cancel != null) && (!DensityUtils.isEmpty(cancelStr))) {
            this.lay_btn.setVisibility(View.VISIBLE);
            this.btn_cancel.setVisibility(View.VISIBLE);
            this.btn_cancel.setText(cancelStr);
        }
        return this;
    }

    public CustomDialog setConfirmBtn(String confirmStr) {
        this.str_comfirmBtn = confirmStr;
        if ((this.btn_confirm != null) && (!DensityUtils.isEmpty(confirmStr))) {
            this.lay_btn.setVisibility(View.VISIBLE);
            this.btn_confirm.setVisibility(View.VISIBLE);
            this.btn_confirm.setText(confirmStr);
        }
        return this;
    }

    public CustomDialog setSingleBtn(String singleStr) {
        this.str_singleBtn = singleStr;
        // Unlike the other two buttons, this one tests the label with the platform's
        // TextUtils.isEmpty.
        if ((this.btn_single != null) && (!TextUtils.isEmpty(singleStr))) {
            this.lay_btn.setVisibility(View.VISIBLE);
            this.btn_single.setVisibility(View.VISIBLE);
            this.btn_single.setText(singleStr);
        }
        return this;
    }



    public CustomDialog setRadioDialog(final String[] strs, int index) {
        this.strs_list = strs;
        this.INDEX = index;
        // A null array only stores the values; a new adapter is built each time this runs after
        // the views exist.
        if ((this.listview != null) && (this.strs_list != null)) {
            this.lay_content.setVisibility(View.VISIBLE);
            this.listview.setVisibility(View.VISIBLE);
            RadioDialogAdapter adapter = new RadioDialogAdapter(this.context, strs, index);
            this.listview.setAdapter(adapter);
            adapter.setOnItemCheckListener(new RadioDialogAdapter.OnItemCheckListener() {
                @Override
                public void onItemCheckListener(int index) {
                    // Reports the row the adapter says was checked, together with this dialog, so
                    // the caller can dismiss it or read state.
                    CustomDialog.this.onItemDialogListener.onItemDialogListener(CustomDialog.this, index);
                }
            });
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn_dialog:
                if (this.onCancelListener != null) {
                    this.onCancelListener.onCustomClickListener(this);
                }
                break;
            case R.id.confirm_btn_dialog:
                // The small input takes precedence when both inputs were revealed; its
                // trimmed-free raw text is passed as is, possibly empty.
                if (isEditSmall) {
                    if (this.onSubmitListener != null) {
                        this.onSubmitListener.onSubmitListener(this, this.editTextSmall.getText().toString());
                    }
                } else if (isEdit) {
                    if (this.onSubmitListener != null) {
                        this.onSubmitListener.onSubmitListener(this, this.editText.getText().toString());
                    }
                } else {
                    if (this.onConfirmListener != null) {
                        this.onConfirmListener.onCustomClickListener(this);
                    }
                }
                // Both mode flags are cleared after any confirm click, so a later confirm on the
                // same instance goes to onConfirmListener unless an input setter runs again.
                isEditSmall = false;
                isEdit = false;
                break;

            case R.id.single_btn_dialog:
                // No button dismisses the dialog by itself; listeners must call dismiss() if they
                // want it closed.
                if (this.onSingleListener != null) {
                    this.onSingleListener.onCustomClickListener(this);
                }
                break;
        }
    }

    public interface OnItemDialogListener {
        void onItemDialogListener(CustomDialog dialog, int position);
    }


    public interface OnSubmitListener {
        void onSubmitListener(CustomDialog dialog, String text);
    }

    public interface OnCustomDialogListener {
        void onCustomClickListener(CustomDialog dialog);
    }

    /**
     * Opens a separate new dialog on the same context, with only the message and a cancel button
     * whose listener dismisses it; this instance is left unchanged.
     */
    public void showDialogMessage(String message) {
        new CustomDialog(context).setCustomMessage(message).setCancelBtn("取消").setOnCancelListener(new OnCustomDialogListener() {
            @Override
            public void onCustomClickListener(CustomDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }
}
