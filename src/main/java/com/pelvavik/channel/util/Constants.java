/*
 * Ad switches held as strings, each read once from the config key of the same name when the class
 * first loads. A later config change reaches a switch only when the switch is reassigned, as
 * ChannelTestBase does after each test. A key absent from the config leaves its switch as "",
 * which equals neither "1" nor "0".
 */
package com.pelvavik.channel.util;

/**
 * 广告开关（"1" 开，"0" 关），取自渠道配置中同名的项。不是 final：游戏可在运行时修改。
 */
public class Constants {
    public static String IS_OPEN_AD = Utils.getConfigMapValStr("IS_OPEN_AD");
    public static String IS_OPEN_OTHER_AD = Utils.getConfigMapValStr("IS_OPEN_OTHER_AD");
    public static String IS_OPEN_INTERSTITIAL_AD = Utils.getConfigMapValStr("IS_OPEN_INTERSTITIAL_AD");
    public static String IS_FIRST_OTHER_INTERSTITIAL_AD = Utils.getConfigMapValStr("IS_FIRST_OTHER_INTERSTITIAL_AD");
    public static String IS_FIRST_OTHER_BANNER_AD = Utils.getConfigMapValStr("IS_FIRST_OTHER_BANNER_AD");
    public static String IS_FIRST_OTHER_VIDEO_AD = Utils.getConfigMapValStr("IS_FIRST_OTHER_VIDEO_AD");
    public static String IS_CLOSE_CNIAD_OPEN_OTHERIAD = Utils.getConfigMapValStr("IS_CLOSE_CNIAD_OPEN_OTHERIAD");
    public static String IS_FULL_SCREEN_CLICK = Utils.getConfigMapValStr("IS_FULL_SCREEN_CLICK");
}
