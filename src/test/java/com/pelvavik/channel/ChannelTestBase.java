package com.pelvavik.channel;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvavik.channel.common.ChannelAdCallBack;
import com.pelvavik.channel.common.ChannelPayCallBack;
import com.pelvavik.channel.common.ChannelSdkInterface;
import com.pelvavik.channel.sdk.OppoChannelPay;
import com.pelvavik.channel.util.Constants;
import com.pelvavik.channel.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Properties;

/**
 * A game's Activity under Robolectric, the channel layer that the shipped config names, and the
 * config and switches put back after each test. Statics live as long as the sandbox, so the
 * singleton and the banner loop are reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTestBase {
    protected Activity activity;
    protected ChannelSdkInterface channel;
    private Properties savedConfig;

    @Before
    public void createChannel() throws Exception {
        savedConfig = (Properties) config().clone();
        setStatic(OppoChannelPay.class, "refreshBannerTime", 0L);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel = ChannelSdkInterface.getInstance(activity);
    }

    @After
    public void dropChannel() throws Exception {
        channel.dismissBanner();
        setStatic(ChannelSdkInterface.class, "channelSdkInterface", null);
        config().clear();
        config().putAll(savedConfig);
        for (Field f : Constants.class.getFields()) {
            f.set(null, Utils.getConfigMapValStr(f.getName()));
        }
    }

    /** The loaded channel config, for tests that need another value than the shipped one. */
    protected static Properties config() throws Exception {
        return (Properties) get(Utils.class, null, "configMap");
    }

    protected static Object get(Class<?> type, Object owner, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    protected static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        set(type, null, name, value);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The view on the Activity's window that shows this word, or null. */
    protected TextView find(String word) {
        return find(activity.getWindow().getDecorView(), word);
    }

    protected static TextView find(View view, String word) {
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The stand-in ad showing this word: the view that carries the word and its close control. */
    protected View ad(String word) {
        TextView label = find(word);
        return label == null ? null : (View) label.getParent();
    }

    protected void closeAd(String word) {
        find(ad(word), "CLOSE").performClick();
    }

    /** Idles the main looper until the banner Timer thread's refresh has put a banner on. */
    protected View awaitBanner() throws InterruptedException {
        for (int i = 0; i < 300 && ad("BANNER AD") == null; i++) {
            Thread.sleep(10);
            idle();
        }
        View banner = ad("BANNER AD");
        assertNotNull("no banner on the window", banner);
        return banner;
    }

    /** Runs one tick of the banner refresh loop on this thread and handles what it sent. */
    protected void bannerTick() throws Exception {
        ((Runnable) get(OppoChannelPay.class, null, "mTimerTask")).run();
        idle();
    }

    protected static class RecordingAdCallBack extends ChannelAdCallBack {
        int successes;
        int failures;

        @Override
        public void onSuccess() {
            successes++;
        }

        @Override
        public void onFailed() {
            failures++;
        }
    }

    protected static class RecordingPayCallBack implements ChannelPayCallBack {
        int successes;
        int failures;

        @Override
        public void paySuccess() {
            successes++;
        }

        @Override
        public void payFail() {
            failures++;
        }
    }
}
