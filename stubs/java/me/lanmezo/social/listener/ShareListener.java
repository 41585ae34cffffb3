// Stand-in for me.lanmezo.social.listener.ShareListener (unserved WeChat share SDK wrapper): share outcome.
package me.lanmezo.social.listener;

import me.lanmezo.social.PlatformType;

public interface ShareListener {
    void onComplete(PlatformType platformType);

    void onError(PlatformType platformType, String errMsg);

    void onCancel(PlatformType platformType);
}
