/*
 * Routes the game's requests for interstitial, rewarded-video and banner ads between a secondary
 * ad SDK (OtherAdInterface) and channel hooks such as showPopupAD, showVideoAD and showBanner,
 * falling back from one source to the other when the first fails. The singleton is created by
 * reflection from the class named in the "M_CCLS" config entry, so those empty hooks and pay are
 * meant to be supplied by that subclass. showAD stores the caller's callback and ad kind and
 * resets the per-kind step fields. The inner callback then continues the fallback through
 * doCallBackAdSwitch whenever a source reports failure. The static activity must be set through
 * getInstance(Activity) before initSdk, ad display or navigation hiding use it.
 */
package com.pelvavik.channel.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvavik.channel.ad.MndjAdInterface;
import com.pelvavik.channel.util.Constants;
import com.pelvavik.channel.util.Utils;

public class ChannelSdkInterface {
    protected static final String TAG = "ChannelSdkInterface";
    private static Activity mactivity = null;

    /**
     * Fallback step for each ad kind: AD_NOT_SHOW before any attempt, OTHER_AD_SHOW or
     * CHANNEL_AD_SHOW after the first source was tried, and ALL_AD_SHOW once both were tried; the
     * show methods only move a step forward.
     */
    private static final int AD_NOT_SHOW = 0;
    private static final int OTHER_AD_SHOW = 1;
    private static final int CHANNEL_AD_SHOW = 2;
    private static final int ALL_AD_SHOW = 3;
    public static String makeupChargeCode = "";

    private static ChannelSdkInterface channelSdkInterface;
    private OtherAdInterface otherAd;
    /**
     * Ad kind of the current request as passed to showAD: 1 interstitial, 2 rewarded video, 3
     * banner, -3 hide banners. It is static and is read by the inner callback to pick the fallback
     * path.
     */
    private static int adsw ;

    private ChannelPayCallBack channelPayCallBack;
    private ChannelAdCallBack channelAdCallBack; // 渠道广告回调类
    private Handler payHandler; // 传递支付回调的handler

    /**
     * Time in milliseconds of the last interstitial attempt or video result; showAllIntervalAD
     * refuses interstitials until Utils.getAdIntervalTime() has passed since it.
     */
    private long showAdTime = 0;
    private int adIntervalStep = AD_NOT_SHOW;
    private int adBannerStep = AD_NOT_SHOW;
    private int adVideoStep = AD_NOT_SHOW;

