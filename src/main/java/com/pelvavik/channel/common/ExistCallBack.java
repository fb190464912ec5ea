/*
 * The game's exit hook; JobsTest expects it after the ads exit and before System.exit.
 */
package com.pelvavik.channel.common;

/**
 * 渠道退出回调：游戏实现，在进程结束前调用。
 */
public interface ExistCallBack {

    void exit();
}
