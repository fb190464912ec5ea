/*
 * Robolectric tests for the branches under the jobs: each ad type's switches, the removed-ad flag,
 * the interval between interstitials, the fallback between the channel and the other SDK, the
 * close handle, completion of the reward video, banner failure and refresh, and the ways payment
 * fails. Each test calls initSdk alone, without the Umeng setup. Each then changes Constants
 * fields or config values directly, and ChannelTestBase restores both afterwards.
 */
package com.pelvavik.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;

import com.pelvavik.channel.common.ChannelSdkInterface;
import com.pelvavik.channel.sdk.OppoChannelPay;
import com.pelvavik.channel.util.Constants;

import org.junit.Test;

/** The rules the jobs rest on: the ad fallback chains, their switches, and the pay branches. */
public class RulesTest extends ChannelTestBase {

    /**
     * idle runs only the tasks that are due now; a step on a delay needs idleFor.
     */
    private RecordingAdCallBack show(int adsw) {
        RecordingAdCallBack cb = new RecordingAdCallBack();
        channel.showAD(cb, adsw);
        idle();
        return cb;
    }

    // Interstitial

    @Test
    public void interstitialFailsAtOnceWhenSwitchedOffRemovedOrTooSoon() throws Exception {
        channel.initSdk();
        // Each off switch fails the request at once, before any ad is shown.
        Constants.IS_OPEN_AD = "0";
        assertEquals(1, show(1).failures);
        Constants.IS_OPEN_AD = "1";
        Constants.IS_OPEN_INTERSTITIAL_AD = "0";
        assertEquals(1, show(1).failures);
        Constants.IS_OPEN_INTERSTITIAL_AD = "1";

        // Changing the config after initSdk is enough to make this request fail.
        config().setProperty("REMOVE_AD", "1");
        assertEquals(1, show(1).failures);
        assertNull(ad("INTERSTITIAL AD"));

        config().setProperty("REMOVE_AD", "0");
        RecordingAdCallBack tooSoon = show(1);
        assertEquals("the removed-ad attempt started the interval", 1, tooSoon.failures);
        assertNull(ad("INTERSTITIAL AD"));

        set(ChannelSdkInterface.class, channel, "showAdTime", 0L);
        // showAdTime was zeroed just above, so the interval passes. With REMOVE_AD on and the
        // other SDK off, the request still fails at once.
        Constants.IS_OPEN_OTHER_AD = "0";
        config().setProperty("REMOVE_AD", "1");
        assertEquals("the other SDK off ends the chain", 1, show(1).failures);
    }

    @Test
    public void closingTheChannelInterstitialTriesTheOtherSourceASecondLaterWhenSwitchedOn() throws Exception {
        channel.initSdk();
        // "0" puts the channel ahead of the other SDK. "1" makes closing the channel ad try the
        // other SDK.
        Constants.IS_FIRST_OTHER_INTERSTITIAL_AD = "0";
        Constants.IS_CLOSE_CNIAD_OPEN_OTHERIAD = "1";
        RecordingAdCallBack cb = show(1);
        assertNotNull("channel first", ad("INTERSTITIAL AD"));

        closeAd("INTERSTITIAL AD");
        // 999 ms after the close nothing has happened; at 1000 ms the other SDK is tried, and
        // because it has no ad the request fails.
        idleFor(999);
        assertEquals(0, cb.failures);
        idleFor(1);
        assertEquals("the other SDK had none", 1, cb.failures);
    }

    @Test
    public void closingTheInterstitialFailsTheRequestWhenTheNextSourceIsOff() throws Exception {
        channel.initSdk();
        RecordingAdCallBack cb = show(1);

        // With the shipped switches, a close fails the request at once and shows no further ad.
        closeAd("INTERSTITIAL AD");

        assertEquals(1, cb.failures);
        assertNull(ad("INTERSTITIAL AD"));
    }