    // 广告回调类
    private InnerAdCallBack adCallBack = new InnerAdCallBack() {

        // After any source shows an ad, re-hides the navigation bar and, for video, restarts the
        // interval clock before forwarding success to the caller.
        @Override
        public void onSuccess() {
            hideNavKey(mactivity);
            if (adsw == 2) {
                showAdTime = System.currentTimeMillis();
            }
            if (channelAdCallBack != null) {
                channelAdCallBack.onSuccess();
            }
        }

        // Continues the fallback from the current step of the requested kind; for example, an
        // interstitial at OTHER_AD_SHOW goes to the channel interstitial next. Banner failures do
        // not come here but through onBannerFailed.
        @Override
        public void onFailed() {
            hideNavKey(mactivity);
            if (adsw == 1) {
                doCallBackAdSwitch(adIntervalStep);
            } else if (adsw == 2) {
                showAdTime = System.currentTimeMillis();
                doCallBackAdSwitch(adVideoStep);
            }
        }

        // Unless IS_CLOSE_CNIAD_OPEN_OTHERIAD is "1", closing an ad ends the request as failed;
        // otherwise the interstitial fallback resumes after 1000 ms so the next source can show.
        // The Handler binds to the calling thread's Looper.
        @Override
        public void onCloseAd() {
            hideNavKey(getContext());
            if (!"1".equals(Constants.IS_CLOSE_CNIAD_OPEN_OTHERIAD)) {
                if (channelAdCallBack != null) {
                    channelAdCallBack.onFailed();
                }
                return;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doCallBackAdSwitch(adIntervalStep);
                }
            }, 1000);
        }

        // Shows the MndjAdInterface close control unless IS_FULL_SCREEN_CLICK is "0".
        @Override
        public void onShowAd(boolean canCloseAd) {
            if ("0".equals(Constants.IS_FULL_SCREEN_CLICK)) {
                return;
            }
            MndjAdInterface.getInstance().showClosehandle(mactivity, canCloseAd,0,true, true);
        }

        // From OTHER it tries the channel banner; from CHANNEL it tries the other banner and fails
        // only if that could not start; at ALL or any other step it reports failure.
        @Override
        public void onBannerFailed() {
            Log.i(TAG, "onBannerFailed!" + adBannerStep);
            switch (adBannerStep) {
                case OTHER_AD_SHOW:
                    showChannelBannerAd();
                    break;
                case CHANNEL_AD_SHOW:
                    if (!showOtherBannerAd() && channelAdCallBack != null) {
                        channelAdCallBack.onFailed();
                    }
                    break;
                case ALL_AD_SHOW:
                    if (channelAdCallBack != null) {
                        channelAdCallBack.onFailed();
                    }
                    break;
                default:
                    if (channelAdCallBack != null) {
                        channelAdCallBack.onFailed();
                    }
                    break;
            }
        }
    };

    /**
     * Continues the fallback after one source failed. From OTHER it tries the channel, from
     * CHANNEL it tries the other SDK (an interstitial it cannot show ends as ALL), and from ALL it
     * reports failure to the caller.
     */
    private void doCallBackAdSwitch(int adStep) {
        switch (adStep) {
            case OTHER_AD_SHOW:
                if (adsw == 1) {
                    showChannelIntervalAd();
                } else if (adsw == 2) {
                    showChannelVideoAd();
                }
                break;
            case CHANNEL_AD_SHOW:
                if (adsw == 1) {
                    if (!showOtherIntervalAd()) {
                        doCallBackAdSwitch(ALL_AD_SHOW);
                    }
                } else if (adsw == 2) {
                    // The return value is not needed here: when showOtherVideoAd moves from
                    // CHANNEL to ALL with no other SDK, it reports failure itself.
                    showOtherVideoAd();
                }
                break;
            case ALL_AD_SHOW:
                if (channelAdCallBack != null) {
                    channelAdCallBack.onFailed();
                }
                break;
            default:
                if (channelAdCallBack != null) {
                    channelAdCallBack.onFailed();
                }
                break;
        }
    }

    protected static Activity getContext() {
        // Null until getInstance(Activity) has run.
        return mactivity;
    }

    /**
     * 获取SDK接口单例；若不存在，则创建对应的SDK单例
     */
    public static synchronized ChannelSdkInterface getInstance() {
        if (channelSdkInterface == null) {
            try {
                // The configured class needs a public no-argument constructor; on any failure the
                // field stays null, null is returned, and the next call tries again.
                channelSdkInterface = (ChannelSdkInterface) Class.forName(Utils.getConfigMapValStr("M_CCLS")).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "初始化渠道SDK失败！");
                e.printStackTrace();
            }
        }
        return channelSdkInterface;
    }

    /**
     * 获取SDK接口单例；若不存在，则创建对应的SDK单例
     */
    public static synchronized ChannelSdkInterface getInstance(Activity activity) {
        // The shared activity is replaced on every call, even when the singleton already exists,
        // and Utils.initRemoveAd runs each time.
        mactivity = activity;
        if (channelSdkInterface == null) {
            try {
                channelSdkInterface = (ChannelSdkInterface) Class.forName(Utils.getConfigMapValStr("M_CCLS")).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "初始化渠道SDK失败！");
                e.printStackTrace();
            }
        }
        Utils.initRemoveAd();
        return channelSdkInterface;
    }

    private OtherAdInterface getAdInterfaceInstance() {
        return OtherAdInterface.getInstance(mactivity);
    }

    public static void hideNavKey(Context context) {
        try {
            Log.i(TAG, "hideNavKey");
            // API 12 to 18 only hides the navigation bar; 19 and above adds sticky immersive mode
            // so the bar hides again after a swipe; below 12 nothing changes. A context that is
            // not an Activity throws inside the try and is only printed.
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                View v = ((Activity) context).getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= 19) {
                //for new api versions.
                View decorView = ((Activity) context).getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lifecycle and result hooks here are empty apart from onResume, which re-applies the
     * hidden navigation bar.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

    }

    public void onResume() {
        hideNavKey(mactivity);
    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onStart() {

    }

    public void onRestart() {

    }

    public void onNewIntent(Intent intent) {

    }

    /**
     * 根据配置在初始化时展示banner广告
     */
    private void initShowBannerAD() {
        // Any value other than "0", including a missing entry, requests a banner (kind 3) with a
        // callback that only logs; this replaces the stored channelAdCallBack.
        if ("0".equals(Utils.getConfigMapValStr("INIT_SHOW_BANNER_AD"))) {
            return;
        }
        showAD(new ChannelAdCallBack() {

            @Override
            public void onSuccess() {
                Log.i(TAG, "showBanner-onSuccess");
            }

            @Override
            public void onFailed() {
                Log.i(TAG, "showBanner-onFailed");
            }
        }, 3);
    }

    public void onDestroy() {
        // otherAd exists only if initSdk created it.
        if (otherAd != null) {
            otherAd.onDestroy();
        }
    }

    public void onKeyBack() {
    }

    public void exit(ExistCallBack exitCallBack){
        // The base behaviour exits at once through the callback, so it must not be null.
        exitCallBack.exit();
    }

    /**
     * 初始化操作
     */
    public void init() {

    }

    public void initApplication(Application application) {

    }

    public void initSdk() {
        Log.i(TAG, "initotSdk:" + Constants.IS_OPEN_AD + "--" + Constants.IS_OPEN_OTHER_AD);
        // The other SDK is created only when both IS_OPEN_AD and IS_OPEN_OTHER_AD are "1". It
        // comes before init and the initial banner so the banner fallback can already reach it.
        if ("1".equals(Constants.IS_OPEN_AD)) {
            if ("1".equals(Constants.IS_OPEN_OTHER_AD)) {
                otherAd = getAdInterfaceInstance();
                Log.i(TAG, "oad--");
                if (otherAd != null) {
                    otherAd.initOtherAd();
                    Log.i(TAG, "oad--it");
                }
            }
        }
        init();
        initShowBannerAD();

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void pauseGame() {

    }

    public String getIsRemoveAd() {
        return Utils.getIsRemoveAd();
    }

    public static String getIsAB() {
        return Utils.getIsAB();
    }

    public static int getIsAutoVideo() {
        return Utils.getIsAutoVideo();
    }

    /**
     * 渠道支付sdk接口调用
     */
    public void doChannelPay(int networkType, ChannelPayCallBack payCallBack) {
        // The callback is stored before pay so the subclass can report through getChannelPayBack;
        // the same networkType selects the entry from each of the three config arrays.
        this.channelPayCallBack = payCallBack;

        //  获取支付参数
        String price = Utils.getConfigMapValStrArry("GOODS_PRICES", networkType);
        String goodsName = Utils.getConfigMapValStrArry("GOODS_NAME", networkType);
        String payCode = Utils.getConfigMapValStrArry("CHANNEL_PAYCODE", networkType);

        pay(price, goodsName, payCode);
    }

    protected void pay(String price, String goodsName, String payCode) {
        // Without an override, every payment fails at once.
        channelPayCallBack.payFail();
    }

    /**
     * 获取渠道支付回调
     */
    protected ChannelPayCallBack getChannelPayBack() {
        return channelPayCallBack;
    }


    public void sendPayHandlerMsg(int payStatus, int networkType, String msgStr) {
        // Results are dropped silently when no handler was set; the message carries payStatus as
        // what and a bundle with "payIdx" and "chargeCode".
        if (payHandler == null) {
            return;
        }
        Message pmsg = new Message();
        pmsg.what = payStatus;
        Bundle bundle = new Bundle();
        bundle.putInt("payIdx", networkType);
        bundle.putString("chargeCode", msgStr);
        pmsg.setData(bundle);
        payHandler.sendMessage(pmsg);
    }

    public void setHandler(Handler payHandler) {
        this.payHandler = payHandler;
    }

    /**
     * 渠道广告调用接口
     */
    public void showAD(ChannelAdCallBack adCallback, int adsw) {
        // The callback is stored even when ads are off, but then adsw and the steps are left
        // unchanged. Resetting all three steps makes each request start a fresh fallback; kinds
        // other than 1, 2, 3 and -3 fail at once.
        this.channelAdCallBack = adCallback;
        if (!"1".equals(Constants.IS_OPEN_AD)) {
            // 如果没有开启广告，则广告回调自动回调onFailed
            if (adCallback != null) {
                adCallback.onFailed();
            }
            return;
        }
        this.adsw = adsw;
        adIntervalStep = AD_NOT_SHOW;
        adVideoStep = AD_NOT_SHOW;
        adBannerStep = AD_NOT_SHOW;
        if (this.adsw == 1) {
            showAllIntervalAD();
        } else if (this.adsw == 2) {
            showAllVideoAD();
        } else if (this.adsw == 3) {
            showAllBanner();
        } else if (this.adsw == -3) {
            dismissAllBanner();
        } else {
            adCallback.onFailed();
        }
    }


    /**
     * 调用插屏
     */
    private void showAllIntervalAD() {
        // With interstitials switched off the request fails at once.
        if (!"1".equals(Constants.IS_OPEN_INTERSTITIAL_AD) && getAdCallBack() != null) {
            Log.i(TAG, "nointad");
            if (channelAdCallBack != null) {
                channelAdCallBack.onFailed();
            }
            return;
        }
        long nowTime = System.currentTimeMillis();
        // Example: with an interval of 30000 ms and showAdTime 100000, a request at 120000 fails
        // (20000 < 30000) without moving the clock, while one at 130000 proceeds and stores
        // 130000.
        if (nowTime - showAdTime >= Utils.getAdIntervalTime()) {
            showAdTime = nowTime;
        } else {
            if (channelAdCallBack != null) {
                channelAdCallBack.onFailed();
            }
            return;
        }
        // The other SDK goes first only when configured so; otherwise the channel interstitial is
        // tried.
        if (!showOtherIntervalAd()) {
            showChannelIntervalAd();
        }
    }

    public void showAllBanner() {
        if (!showOtherBannerAd()) {
            Log.i(TAG, "showChannelBannerAd");
            showChannelBannerAd();
        }
    }

    /**
     * 调用激励视频
     */
    private void showAllVideoAD() {
        boolean isVideo = showOtherVideoAd();
        Log.i(TAG, "showOtherVideoAd:" + isVideo);
        if (!isVideo) {
            showChannelVideoAd();
        }
    }

    /**
     * 显示渠道插屏广告
     */
    private void showChannelIntervalAd() {
        // At ALL both sources were tried, so failure is reported.
        if (adIntervalStep == ALL_AD_SHOW) {
            getAdCallBack().onFailed();
            return;
        }
        if (adIntervalStep == AD_NOT_SHOW) {
            adIntervalStep = CHANNEL_AD_SHOW;
        } else if (adIntervalStep == OTHER_AD_SHOW) {
            adIntervalStep = ALL_AD_SHOW;
        }

        // The step is advanced before this check, so a REMOVE_AD failure still cascades: the inner
        // callback calls doCallBackAdSwitch(CHANNEL_AD_SHOW), which then tries the other SDK.
        if ("1".equals(Utils.getConfigMapValStr("REMOVE_AD"))) {
            getAdCallBack().onFailed();
            return;
        }
        showPopupAD();
    }

    protected void showPopupAD() {
    }

    /**
     * 调用渠道banner广告
     */
    private void showChannelBannerAd() {
        // At ALL the banner request ends without any callback.
        if (adBannerStep == ALL_AD_SHOW) {
            return;
        }
        if (adBannerStep == AD_NOT_SHOW) {
            adBannerStep = CHANNEL_AD_SHOW;
        } else if (adBannerStep == OTHER_AD_SHOW) {
            adBannerStep = ALL_AD_SHOW;
        }

        if ("1".equals(Utils.getConfigMapValStr("REMOVE_AD"))) {
            getAdCallBack().onBannerFailed();
            return;
        }
        showBanner();
    }

    public void showBanner() {

    }

    protected void showVideoAD() {
    }

    public FrameLayout.LayoutParams getChannelLayoutParams() {
        // Both layout methods default to a full-width, content-height strip at the bottom of a
        // FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        return params;
    }

    public FrameLayout.LayoutParams getOtherLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        return params;
    }

    /**
     * 调用渠道激励视频
     */
    private void showChannelVideoAd() {
        // Same step progression as the interstitial: NOT to CHANNEL, OTHER to ALL, and failure at
        // ALL.
        if (adVideoStep == ALL_AD_SHOW) {
            getAdCallBack().onFailed();
            return;
        }
        if (adVideoStep == AD_NOT_SHOW) {
            adVideoStep = CHANNEL_AD_SHOW;
        } else if (adVideoStep == OTHER_AD_SHOW) {
            adVideoStep = ALL_AD_SHOW;
        }
        if ("1".equals(Utils.getConfigMapValStr("REMOVE_AD"))) {
            getAdCallBack().onFailed();
            return;
        }
        showVideoAD();
    }

    /**
     * 调用其他插屏
     */
    private boolean showOtherIntervalAd() {
        // Returns true only when otherAd was actually asked to show. If first-other is on but
        // otherAd is null, the step still becomes OTHER and false is returned, so the channel
        // attempt that follows moves the step to ALL.
        Log.i(TAG, "sh-ot-ad:" + adIntervalStep);
        if (!"1".equals(Constants.IS_OPEN_OTHER_AD)) {
            return false;
        }
        if (adIntervalStep == ALL_AD_SHOW) {
            return false;
        }
        if (adIntervalStep == AD_NOT_SHOW && "1".equals(Constants.IS_FIRST_OTHER_INTERSTITIAL_AD)) {
            adIntervalStep = OTHER_AD_SHOW;
            if (otherAd != null) {
                otherAd.showInterstitialAd();
                return true;
            }
        }
        if (adIntervalStep == CHANNEL_AD_SHOW) {
            adIntervalStep = ALL_AD_SHOW;
            if (otherAd != null) {
                otherAd.showInterstitialAd();
                return true;
            }
        }
        return false;
    }

    /**
     * 调用其他banner
     */
    private boolean showOtherBannerAd() {
        if (!"1".equals(Constants.IS_OPEN_OTHER_AD)) {
            return false;
        }
        if (adBannerStep == ALL_AD_SHOW) {
            return false;
        }
        // Banner counterpart of showOtherIntervalAd with the same progression and return rule.
        if (adBannerStep == AD_NOT_SHOW && "1".equals(Constants.IS_FIRST_OTHER_BANNER_AD)) {
            adBannerStep = OTHER_AD_SHOW;
            if (otherAd != null) {
                otherAd.showBanner();
                return true;
            }
        }
        if (adBannerStep == CHANNEL_AD_SHOW) {
            adBannerStep = ALL_AD_SHOW;
            if (otherAd != null) {
                otherAd.showBanner();
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏banner
     */
    public void dismissBanner() {
    }

    /**
     * Hides the other SDK's banner first, then the channel banner through the dismissBanner hook.
     */
    public void dismissAllBanner() {
        if(otherAd != null){
            otherAd.dismissBanner();
        }
        dismissBanner();
    }

    /**
     * 调用其他激励视频广告
     */
    private boolean showOtherVideoAd() {
        // Unlike interstitials and banners, there is no IS_OPEN_OTHER_AD check here; a missing
        // otherAd alone stops the other source. At ALL, failure is reported here before returning
        // false.
        if (adVideoStep == ALL_AD_SHOW) {
            getAdCallBack().onFailed();
            return false;
        }
        if (adVideoStep == AD_NOT_SHOW && "1".equals(Constants.IS_FIRST_OTHER_VIDEO_AD)) {
            adVideoStep = OTHER_AD_SHOW;
            if (otherAd != null) {
                otherAd.showRewardVideoAd();
                return true;
            }
        }
        if (adVideoStep == CHANNEL_AD_SHOW) {
            adVideoStep = ALL_AD_SHOW;
            if (otherAd != null) {
                otherAd.showRewardVideoAd();
                return true;
            }
            getAdCallBack().onFailed();
        }
        return false;
    }

    /**
     * The shared inner callback; reporting ad results through it is what drives the fallback
     * between sources.
     */
    public InnerAdCallBack getAdCallBack() {
        return adCallBack;
    }
}
