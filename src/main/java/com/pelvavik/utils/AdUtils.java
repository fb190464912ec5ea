/*
 * Builds a fresh wrap-content FrameLayout.LayoutParams pinned to the bottom centre; each call
 * returns a new object, so ad views never share one.
 */
package com.pelvavik.utils;

import android.view.Gravity;
import android.widget.FrameLayout;

public class AdUtils {

    /**
     * 广告视图的位置：底部居中
     */
    public static FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        return params;
    }
}
