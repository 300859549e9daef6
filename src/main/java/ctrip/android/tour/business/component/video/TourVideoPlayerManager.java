package ctrip.android.tour.business.component.video;

/**
 * Keeps the one video player that is playing, so pages can pause or release it.
 */
public class TourVideoPlayerManager {
    private static TourVideoPlayerManager sInstance;
    private TourVideoPlayer currentPlayer;

    private TourVideoPlayerManager() {
    }

    public static synchronized TourVideoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new TourVideoPlayerManager();
        }
        return sInstance;
    }

    public TourVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * A player that starts takes over: the previous one is released.
     */
    public void setCurrentPlayer(TourVideoPlayer player) {
        if (currentPlayer != player) {
            releaseVideoPlayer();
            currentPlayer = player;
        }
    }

    /**
     * Pauses the current player when it plays (the page went to the background).
     */
    public void suspendNiceVideoPlayer() {
        if (currentPlayer != null && (currentPlayer.isPlaying() || currentPlayer.isBuffering())) {
            currentPlayer.pause();
        }
    }

    public void releaseVideoPlayer() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }

    /**
     * Back leaves full screen first. Returns true when it did, so the page stays open.
     */
    public boolean onBackPressed() {
        if (currentPlayer != null && currentPlayer.isFullScreen()) {
            return currentPlayer.exitFullScreen();
        }
        return false;
    }
}
