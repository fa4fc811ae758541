/*
 * Hosts three tab fragments in one container and switches among them from a RadioGroup, keeping
 * each fragment once it is created. Fragments are found by tag, so each switch hides all existing
 * ones and then shows the chosen one, or adds it on first use. Selecting the home tab in onCreate
 * builds the first fragment.
 */
package com.alroza.jmall.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.alroza.jmall.R;
import com.alroza.jmall.views.fragments.FindingsFragment;
import com.alroza.jmall.views.fragments.HomeFragment;
import com.alroza.jmall.views.fragments.PersonalFragment;
import com.hyphenate.chat.EMClient;

/**
 * 主界面: 底部标签切换首页, 发现和个人中心.
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String[] TAGS = {"home", "finding", "personal"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup group = (RadioGroup) findViewById(R.id.main_tab_group);
        group.setOnCheckedChangeListener(this);
        group.check(R.id.main_tab_home);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than home or finding maps to index 2, the personal tab.
        int index = checkedId == R.id.main_tab_home ? 0 : checkedId == R.id.main_tab_finding ? 1 : 2;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hides every existing tab first, so only the chosen one is visible after the commit.
        for (String tag : TAGS) {
            Fragment shown = fm.findFragmentByTag(tag);
            if (shown != null) {
                ft.hide(shown);
            }
        }
        Fragment fragment = fm.findFragmentByTag(TAGS[index]);
        if (fragment == null) {
            // Created only on first selection and then found again by its tag.
            fragment = index == 0 ? new HomeFragment() : index == 1 ? new FindingsFragment() : new PersonalFragment();
            ft.add(R.id.main_content, fragment, TAGS[index]);
        } else {
            ft.show(fragment);
        }
        // 立即执行: RadioGroup.check 会回调两次, 第二次要能找到已添加的 fragment
        ft.commitNow();
    }

    /**
     * 聊天有未读消息
     */
    public boolean hasUnReadMsg() {
        // True when the chat client reports at least one unread message across all conversations.
        return EMClient.getInstance().chatManager().getUnreadMsgsCount() > 0;
    }
}
