package com.pelvavik.channel.common;

/**
 * 渠道广告回调类：游戏实现，接收一次广告请求的结果。
 */
public abstract class ChannelAdCallBack {

    public abstract void onSuccess();

    public abstract void onFailed();

    /**
     * Called when a channel interstitial shows. The game's callbacks may leave it out.
     */
    public void onShowAd(boolean canCloseAd) {
    }
}
