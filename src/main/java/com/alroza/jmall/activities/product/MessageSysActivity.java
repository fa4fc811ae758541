/*
 * Shows the system messages stored in the xUtils database, toggles a message's open flag when it
 * is tapped, and marks an unread message as read in storage. It also deletes one message or all of
 * them. The list msgDataByDate is shared by the adapter and every callback, so each change is made
 * on that list and then signalled with notifyDataSetChanged. The adapter is created only when the
 * first query returns rows; otherwise tv_prompt shows the empty-state text instead.
 */
package com.alroza.jmall.activities.product;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alroza.jmall.MyApplication;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.adapters.MessageSysAdapter;
import com.alroza.jmall.entities.dbbean.AppMessage;
import com.alroza.jmall.views.custom.customDialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * @描述：系统消息
 */

public class MessageSysActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView tv_prompt;

    /**
     * Starts as an empty list, so the clear button's size check still works if the query throws
     * before this is reassigned. initData then replaces it with the query result.
     */
    private List<AppMessage> msgDataByDate = new ArrayList<>();
    private MessageSysAdapter sysAdapter;
    public static String DATA_TYPE = "data_type";
    private DbManager dbManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_recycler_message);

        // Must be set before initView, because initView runs the query immediately through
        // initData.
        dbManager = x.getDb(MyApplication.getInstance().getDaoConfig());
        initView();
    }

    private void initView() {
        setTitle("系统消息");
        setRightColor(R.color.color_cb0c59);
        setRightTitle("全部清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard also keeps clearAllMsg from running while sysAdapter is still null,
                // since the adapter exists only when the query found rows.
                if (msgDataByDate != null && msgDataByDate.size() > 0) {
                    CommonDialog commonDialog = CommonDialog.newInstance("确定要全部清空?");
                    commonDialog.setBtnListener(new CommonDialog.BtnClickListener() {
                        @Override
                        public void onClick(int btnId) {
                            clearAllMsg();
                        }
                    });
                    commonDialog.show(getSupportFragmentManager(), "clear all");
                }
            }
        });
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_message);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        try {
            initData();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 初始化数据
    private void initData() throws DbException {
        // Passing true to orderBy asks the xUtils selector for descending order on the date
        // column. The check below treats a null result the same as no rows.
        msgDataByDate = dbManager.selector(AppMessage.class)
                .orderBy("date", true)
                .findAll();

        if (msgDataByDate != null && msgDataByDate.size() > 0) {
            initAdapter();
        } else {
            tv_prompt.setVisibility(View.VISIBLE);
            tv_prompt.setText("亲，您没有系统消息");
        }


    }

    // 初始化适配器
    private void initAdapter() {
        sysAdapter = new MessageSysAdapter(this, msgDataByDate);
        recyclerView.setAdapter(sysAdapter);

        sysAdapter.setUpdateOpenListener(new MessageSysAdapter.UpdateOpenListener() {
            @Override
            public void getItemPosition(int position) {
                // A tap flips the in-memory open flag and redraws the list, so a second tap on the
                // same row restores the previous state.
                AppMessage message = msgDataByDate.get(position);
                if (message.isOpen()) {
                    message.setOpen(false);
                    sysAdapter.notifyDataSetChanged();
                } else {
                    message.setOpen(true);
                    sysAdapter.notifyDataSetChanged();
                }
                // 更新未读->已读
                if (message.isUnRead()) {
                    try {
                        if (dbManager == null) {
                            dbManager = x.getDb(MyApplication.getInstance().getDaoConfig());
                        }
                        // The stored row is re-read by id, and only its unRead column is written
                        // back.
                        AppMessage messageUpdate = dbManager.findById(AppMessage.class, message.getId());
                        messageUpdate.setUnRead(false);
                        dbManager.update(messageUpdate, "unRead");
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }

            }
        });


        sysAdapter.setItemDeleteListener(new MessageSysAdapter.ItemDeleteListener() {
            @Override
            public void onItemDelete(int position) {
                try {
                    // The database row is deleted first. If that throws, the list removal and
                    // redraw below are skipped, so the screen and storage stay in step.
                    dbManager.delete(msgDataByDate.get(position));
                    msgDataByDate.remove(position);

                    sysAdapter.notifyDataSetChanged();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // When the last message is gone, the empty-state prompt is shown and the
                // RecyclerView keeps an adapter with no items.
                if (msgDataByDate.size() == 0) {
                    tv_prompt.setVisibility(View.VISIBLE);
                    tv_prompt.setText("亲，您没有系统消息");
                }
            }
        });
    }


    // 清空全部消息
    private void clearAllMsg() {
        // Each delete has its own try, so one failing row does not stop the rest. The in-memory
        // list is cleared afterwards whatever the outcomes.
        for (AppMessage msg : msgDataByDate) {
            try {
                dbManager.delete(msg);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        msgDataByDate.clear();
        sysAdapter.notifyDataSetChanged();
        tv_prompt.setVisibility(View.VISIBLE);
        tv_prompt.setText("亲，您没有系统消息");
    }

}
