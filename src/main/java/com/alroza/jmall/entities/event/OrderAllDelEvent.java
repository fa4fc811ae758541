package com.alroza.jmall.entities.event;

/**
 * 订单变更: position 不小于 0 时为订单在列表中的位置, 负数表示操作类型(-10 取消, -20 确认收货 ...);
 * 不设位置(详情页删除订单)时为 -30, 列表重新加载
 */
public class OrderAllDelEvent {

    /**
     * Stays -30 unless setPosition is called, so an event created without a position means reload
     * the list.
     */
    private int position = -30;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
