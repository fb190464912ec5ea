package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.oppo.mobad.api.listener.IInterstitialAdListener;

/**
 * Part of the OPPO ad SDK stand-in (see MobAdManager): a full-screen orange placeholder. A tap on
 * it is a click, its close control a close; either takes it off. An empty position id is the one
 * failure.
 */
public class InterstitialAd {
    private final Activity activity;
    private final String posId;
    private final View adView;
    private IInterstitialAdListener adListener;

    public InterstitialAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
        adView = PlaceholderAdView.create(activity, Color.rgb(0xE6, 0x51, 0x00), "INTERSTITIAL AD",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlaceholderAdView.remove(adView);
                        adListener.onAdClick();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlaceholderAdView.remove(adView);
                        adListener.onAdClose();
                    }
                });
    }

    public void setAdListener(IInterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (TextUtils.isEmpty(posId)) {
            adListener.onAdFailed("empty interstitial position id");
            return;
        }
        adListener.onAdReady();
    }

    public void showAd() {
        PlaceholderAdView.showFullScreen(activity, adView);
        adListener.onAdShow();
    }

    public void destroyAd() {
        PlaceholderAdView.remove(adView);
    }
}
