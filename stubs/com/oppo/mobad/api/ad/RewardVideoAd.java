/*
 * loadAd marks the ad ready and showAd clears that, shows the view and schedules completion after
 * VIDEO_LENGTH_MS; closing cancels the pending completion and reports the time played capped at
 * VIDEO_LENGTH_MS, so a close after 20000 ms reports 15000.
 */
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.oppo.mobad.api.listener.IRewardVideoAdListener;

/**
 * Part of the OPPO ad SDK stand-in (see MobAdManager): a full-screen green placeholder that
 * "plays" for VIDEO_LENGTH_MS on the main looper. Its close control, during or after the video,
 * takes the view off and reports the time played. An empty position id is the one failure.
 */
public class RewardVideoAd {
    static final long VIDEO_LENGTH_MS = 15000;

    private final Activity activity;
    private final String posId;
    private final IRewardVideoAdListener adListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View adView;
    private boolean ready;
    private long playStartTime;

    private final Runnable playComplete = new Runnable() {
        @Override
        public void run() {
            adListener.onVideoPlayComplete();
        }
    };

    public RewardVideoAd(Activity activity, String posId, IRewardVideoAdListener adListener) {
        this.activity = activity;
        this.posId = posId;
        this.adListener = adListener;
        adView = PlaceholderAdView.create(activity, Color.rgb(0x2E, 0x7D, 0x32), "REWARD VIDEO",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adListener.onAdClick(System.currentTimeMillis());
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlaceholderAdView.remove(adView);
                        handler.removeCallbacks(playComplete);
                        adListener.onVideoPlayClose(Math.min(SystemClock.uptimeMillis() - playStartTime, VIDEO_LENGTH_MS));
                    }
                });
    }

    public void loadAd() {
        if (TextUtils.isEmpty(posId)) {
            adListener.onAdFailed("empty reward video position id");
            return;
        }
        ready = true;
        adListener.onAdSuccess();
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        PlaceholderAdView.showFullScreen(activity, adView);
        playStartTime = SystemClock.uptimeMillis();
        adListener.onVideoPlayStart();
        handler.postDelayed(playComplete, VIDEO_LENGTH_MS);
    }
}
