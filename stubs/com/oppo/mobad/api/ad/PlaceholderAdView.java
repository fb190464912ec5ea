/*
 * Ads built by create are added to the window's decor view by showFullScreen only while
 * unattached, and remove detaches only a view that has a parent, so repeated shows or removals do
 * nothing.
 */
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Part of the OPPO ad SDK stand-in (see MobAdManager): the plain view each stand-in ad shows, one
 * solid colour with a word on it, and a close control in its top right corner.
 */
final class PlaceholderAdView {

    static View create(Context context, int color, String word, View.OnClickListener onTap, View.OnClickListener onClose) {
        FrameLayout adView = new FrameLayout(context);
        adView.setBackgroundColor(color);
        adView.setOnClickListener(onTap);
        TextView label = new TextView(context);
        label.setText(word);
        label.setTextColor(Color.WHITE);
        label.setPadding(48, 48, 200, 48);
        adView.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("CLOSE");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.LTGRAY);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(onClose);
        adView.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        return adView;
    }

    static void remove(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    static void showFullScreen(Activity activity, View view) {
        if (view.getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
