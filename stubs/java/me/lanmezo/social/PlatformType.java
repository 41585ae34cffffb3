// Stand-in for me.lanmezo.social.PlatformType (unserved WeChat share SDK wrapper): the share targets.
package me.lanmezo.social;

public enum PlatformType {
    WEIXIN,
    WEIXIN_CIRCLE
}
