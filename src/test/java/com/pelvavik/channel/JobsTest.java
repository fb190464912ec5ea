/*
 * Robolectric tests that drive the channel layer through the calls a game makes, one test per job.
 * Most tests first call start(), which puts the Umeng key into the app's metadata and then runs
 * initApplication and initSdk. The ad and billing libraries are the classes in the stubs folder:
 * ads are placeholder views, found on the window by their text, and payment answers unpaid unless
 * a test puts PaidGameCenterSDK in place. Statics such as the channel singleton, the config and
 * the banner timer are reset by ChannelTestBase after each test. Library singletons that a test
 * replaces are put back by that test in a finally block.
 */
package com.pelvavik.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.oppo.mobad.api.MobAdManager;
import com.pelvavik.channel.common.ChannelSdkInterface;
import com.pelvavik.channel.common.ExistCallBack;
import com.pelvavik.channel.sdk.ChannelPay;
import com.pelvavik.channel.sdk.OppoChannelPay;
import com.pelvavik.channel.util.Utils;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** One test for each job of the channel layer, from the game's calls. */
public class JobsTest extends ChannelTestBase {

    /** Plays the game's part: its manifest gives the Umeng app key, and the game starts the layer. */
    private void start() throws Exception {
        // The shadow package manager serves this mutable PackageInfo, so metadata written here is
        // what the app sees when it reads its own meta-data.
        PackageInfo game = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        game.applicationInfo.metaData = new Bundle();
        game.applicationInfo.metaData.putString("UMENG_APPKEY", "5f881b4e3be2aae22be5f039");
        // The same order a game uses: initApplication first, then initSdk.
        channel.initApplication(activity.getApplication());
        channel.initSdk();
    }

    @Test
    public void createsTheConfiguredChannelAndRetriesANameThatDoesNotLoad() throws Exception {
        // The shipped config names ChannelPay, and the no-argument getter returns the same
        // instance that getInstance(activity) built.
        assertEquals(ChannelPay.class, channel.getClass());
        assertSame(channel, ChannelSdkInterface.getInstance());

        // Clears the singleton so that the next getInstance builds from the config again.
        setStatic(ChannelSdkInterface.class, "channelSdkInterface", null);
        config().setProperty("M_CCLS", "com.pelvavik.channel.sdk.NoSuchChannel");
        // A class name that does not load gives null and stores no instance.
        assertNull(ChannelSdkInterface.getInstance(activity));
        config().setProperty("M_CCLS", ChannelPay.class.getName());
        // The no-argument getter then builds from the corrected name, so the failed load was not
        // kept.
        assertEquals(ChannelPay.class, ChannelSdkInterface.getInstance().getClass());
    }

    @Test
    public void startInitialisesUmengTheOtherSdkTheGameCenterAndTheAds() throws Exception {
        start();

        assertTrue(UMConfigure.getInitStatus());
        assertNotNull(get(ChannelSdkInterface.class, channel, "otherAd"));
        assertEquals(Utils.getConfigMapValStr("APP_SECRET"), get(GameCenterSDK.class, null, "appSecret"));
        assertNotNull(get(OppoChannelPay.class, channel, "mInterstitialAd"));
        // isReady is called reflectively because the test holds the video ad only as an Object.
        Object video = get(OppoChannelPay.class, channel, "mRewardVideoAd");
        assertTrue((Boolean) video.getClass().getMethod("isReady").invoke(video));
        // The first banner comes from the Timer thread; this is possible at once because
        // ChannelTestBase zeroed refreshBannerTime.
        awaitBanner();
    }

    @Test
    public void interstitialFallsFromTheOtherSdkToTheChannelAndAClickSucceedsOnce() throws Exception {
        start();
        RecordingAdCallBack cb = new RecordingAdCallBack();

        // adsw 1 asks for an interstitial. In these tests 2 is the reward video, 3 is a banner and
        // -3 hides the banner.
        channel.showAD(cb, 1);
        // Runs the main-looper tasks that are due now, which include adding the close handle.
        idle();

        // The other SDK has no ad here, so the view on the window is the channel's placeholder
        // interstitial.
        View ad = ad("INTERSTITIAL AD");
        assertNotNull(ad);
        assertNotNull("close handle over the ad", find("关闭"));
        // A click followed by a close still counts as one success.
        ad.performClick();
        find(ad, "CLOSE").performClick();
        assertEquals("reported once per showing", 1, cb.successes);
        assertEquals(0, cb.failures);
        assertNull(ad("INTERSTITIAL AD"));

        // pauseGame shows an interstitial right away, with no looper turn, although one was just
        // shown.
        channel.pauseGame();
        assertNotNull(ad("INTERSTITIAL AD"));
    }

