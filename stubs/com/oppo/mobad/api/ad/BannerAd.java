/*
 * Builds one view at construction; its click and close taps go to the listener, and loadAd answers
 * at once, with no network.
 */
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.oppo.mobad.api.listener.IBannerAdListener;

/**
 * Part of the OPPO ad SDK stand-in (see MobAdManager): a blue placeholder banner. An empty
 * position id is the one failure.
 */
public class BannerAd {
    private final String posId;
    private final View adView;
    private IBannerAdListener adListener;

    public BannerAd(Activity activity, String posId) {
        this.posId = posId;
        adView = PlaceholderAdView.create(activity, Color.rgb(0x15, 0x65, 0xC0), "BANNER AD",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adListener.onAdClick();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adListener.onAdClose();
                    }
                });
    }

    public void setAdListener(IBannerAdListener adListener) {
        this.adListener = adListener;
    }

    public View getAdView() {
        return adView;
    }

    public void loadAd() {
        if (TextUtils.isEmpty(posId)) {
            adListener.onAdFailed("empty banner position id");
            return;
        }
        adListener.onAdReady();
        adListener.onAdShow();
    }

    public void destroyAd() {
        PlaceholderAdView.remove(adView);
    }
}
