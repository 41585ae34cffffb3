// Stand-in for me.lanmezo.social.PlatformConfig (unserved WeChat share SDK wrapper): keeps the WeChat app id.
package me.lanmezo.social;

public final class PlatformConfig {
    private static String weixinAppId;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId) {
        weixinAppId = appId;
    }
}