    @Test
    public void rewardVideoPlayedToItsEndSucceeds() throws Exception {
        start();
        RecordingAdCallBack cb = new RecordingAdCallBack();

        channel.showAD(cb, 2);
        assertNotNull(ad("REWARD VIDEO"));
        // 14 s of looper time pass with no reward; the next second brings it, so the reward lands
        // after 14 s and by 15 s.
        idleFor(14000);
        assertEquals(0, cb.successes);
        idleFor(1000);
        assertEquals(1, cb.successes);

        // Closing after the reward neither repeats the success nor counts as a failure.
        closeAd("REWARD VIDEO");
        assertEquals("rewarded once", 1, cb.successes);
        assertEquals(0, cb.failures);
    }

    @Test
    public void bannerShowsWithChannelPayParamsAndTheTimerRefreshesIt() throws Exception {
        start();
        View first = awaitBanner();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) first.getLayoutParams();
        // These are the gravity and width that AdUtils.getLayoutParams sets.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, params.width);
        // The banner sits directly on the decor view, not inside a container.
        assertSame(activity.getWindow().getDecorView(), first.getParent());

        channel.showAD(new RecordingAdCallBack(), 3);
        // Runs the timer task on this thread. Soon after a show it leaves the same view, because
        // the banner time has not yet passed.
        bannerTick();
        assertSame("not refreshed before the banner time", first, ad("BANNER AD"));

