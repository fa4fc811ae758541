/*
 * Lists every stored order notice newest first and lets the user expand one, delete one or clear
 * them all. The database is read once in onCreate into orderMessages, which is also the adapter's
 * data; each edit changes the database and that list, then calls notifyDataSetChanged. Expanding
 * an unread notice writes unRead=false for its row, which MessageActivity's order row reflects on
 * its next resume. An empty table shows the prompt text instead of the list.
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
import com.alroza.jmall.adapters.MessageOrderAdapter;
import com.alroza.jmall.entities.dbbean.OrderMessage;
import com.alroza.jmall.views.custom.customDialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 订单信息展示界面
 */
public class MessageOrderActivity extends BaseActivity {

    //控件声明
    private RecyclerView recyclerView;
    private TextView tv_prompt;
    //数据库管理声明
    private DbManager dbManager;
    //订单信息数据
    private List<OrderMessage> orderMessages = new ArrayList<>();
    //订单信息适配
    private MessageOrderAdapter orderAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_recycler_message);
        //实例化数据库管理器
        dbManager = x.getDb(MyApplication.getInstance().getDaoConfig());
        //初始化控件
        initView();
    }

    /*
    * 初始化控件数据
    * */
    private void initView() {
        setTitle("订单消息");

        //添加右上角按钮及点击事件
        setRightColor(R.color.color_cb0c59);
        setRightTitle("全部清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the list is null or empty; this guard also keeps clearOrderMsg
                // from running when initData never created the adapter.
                if (orderMessages == null || orderMessages.size() <= 0) return;
                CommonDialog commonDialog = CommonDialog.newInstance("确定要全部清空?");
                commonDialog.setBtnListener(new CommonDialog.BtnClickListener() {
                    @Override
                    public void onClick(int btnId) {
                        // btnId is not checked, so every click the dialog reports through this
                        // listener clears the list.
                        clearOrderMsg();
                    }
                });
                commonDialog.show(getSupportFragmentManager(), "clear all");
            }
        });

        //显示友情提示
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        //订单消息展示
        recyclerView = (RecyclerView) findViewById(R.id.recycler_message);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // A DbException from the query is logged and leaves the list without an adapter.
        try {
            initData();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /*
    * 初始化数据库获取的数据
    * */
    private void initData() throws DbException {
        //按日期倒序查询所有订单消息
        orderMessages = dbManager.selector(OrderMessage.class)
                .orderBy("date", true)
                .findAll();
        // findAll may return null or an empty list; either case shows the prompt and leaves
        // orderAdapter null.
        if (orderMessages != null && orderMessages.size() > 0) {
            //显示页面数据
            orderAdapter = new MessageOrderAdapter(this, orderMessages);
            recyclerView.setAdapter(orderAdapter);
            //点击事件:切换详情的展开与收起
            orderAdapter.setUpdateOrderOpenListener(new MessageOrderAdapter.UpdateOrderOpenListener() {
                @Override
                public void getOrderItemPosition(int position) {
                    // The open flag is toggled only on the in-memory item and is not saved to the
                    // database.
                    OrderMessage message = orderMessages.get(position);
                    if (message.isOpen()) {
                        message.setOpen(false);
                    } else {
                        message.setOpen(true);
                    }
                    orderAdapter.notifyDataSetChanged();
                    //更新未读数据=>已读数据
                    if (message.isUnRead()) {
                        try {
                            // Reloads the row by id and writes only the unRead column; the
                            // in-memory item keeps unRead true, so later taps on it repeat this
                            // write.
                            OrderMessage messageUpdate = dbManager.findById(OrderMessage.class, message.getId());
                            messageUpdate.setUnRead(false);
                            dbManager.update(messageUpdate, "unRead");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            //删除单条订单信息
            orderAdapter.setItemDeleteListener(new MessageOrderAdapter.ItemDeleteListener() {
                @Override
                public void onItemDelete(int position) {
                    try {
                        // The row is deleted from the database before it is removed from the list;
                        // if the delete throws, the list is left as is, so screen and table stay
                        // in step.
                        dbManager.delete(orderMessages.get(position));
                        orderMessages.remove(position);
                        orderAdapter.notifyDataSetChanged();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    if (orderMessages.size() == 0) {
                        tv_prompt.setVisibility(View.VISIBLE);
                        tv_prompt.setText("亲，您没有订单消息");
                    }
                }
            });
        } else {
            tv_prompt.setVisibility(View.VISIBLE);
            tv_prompt.setText("亲，您没有订单消息");
        }
    }

    /*
    * 全部清空订单消息
    * */
    private void clearOrderMsg() {
        // Rows are deleted one at a time; a failure is logged but the list is still cleared, so a
        // row whose delete failed appears again the next time this screen is opened.
        for (OrderMessage msg : orderMessages) {
            try {
                dbManager.delete(msg);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        orderMessages.clear();
        orderAdapter.notifyDataSetChanged();
        tv_prompt.setVisibility(View.VISIBLE);
        tv_prompt.setText("亲，您没有订单消息");
    }
}