    @Test
    public void closeHandleShowsOverTheAdUnlessFullScreenClickIsOff() throws Exception {
        channel.initSdk();
        RecordingAdCallBack cb = show(1);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View handle = find("关闭");
        // The handle was added to the decor view after the ad, so it has the higher index and is
        // drawn on top.
        assertTrue("over the ad", decor.indexOfChild(handle) > decor.indexOfChild(ad("INTERSTITIAL AD")));

        // A tap on the handle removes it and reports the close, which ends the request with a
        // failure.
        handle.performClick();
        assertNull(find("关闭"));
        assertEquals("a close ends the request", 1, cb.failures);

        // The handle's tap left the ad view up. With IS_FULL_SCREEN_CLICK off, pausing shows an
        // interstitial that gets no handle, even after the looper runs.
        ad("INTERSTITIAL AD").performClick();
        Constants.IS_FULL_SCREEN_CLICK = "0";
        channel.pauseGame();
        idle();
        assertNotNull(ad("INTERSTITIAL AD"));
        assertNull(find("关闭"));
    }

    // Reward video

    @Test
    public void rewardVideoClosedBeforeItsEndFails() throws Exception {
        channel.initSdk();
        RecordingAdCallBack cb = show(2);
        idleFor(5000);

        // Closed at 5 s, before the reward time; 20 s more bring no success, only the one failure.
        closeAd("REWARD VIDEO");
        idleFor(20000);

        assertEquals(0, cb.successes);
        assertEquals(1, cb.failures);
        assertNull(ad("REWARD VIDEO"));
    }

    @Test
    public void noReadyRewardVideoShowsNothing() throws Exception {
        // With an empty native position id no video is ready, and the request gets neither answer.
        config().setProperty("CHN_NATIVE_POSITION_ID", "");
        channel.initSdk();

        RecordingAdCallBack cb = show(2);
        idleFor(20000);

        assertNull(ad("REWARD VIDEO"));
        assertEquals(0, cb.successes + cb.failures);
    }

    // Banner

    @Test
    public void aFailedChannelBannerIsRemovedAndTheOtherSourceTried() throws Exception {
        // The startup banner is turned off so that only the requested banner runs. The empty
        // channel id makes the stub BannerAd fail its load.
        config().setProperty("INIT_SHOW_BANNER_AD", "0");
        config().setProperty("CHN_BANNER_POSITION_ID", "");
        Constants.IS_FIRST_OTHER_BANNER_AD = "0";
        channel.initSdk();

        RecordingAdCallBack cb = show(3);
        // Polls for up to 3 s, 300 turns of 10 ms, because the banner load runs on the Timer
        // thread.
        for (int i = 0; i < 300 && cb.failures == 0; i++) {
            Thread.sleep(10);
            idle();
        }

        assertEquals("the other SDK had none", 1, cb.failures);
        assertNull(ad("BANNER AD"));
    }

    @Test
    public void aClosedBannerIsNotRefreshedBeforeTheBannerTime() throws Exception {
        channel.initSdk();
        View banner = awaitBanner();

        closeAd("BANNER AD");
        assertNull(banner.getParent());
        // Even with the stored refresh time zeroed, the tick after a close puts no banner back.
        setStatic(OppoChannelPay.class, "refreshBannerTime", 0L);
        bannerTick();

        assertNull(ad("BANNER AD"));
    }

    // Pay

    @Test
    public void unpaidIsOnlyLoggedAndABadPriceThrows() throws Exception {
        channel.initSdk();
        RecordingPayCallBack cb = new RecordingPayCallBack();
        // The stub billing answers unpaid, which reaches neither callback.
        channel.doChannelPay(1, cb);
        assertEquals(0, cb.successes + cb.failures);

        // Index 1 now picks "twelve", so parsing the price throws out of doChannelPay before any
        // callback.
        config().setProperty("GOODS_PRICES", "600,twelve,3000");
        try {
            channel.doChannelPay(1, cb);
            fail("no NumberFormatException");
        } catch (NumberFormatException expected) {
            assertEquals(0, cb.successes + cb.failures);
        }
    }

    @Test
    public void withoutAChannelPayFails() {
        RecordingPayCallBack cb = new RecordingPayCallBack();
        // A plain ChannelSdkInterface, with no channel class behind it, fails the payment at once.
        new ChannelSdkInterface().doChannelPay(0, cb);
        assertEquals(1, cb.failures);
    }
}
