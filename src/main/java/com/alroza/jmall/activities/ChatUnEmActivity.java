/*
 * Shows the activity_chat_unem layout in the base activity and adds no behaviour of its own.
 */
package com.alroza.jmall.activities;

import android.os.Bundle;

import com.alroza.jmall.R;

public class ChatUnEmActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_chat_unem);
    }
}
