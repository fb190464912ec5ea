package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

/**
 * Stand-in for the OPPO game center SDK, which no registry serves. No payment service runs here:
 * every payment answers unpaid. onExit stands for the player confirming the exit dialog.
 */
public class GameCenterSDK {
    private static final String TAG = "GameCenterSDK";
    private static GameCenterSDK gameCenterSDK = new GameCenterSDK();
    private static String appSecret;

    protected GameCenterSDK() {
    }

    public static void init(String appSecret, Context context) {
        GameCenterSDK.appSecret = appSecret;
        Log.i(TAG, "init: " + context);
    }

    public static GameCenterSDK getInstance() {
        return gameCenterSDK;
    }

    public void doSinglePay(Activity activity, PayInfo payInfo, SinglePayCallback callback) {
        callback.onFailure("no payment service: unpaid", -1);
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        callback.exitGame();
    }
}
