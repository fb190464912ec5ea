package com.pelvavik.channel.common;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the second ad SDK ("the other SDK"). No second ad network can be had here, so it
 * has no ads: each request answers that none is available and the chain goes on with the
 * channel's ad.
 */
public class OtherAdInterface {
    private static final String TAG = "OtherAdInterface";
    private static OtherAdInterface otherAdInterface;
    private Activity activity;

    public static synchronized OtherAdInterface getInstance(Activity activity) {
        if (otherAdInterface == null) {
            otherAdInterface = new OtherAdInterface();
        }
        otherAdInterface.activity = activity;
        return otherAdInterface;
    }

    public void initOtherAd() {
        Log.i(TAG, "initOtherAd: " + activity);
    }

    public void showInterstitialAd() {
        ChannelSdkInterface.getInstance().getAdCallBack().onFailed();
    }

    public void showRewardVideoAd() {
        ChannelSdkInterface.getInstance().getAdCallBack().onFailed();
    }

    public void showBanner() {
        ChannelSdkInterface.getInstance().getAdCallBack().onBannerFailed();
    }

    public void dismissBanner() {
    }

    public void onDestroy() {
    }
}
