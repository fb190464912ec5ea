/*
 * Reads channel_config.properties from the classpath once, during class initialisation, into one
 * Properties that every getter reads. A missing file or a read error is only logged and leaves the
 * map empty, so every key then reads as "". The numeric getters parse on each call, so an absent
 * or non-numeric value throws NumberFormatException at the caller. REMOVE_AD is copied into its
 * field only by initRemoveAd, so getIsRemoveAd returns "0" until that call.
 */
package com.pelvavik.channel.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 渠道配置：从类路径上的 channel_config.properties 读取一次（UTF-8）。
 */
public class Utils {
    private static final String TAG = "ChannelSdkInterface";
    private static final String CONFIG_FILE = "channel_config.properties";

    /**
     * Filled by the first use of Utils, which includes the first read of any Constants field,
     * since Constants calls getConfigMapValStr.
     */
    private static final Properties configMap = loadConfig();
    private static String isRemoveAd = "0";

    private static Properties loadConfig() {
        Properties config = new Properties();
        try (InputStream in = Utils.class.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
            if (in == null) {
                Log.e(TAG, "渠道配置文件缺失：" + CONFIG_FILE);
            } else {
                config.load(new InputStreamReader(in, "UTF-8"));
            }
        } catch (IOException e) {
            Log.e(TAG, "读取渠道配置失败！", e);
        }
        return config;
    }

    /**
     * The value of a config key, or "" when the key is absent.
     */
    public static String getConfigMapValStr(String key) {
        return configMap.getProperty(key, "");
    }

    /**
     * The index-th item of a comma-separated config value.
     */
    public static String getConfigMapValStrArry(String key, int index) {
        // For example, "600, 1200 ,3000" with index 1 gives "1200". An index past the last item
        // throws ArrayIndexOutOfBoundsException; an absent key splits to one item, "".
        return getConfigMapValStr(key).split(",")[index].trim();
    }

    /**
     * 插屏广告的最小间隔，毫秒
     */
    public static long getAdIntervalTime() {
        // Parsed on every call, so a config change takes effect here at once.
        return Long.parseLong(getConfigMapValStr("AD_INTERVAL_TIME"));
    }

    /**
     * banner广告的刷新间隔，毫秒
     */
    public static long getAdBannerTime() {
        return Long.parseLong(getConfigMapValStr("AD_BANNER_TIME"));
    }

    /**
     * A snapshot: later config changes show in getIsRemoveAd only after this runs again.
     */
    public static void initRemoveAd() {
        isRemoveAd = getConfigMapValStr("REMOVE_AD");
    }

    public static String getIsRemoveAd() {
        return isRemoveAd;
    }

    public static String getIsAB() {
        return getConfigMapValStr("IS_AB");
    }

    public static int getIsAutoVideo() {
        return Integer.parseInt(getConfigMapValStr("IS_AUTO_VIDEO"));
    }
}
