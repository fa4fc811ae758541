package com.alroza.jmall.entities.dbbean;

import org.xutils.db.annotation.Table;

/**
 * 订单消息(本地数据库): 字段同系统消息, 存在自己的表里
 */
@Table(name = "order_message")
public class OrderMessage extends AppMessage {
}
