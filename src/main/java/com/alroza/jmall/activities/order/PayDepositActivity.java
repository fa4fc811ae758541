/*
 * Activity that only installs the activity_paydeposit layout through BaseActivity's
 * setContentLayout and adds no behaviour of its own.
 */
package com.alroza.jmall.activities.order;

import android.os.Bundle;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;

/**
 * 支付保证金
 */
public class PayDepositActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_paydeposit);
    }
}