        // Zeroing the stored refresh time makes the next tick due: it puts on a new banner view
        // and takes the old one off.
        setStatic(OppoChannelPay.class, "refreshBannerTime", 0L);
        bannerTick();
        View second = ad("BANNER AD");
        assertNotNull(second);
        assertNotSame(first, second);
        assertNull(first.getParent());
    }

    @Test
    public void hidingTheBannerStopsTheRefreshAndTakesItOff() throws Exception {
        start();
        View banner = awaitBanner();

        // Hiding takes the view off and also clears the static Timer and its task, so no refresh
        // thread is left running.
        channel.showAD(new RecordingAdCallBack(), -3);

        assertNull(banner.getParent());
        assertNull(get(OppoChannelPay.class, null, "mTimer"));
        assertNull(get(OppoChannelPay.class, null, "mTimerTask"));
    }

    /** The billing stand-in answers unpaid; this test alone puts a paying one in its place. */
    static class PaidGameCenterSDK extends GameCenterSDK {
        /**
         * The last order received, kept so the test can read its amount and name.
         */
        PayInfo paid;

        @Override
        public void doSinglePay(android.app.Activity activity, PayInfo payInfo, SinglePayCallback callback) {
            paid = payInfo;
            callback.onSuccess("paid");
        }
    }

    @Test
    public void payChargesTheConfiguredGoodsAtTheIndexInFen() throws Exception {
        start();
        GameCenterSDK unpaid = GameCenterSDK.getInstance();
        PaidGameCenterSDK paidSdk = new PaidGameCenterSDK();
        // Replaces the static singleton by reflection. ChannelTestBase does not reset it, hence
        // the finally block below.
        setStatic(GameCenterSDK.class, "gameCenterSDK", paidSdk);
        try {
            RecordingPayCallBack cb = new RecordingPayCallBack();
            // Index 0 of the shipped goods config costs 600 fen, that is 6 yuan; index 2 costs
            // 3000 fen.
            channel.doChannelPay(0, cb);
            // The value is read reflectively because this PayInfo class has no getters; the 600 is
            // boxed and compared with the boxed field value.
            assertEquals(600, get(PayInfo.class, paidSdk.paid, "amount"));
            assertEquals("60钻石", get(PayInfo.class, paidSdk.paid, "productName"));

            channel.doChannelPay(2, cb);
            assertEquals(3000, get(PayInfo.class, paidSdk.paid, "amount"));
            assertEquals("去除广告", get(PayInfo.class, paidSdk.paid, "productName"));
            assertEquals(2, cb.successes);
            assertEquals(0, cb.failures);
        } finally {
            setStatic(GameCenterSDK.class, "gameCenterSDK", unpaid);
        }
    }

    @Test
    public void payStatusReachesTheGameThroughItsHandlerOnly() {
        // Sent before any handler is set: it is dropped without an error and is not delivered
        // later, so only one message arrives below.
        channel.sendPayHandlerMsg(1, 0, "lost");
        final List<Message> received = new ArrayList<>();
        channel.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message because the looper recycles the original once handleMessage
                // returns.
                received.add(Message.obtain(msg));
            }
        });

        // The payment index goes in as payIdx and the charge code as chargeCode, both in the
        // message's data Bundle.
        channel.sendPayHandlerMsg(2, 1, "goods_002");
        idle();

        assertEquals(1, received.size());
        assertEquals(2, received.get(0).what);
        assertEquals(1, received.get(0).getData().getInt("payIdx"));
        assertEquals("goods_002", received.get(0).getData().getString("chargeCode"));
    }

    static class RecordingMobAdManager extends MobAdManager {
        final List<String> events;

        RecordingMobAdManager(List<String> events) {
            this.events = events;
        }

        @Override
        public void exit(Context context) {
            // Records whether the Activity was already finishing when the ads exited, which shows
            // that finish came first.
            events.add(((android.app.Activity) context).isFinishing() ? "finished, ads exit" : "ads exit");
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void exitFinishesExitsTheAdsTellsTheGameThenEndsTheProcess() throws Exception {
        start();
        final List<String> events = new ArrayList<>();
        MobAdManager ads = MobAdManager.getInstance();
        setStatic(MobAdManager.class, "mobAdManager", new RecordingMobAdManager(events));
        SecurityManager previous = System.getSecurityManager();
        // An empty checkPermission allows everything else, including putting the previous manager
        // back. checkExit records the status and throws, so System.exit unwinds to this test
        // instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                events.add("System.exit(" + status + ")");
                throw new SecurityException("exit");
            }
        });
        try {
            // The stub GameCenterSDK.onExit calls exitGame at once, as if the player had
            // confirmed.
            channel.exit(new ExistCallBack() {
                @Override
                public void exit() {
                    events.add("game exit");
                }
            });
            fail("System.exit was not called");
        } catch (SecurityException expected) {
            // Expected order: finish, then the ads exit, then the game's hook, then exit status 0.
            assertEquals("[finished, ads exit, game exit, System.exit(0)]", events.toString());
        } finally {
            System.setSecurityManager(previous);
            setStatic(MobAdManager.class, "mobAdManager", ads);
        }
    }

    @Test
    public void lifecycleHidesTheNavigationBarAndDestroyReleasesTheAds() throws Exception {
        start();
        View banner = awaitBanner();
        channel.showAD(new RecordingAdCallBack(), 1);
        idle();
        View interstitial = ad("INTERSTITIAL AD");
        View decor = activity.getWindow().getDecorView();
        // Clears the flags so that the next assertion proves onResume sets them.
        decor.setSystemUiVisibility(0);

        channel.onResume();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility());
        channel.onPause();
        channel.onDestroy();

        // After onDestroy the interstitial and the banner are off the window and the banner Timer
        // is gone.
        assertNull(interstitial.getParent());
        assertNull(banner.getParent());
        assertNull(get(OppoChannelPay.class, null, "mTimer"));
    }

    @Test
    public void switchesAreTheConfigValues() throws Exception {
        // Shipped values: REMOVE_AD is "0" and IS_AUTO_VIDEO parses to 0.
        assertEquals("0", channel.getIsRemoveAd());
        assertEquals(Utils.getConfigMapValStr("IS_AB"), ChannelSdkInterface.getIsAB());
        assertEquals(0, ChannelSdkInterface.getIsAutoVideo());

        config().setProperty("REMOVE_AD", "1");
        // Calling getInstance(activity) again on the existing instance picks up the changed
        // REMOVE_AD.
        ChannelSdkInterface.getInstance(activity);
        assertEquals("1", channel.getIsRemoveAd());
    }

    @Test
    public void hideNavKeySetsImmersiveStickyOnAnActivityAndIgnoresAnythingElse() {
        ChannelSdkInterface.hideNavKey(activity);
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                activity.getWindow().getDecorView().getSystemUiVisibility());

        // A null and a non-Activity Context return without throwing; the test passes by not
        // failing here.
        ChannelSdkInterface.hideNavKey(null);
        ChannelSdkInterface.hideNavKey(activity.getApplication());
    }
}
