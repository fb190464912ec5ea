package com.oppo.mobad.api.listener;

/**
 * Part of the OPPO ad SDK stand-in (see MobAdManager).
 */
public interface IInterstitialAdListener {

    void onAdShow();

    void onAdReady();

    void onAdFailed(String errMsg);

    void onAdClose();

    void onAdClick();
}
