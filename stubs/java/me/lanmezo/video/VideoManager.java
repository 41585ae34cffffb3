// Stand-in for me.lanmezo.video.VideoManager (unserved player library): keeps the player that plays now.
package me.lanmezo.video;

public final class VideoManager {
    private static final VideoManager INSTANCE = new VideoManager();
    private VideoPlayer current;

    private VideoManager() {
    }

    public static VideoManager instance() {
        return INSTANCE;
    }

    void setCurrent(VideoPlayer player) {
        if (current != null && current != player) {
            current.pause();
        }
        current = player;
    }

    public void suspendVideoPlayer() {
        if (current != null) {
            current.pause();
        }
    }

    public void releaseVideoPlayer() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
