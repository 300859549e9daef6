/*
 * Draws the layer over a video player: a cover image while nothing plays, a full-screen button
 * once playback begins, and a tap anywhere that starts or pauses playback. The player links itself
 * through setVideoPlayer when setController hands it this view. It then pushes each state into
 * onStateChanged, which switches the cover and button and forwards play or pause to the
 * OnPlayListener. The time of the last tap-start is kept so that a pause can be logged with how
 * long playback ran.
 */
package ctrip.android.tour.business.component.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.tour.util.image.CTTourImageLoader;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils;

/**
 * The layer over a TourVideoPlayer: the cover image before playback, and a tap area that plays
 * or pauses. Play and pause are reported to the OnPlayListener.
 */
public class TourVideoController extends FrameLayout {

    /**
     * onStateChanged calls play for the preparing, playing and buffering-playing states, and pause
     * for every other state.
     */
    public interface OnPlayListener {
        void play();

        void pause();
    }

    /**
     * Passed on to the pause tracking log in onStateChanged.
     */
    private final VacationDetailPresenter presenter;
    private final ImageView coverImage;
    private final TextView fullScreenButton;
    /**
     * Set by the player in setController; until then, taps and the full-screen button return at
     * once.
     */
    private TourVideoPlayer videoPlayer;
    private OnPlayListener onPlayListener;
    /**
     * The address the player reads when it opens its MediaPlayer; while it is null, a start
     * prepares nothing.
     */
    private String url;
    /**
     * Set only in togglePlay when a tap starts playback.
     */
    private long startTime;

    public TourVideoController(Context context, VacationDetailPresenter presenter) {
        super(context);
        this.presenter = presenter;
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullScreenButton = new TextView(context);
        fullScreenButton.setText("全屏");
        fullScreenButton.setTextColor(Color.WHITE);
        fullScreenButton.setPadding(20, 20, 20, 20);
        // Hidden until onStateChanged reports a playing state.
        fullScreenButton.setVisibility(GONE);
        addView(fullScreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        // Switches the player between the activity's content view and its own parent; the player
        // keeps track of which one it is in.
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer == null) {
                    return;
                }
                if (videoPlayer.isFullScreen()) {
                    videoPlayer.exitFullScreen();
                } else {
                    videoPlayer.enterFullScreen();
                }
            }
        });
        // A tap on the layer outside the button toggles playback, because the button takes its own
        // clicks.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
    }

    void setVideoPlayer(TourVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    public void setImage(String imageUrl) {
        CTTourImageLoader.displayImage(imageUrl, coverImage);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.onPlayListener = listener;
    }

    private void togglePlay() {
        if (videoPlayer == null) {
            return;
        }
        // A buffering stall during playback counts as playing, so a tap during the stall pauses
        // instead of starting again.
        if (videoPlayer.isPlaying() || videoPlayer.isBuffering()) {
            videoPlayer.pause();
        } else {
            // The player's start resumes from a pause or completion, and prepares the address when
            // the player is idle or in error.
            startTime = System.currentTimeMillis();
            videoPlayer.start();
        }
    }

    /**
     * Called by the player on each state change.
     */
    void onStateChanged(int state) {
        switch (state) {
            // Preparing already hides the cover and shows the button, before the first frame
            // arrives.
            case TourVideoPlayer.STATE_PREPARING:
            case TourVideoPlayer.STATE_PLAYING:
            case TourVideoPlayer.STATE_BUFFERING_PLAYING:
                coverImage.setVisibility(GONE);
                fullScreenButton.setVisibility(VISIBLE);
                if (onPlayListener != null) {
                    onPlayListener.play();
                }
                break;
            case TourVideoPlayer.STATE_PAUSED:
            case TourVideoPlayer.STATE_BUFFERING_PAUSED:
                // The time since the last tap-start is logged: a start at 10000 ms and a pause at
                // 25000 ms log 15000. The cover stays hidden.
                VacationTrackingUtils.logVideoPauseExpose(presenter, System.currentTimeMillis() - startTime);
                if (onPlayListener != null) {
                    onPlayListener.pause();
                }
                break;
            // Idle, completed and error bring the cover back and hide the button.
            default:
                coverImage.setVisibility(VISIBLE);
                fullScreenButton.setVisibility(GONE);
                if (onPlayListener != null) {
                    onPlayListener.pause();
                }
                break;
        }
    }
}
