/*
 * Lets the user pick an invoice type (none, personal or company) and, for a company, enter its
 * name, then posts an InvoiceEvent on the default EventBus and finishes. The caller gets the
 * choice through that event rather than an activity result. onCreate reads the optional "name"
 * JSON array, which getName joins into lines for tv_name. It also reads the previous type, company
 * and detail so initView can preselect them.
 */
package com.alroza.jmall.activities.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.WebViewActivity;
import com.alroza.jmall.entities.event.InvoiceEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class InvoiceActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Extra keys a caller uses to pass the earlier choice back in for preselection.
     */
    public static final String INVOICE_TYPE = "invoice_type";
    public static final String INVOICE_COMPANY = "invoice_company";
    public static final String INVOICE_DETAIL = "invoice_detail";
    private TextView tv_name;
    private TextView tv_save;
    private RadioGroup rg_type;
    private RadioButton rb_none;
    private RadioButton rb_person;
    private RadioButton rb_unit;
    private EditText et_info;
    private JSONArray nameArray;
    /**
     * Type code: 0 none, 1 personal, 2 company; it is -1 when the extra is absent, which matches
     * no preset.
     */
    private int invoice_type;
    private String invoice_company;
    private String invoice_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_with_invoice);
        if (getIntent() != null){
            // The "name" array is parsed first, so a JSONException skips the three reads below.
            // invoice_type then keeps its field default of 0, and "none" gets preselected.
            try {
                if (getIntent().hasExtra("name")){
                    nameArray = new JSONArray(getIntent().getStringExtra("name"));
                }
                invoice_type = getIntent().getIntExtra(INVOICE_TYPE,-1);
                invoice_company = getIntent().getStringExtra(INVOICE_COMPANY);
                invoice_detail = getIntent().getStringExtra(INVOICE_DETAIL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        initView();
    }

    private void initView() {
        setTitle("开发票");
        setRightColor(R.color.color_b3b3b3);
        setRightTitle("发票须知", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvoiceActivity.this,WebViewActivity.class);
                intent.putExtra("key", "102");
                startActivity(intent);
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(getName());
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rb_none = (RadioButton) findViewById(R.id.rb_none);
        rb_person = (RadioButton) findViewById(R.id.rb_person);
        rb_unit = (RadioButton) findViewById(R.id.rb_unit);
        et_info = (EditText) findViewById(R.id.et_info);
        // The listener is registered before the presets below so that setChecked fires it, and
        // et_info is shown only when company is preset.
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_none){
                    et_info.setVisibility(View.GONE);
                }else if (checkedId == R.id.rb_person){
                    et_info.setVisibility(View.GONE);
                }else if (checkedId == R.id.rb_unit){
                    et_info.setVisibility(View.VISIBLE);
                }
            }
        });
        if (invoice_type == 1){
            rb_person.setChecked(true);
        }else if (invoice_type == 2){
            rb_unit.setChecked(true);
            // A stored company name is restored only for type 2.
            if (!TextUtils.isEmpty(invoice_company)){
                et_info.setText(invoice_company);
            }
        }else if (invoice_type == 0){
            rb_none.setChecked(true);
        }
        // A non-empty detail replaces the joined name text set earlier.
        if (!TextUtils.isEmpty(invoice_detail)){
            tv_name.setText(invoice_detail);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_save:
                // If no button is checked, no event is posted and the screen stays open.
                if (rg_type.getCheckedRadioButtonId() == R.id.rb_person){
                    InvoiceEvent event = new InvoiceEvent(1,"个人");
                    EventBus.getDefault().post(event);
                    finish();
                }else if (rg_type.getCheckedRadioButtonId() == R.id.rb_unit ){
                    // An empty company name blocks saving with a toast; only a zero-length string
                    // counts as empty, so spaces pass.
                    if (et_info.getText().toString().isEmpty()){
                        Toast.makeText(this, "请填写公司名称", Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        InvoiceEvent event = new InvoiceEvent(2,"公司");
                        event.setCompany(et_info.getText().toString());
                        EventBus.getDefault().post(event);
                        finish();
                    }
                }else if (rg_type.getCheckedRadioButtonId() == R.id.rb_none) {
                    InvoiceEvent event = new InvoiceEvent(0,"");
                    EventBus.getDefault().post(event);
                    finish();
                }
                break;
        }
    }

    /**
     * Joins the array's items with newlines and no trailing one, e.g. ["A","B"] gives "A\nB". It
     * returns "" when the extra was absent or the array is empty.
     */
    private String getName(){

        StringBuffer stringBuffer = new StringBuffer();
        // the "name" extra is optional
        if (nameArray == null){
            return stringBuffer.toString();
        }
        for (int i = 0 ; i < nameArray.length() ; i++) {
            stringBuffer.append(nameArray.optString(i));
            if (i != nameArray.length() - 1){
                stringBuffer.append("\n");
            }
        }
        return stringBuffer.toString();
    }
}
