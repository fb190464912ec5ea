/*
 * Puts a tappable "关闭" label on one corner of an Activity's window some time after it is asked
 * for, through one lazily made shared instance. Each call builds a new TextView and adds it
 * straight to the window's decor view from a task posted to the main looper. It therefore lands
 * above every view already there, and only once the looper has run past the delay. A tap removes
 * it and may report the ad closed to the callback that ChannelSdkInterface holds.
 */
package com.pelvavik.channel.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvavik.channel.common.ChannelSdkInterface;

/**
 * 广告关闭按钮：显示在渠道插屏广告之上。
 */
public class MndjAdInterface {
    private static MndjAdInterface mndjAdInterface;

    /**
     * synchronized so that two threads making the first call cannot each create an instance.
     */
    public static synchronized MndjAdInterface getInstance() {
        if (mndjAdInterface == null) {
            mndjAdInterface = new MndjAdInterface();
        }
        return mndjAdInterface;
    }

    /**
     * Puts a close control in a corner of the Activity's window after delayMillis. A tap takes it
     * off and, when canCloseAd is true, reports the ad closed.
     */
    public void showClosehandle(Activity activity, final boolean canCloseAd, int delayMillis, boolean top, boolean right) {
        final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        final TextView closeView = new TextView(activity);
        closeView.setText("关闭");
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(Color.DKGRAY);
        // These paddings are raw pixels, so the label's size changes with screen density.
        closeView.setPadding(24, 12, 24, 12);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // For example, top false and right true gives BOTTOM|RIGHT.
        params.gravity = (top ? Gravity.TOP : Gravity.BOTTOM) | (right ? Gravity.RIGHT : Gravity.LEFT);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decorView.removeView(closeView);
                if (canCloseAd) {
                    // When canCloseAd is false, the tap only removes the label and the ad callback
                    // hears nothing.
                    ChannelSdkInterface.getInstance().getAdCallBack().onCloseAd();
                }
            }
        });
        // Posting to the main looper keeps addView on the UI thread whatever thread called this;
        // even a delay of 0 waits for a looper turn.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.addView(closeView, params);
            }
        }, delayMillis);
    }
}
