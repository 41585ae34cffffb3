// Stand-in for me.lanmezo.video.CommonController (unserved player library): cover image, title and a
// play/pause button over a VideoPlayer.
package me.lanmezo.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonController extends FrameLayout {
    private final ImageView cover;
    private final TextView title;
    private final ImageView button;
    private VideoPlayer player;
    private boolean playing;

    public CommonController(Context context) {
        super(context);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        button = new ImageView(context);
        button.setImageResource(android.R.drawable.ic_media_play);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        button.setOnClickListener(v -> {
            if (playing) {
                player.pause();
            } else {
                player.play();
            }
        });
    }

    public ImageView imageView() {
        return cover;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    void setPlayer(VideoPlayer videoPlayer) {
        player = videoPlayer;
    }

    // The cover stays hidden once playback has started.
    void showPlaying(boolean isPlaying) {
        playing = isPlaying;
        button.setImageResource(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (isPlaying) {
            cover.setVisibility(View.GONE);
        }
    }
}
