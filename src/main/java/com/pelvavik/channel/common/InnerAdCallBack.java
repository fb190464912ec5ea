/*
 * Adds the close and banner-failure events to the game-facing callback.
 */
package com.pelvavik.channel.common;

/**
 * 内部广告回调类：广告源向渠道层报告结果，渠道层据此继续广告的回退链。
 */
public abstract class InnerAdCallBack extends ChannelAdCallBack {

    public abstract void onCloseAd();

    public abstract void onBannerFailed();
}
