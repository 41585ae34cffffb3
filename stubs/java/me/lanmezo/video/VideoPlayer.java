// Stand-in for me.lanmezo.video.VideoPlayer (unserved player library): the framework's VideoView (a SurfaceView
// with android.media.MediaPlayer) under a CommonController; the video opens on the first play.
package me.lanmezo.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

public class VideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private CommonController controller;
    private String url;
    private Map<String, String> headers;
    private boolean opened;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnCompletionListener(mp -> showPlaying(false));
        videoView.setOnErrorListener((mp, what, extra) -> {
            opened = false;
            showPlaying(false);
            return false;
        });
    }

    // Only the framework's MediaPlayer is available, so every player type plays with it.
    public void setPlayerType(int playerType) {
    }

    public void setController(CommonController commonController) {
        if (controller != null) {
            removeView(controller);
        }
        controller = commonController;
        controller.setPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url, Map<String, String> headers) {
        release();
        this.url = url;
        this.headers = headers;
    }

    void play() {
        if (url == null) {
            return;
        }
        VideoManager.instance().setCurrent(this);
        if (!opened) {
            videoView.setVideoURI(Uri.parse(url), headers);
            opened = true;
        }
        videoView.start();
        showPlaying(true);
    }

    void pause() {
        videoView.pause();
        showPlaying(false);
    }

    void release() {
        videoView.stopPlayback();
        opened = false;
        showPlaying(false);
    }

    private void showPlaying(boolean playing) {
        if (controller != null) {
            controller.showPlaying(playing);
        }
    }
}
