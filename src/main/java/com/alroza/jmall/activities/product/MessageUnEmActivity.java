/*
 * Displays a fixed screen built only from the activity_chat_unem layout, with no data loading or
 * listeners.
 */
package com.alroza.jmall.activities.product;

import android.os.Bundle;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;

public class MessageUnEmActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_chat_unem);
    }

}
