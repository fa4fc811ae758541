/*
 * Screen that just shows the waiting_activity layout through BaseActivity's content setter.
 */
package com.alroza.jmall.activities;

import android.os.Bundle;

import com.alroza.jmall.R;

public class WaitingActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.waiting_activity);
    }
}
