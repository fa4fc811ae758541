/*
 * Engraving-text input for one product spec: newInstance packs the spec, a maximum character count
 * and an optional JSON extension string into arguments. onCreate unpacks them and takes the first
 * SKU of the first group as selectSku. initView limits the field to qty characters, picks the
 * accepted characters from the extension's "input" value and builds a matching hint. Each text
 * change is copied to the selection label, stored with setCarveText and announced by posting an
 * M_SelectEvent for selectSku. isComplete then reports whether a required engraving has text.
 */
package com.alroza.jmall.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.ware.M_CommonFragment;
import com.alroza.jmall.ware.M_GroupBean;
import com.alroza.jmall.ware.M_SelectEvent;
import com.alroza.jmall.ware.M_SkuBean;
import com.alroza.jmall.ware.M_SpecBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SkuCarveTextFragment extends M_CommonFragment {

    private Context context;
    private View view;
    private M_SpecBean specBean;
    /**
     * Maximum number of characters, used both for the length filter and in the hint text.
     */
    private int qty;
    /**
     * Parsed extension; null when no string was given or it was not valid JSON, and both cases get
     * the letters-and-digits defaults.
     */
    private JSONObject extObj;
    private TextView tv_title;
    private TextView tv_select;
    private EditText et_carve;


    /**
     * fragment 中有需要参数时, create 时直接传入
     */
    public static SkuCarveTextFragment newInstance(M_SpecBean bean, int qty, String extStr) {
        SkuCarveTextFragment fragment = new SkuCarveTextFragment();
        Bundle arg = new Bundle();
        arg.putInt("qty", qty);
        arg.putSerializable("bean", bean);
        arg.putString("ext", extStr);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            this.specBean = (M_SpecBean) args.getSerializable("bean");
            // Requires a spec whose first group holds at least one SKU; get(0) on an empty list
            // throws IndexOutOfBoundsException.
            this.selectSku = (M_SkuBean) ((M_GroupBean) this.specBean.getGroupList().get(0)).getList().get(0);
            this.qty = args.getInt("qty");
            String extStr = args.getString("ext");
            if (null != extStr) {
                try {
                    this.extObj = new JSONObject(extStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept view is detached from its old parent before reuse, since a View can have only one
        // parent.
        if (this.view != null) {
            ViewGroup parent = (ViewGroup) this.view.getParent();
            if (parent != null) {
                parent.removeView(this.view);
            }
        } else {
            this.view = inflater.inflate(R.layout.multi_carve_txt_view, container, false);
            initView();
        }
        return this.view;
    }


    /**
     * Order of setup: hint, then length filter, then key listener, then the text watcher. With qty
     * 5, a sixth character is rejected; with qty 0, no input is accepted at all.
     */
    private void initView() {
        this.tv_title = (TextView) this.view.findViewById(R.id.tv_expand_title);
        this.tv_title.setText(this.specBean.getTitle());
        this.tv_select = (TextView) this.view.findViewById(R.id.tv_expand_select);
        this.et_carve = (EditText) this.view.findViewById(R.id.et_carve);

        this.et_carve.setHint(this.getHint());

        //设置文本框的最大长度
        this.et_carve.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.qty)});

        //设置输入输入类型
        this.setCarveInputType();

        //文本的修改监听
        this.et_carve.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed span, so the label and the stored
                // text always match the field. The event lets listeners re-check completeness on
                // every keystroke.
                String str = SkuCarveTextFragment.this.et_carve.getText().toString();
                SkuCarveTextFragment.this.tv_select.setText(str);
                SkuCarveTextFragment.this.setCarveText(str);

                //发送选择事件
                M_SelectEvent event = new M_SelectEvent(SkuCarveTextFragment.this.selectSku);
                EventBus.getDefault().post(event);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    @Override
    public boolean isComplete() {
        String carve = this.getCarveText();
        // A required SKU with empty or null text gives false; a non-required SKU is complete even
        // when empty.
        return !this.selectSku.isRequire() || (null != carve && !carve.isEmpty());
    }

    private void setCarveInputType() {
        if (null != this.extObj) {
            // optString returns "" for a missing key, so an extension without "input", or with any
            // other value, matches no branch and the field keeps its layout input type.
            String input = this.extObj.optString("input");
            if (null != input) {
                if (input.equals("number")) {   //数字
                    String num = "1234567890";
                    this.et_carve.setKeyListener(DigitsKeyListener.getInstance(num));
                } else if (input.equals("word")) {  //字母
                    String word = "abcdefghijklmnopqrstuvwxyzABCEDEFGHIJKLMNOPQRSTUVWXYZ";
                    this.et_carve.setKeyListener(DigitsKeyListener.getInstance(word));
                    // setKeyListener also sets the input type from the listener, so the raw text
                    // type must be set after it to take effect.
                    this.et_carve.setRawInputType(InputType.TYPE_CLASS_TEXT);
                } else if (input.equals("all")) {   //数字+字母
                    String all = "1234567890abcdefghijklmnopqrstuvwxyzABCEDEFGHIJKLMNOPQRSTUVWXYZ";
                    this.et_carve.setKeyListener(DigitsKeyListener.getInstance(all));
                    this.et_carve.setRawInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        } else {
            String all = "1234567890abcdefghijklmnopqrstuvwxyzABCEDEFGHIJKLMNOPQRSTUVWXYZ";
            this.et_carve.setKeyListener(DigitsKeyListener.getInstance(all));
            this.et_carve.setRawInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    private String getHint() {
        String hint = "";
        // The default hint covers a missing extension or a null "input"; an unrecognised value
        // leaves the hint empty. For example, qty 6 with "number" gives a hint saying at most 6
        // digits.
        if (null == this.extObj || this.extObj.isNull("input")) {
            hint = "可以刻字母、数字, 最多可以刻" + this.qty + "个";
        } else {
            String input = this.extObj.optString("input");
            if (input.equals("number")) {
                hint = "最多可以刻" + this.qty + "个数字";
            } else if (input.equals("word")) {
                hint = "最多可以刻" + this.qty + "个字母";
            } else if (input.equals("all")) {
                hint = "最多可以刻" + this.qty + "个字母或数字";
            }
        }
        return hint;
    }


}
