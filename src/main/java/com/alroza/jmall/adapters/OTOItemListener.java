/*
 * Declares the callbacks through which an order list reports an action on one of its rows; each
 * method receives the position of the row the action applies to.
 */
package com.alroza.jmall.adapters;

/**
 * 订单项操作回调
 */

public interface OTOItemListener {

    void rewardItemPos(int pos);

    void checkRomancePos(int pos);

    void confirmRomancePos(int pos);

    void checkScriptPos(int pos);

    void confirmScriptPos(int pos);

    void payEarnestPos(int pos);

    void payEndMoneyPos(int pos);

    void seeProcessPos(int pos);

    void cancelItemPos(int pos);

    void deleteItemPos(int pos);

    void modifyItemPos(int pos);

    void receiveItemPos(int pos);

}
