/*
 * Receives one payment's outcome, through whichever of the two calls applies.
 */
package com.pelvavik.channel.common;

/**
 * 渠道支付回调：游戏实现。
 */
public interface ChannelPayCallBack {

    void paySuccess();

    void payFail();
}
