package com.oppo.mobad.api.listener;

/**
 * Part of the OPPO ad SDK stand-in (see MobAdManager).
 */
public interface IRewardVideoAdListener {

    void onAdSuccess();

    void onAdFailed(String errMsg);

    void onAdClick(long reportTime);

    void onLandingPageOpen();

    void onLandingPageClose();

    void onVideoPlayStart();

    void onVideoPlayClose(long playTime);

    void onVideoPlayComplete();

    void onVideoPlayError(String errMsg);

    void onReward(Object... args);
}
