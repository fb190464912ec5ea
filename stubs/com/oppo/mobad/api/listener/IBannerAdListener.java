package com.oppo.mobad.api.listener;

/**
 * Part of the OPPO ad SDK stand-in (see MobAdManager).
 */
public interface IBannerAdListener {

    void onAdReady();

    void onAdShow();

    void onAdFailed(String errMsg);

    void onAdClose();

    void onAdClick();
}
