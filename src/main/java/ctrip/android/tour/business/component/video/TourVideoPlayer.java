/*
 * Plays one video address through a MediaPlayer that draws into a TextureView, with a
 * TourVideoController stacked above it in an inner container. From idle or error, start registers
 * this player with TourVideoPlayerManager, which releases any other player, then adds the texture
 * and opens a MediaPlayer on the controller's URL. From a pause or completion, start resumes
 * instead. The MediaPlayer callbacks move the state, and setState pushes each change to the
 * controller. The surface and the MediaPlayer can appear in either order, so whichever comes
 * second attaches the surface. Full screen moves this view into the activity's content view and
 * back, and release tears everything down to idle.
 */
package ctrip.android.tour.business.component.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A video view: a texture the MediaPlayer draws into, with its controller laid over it.
 * States: idle, preparing, playing, paused, buffering, buffering-paused, completed, error.
 */
public class TourVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    /**
     * pause and restart map playing to paused and buffering-playing to buffering-paused, and back
     * again.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_BUFFERING_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PAUSED = 5;
    public static final int STATE_COMPLETED = 6;

    private int state = STATE_IDLE;
    /**
     * Holds the texture at index 0 with the controller above it, so moving this view moves both.
     */
    private FrameLayout container;
    private TextureView textureView;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private TourVideoController controller;
    private boolean fullScreen;
    /**
     * Saved by enterFullScreen; exitFullScreen re-adds the view to this parent with these params.
     */
    private ViewGroup normalParent;
    private ViewGroup.LayoutParams normalParams;

    public TourVideoPlayer(Context context) {
        this(context, null);
    }

    public TourVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setController(TourVideoController controller) {
        // Replaces any earlier controller. The new one is told the current state at once, so its
        // cover and button match a player that is already playing.
        if (this.controller != null) {
            container.removeView(this.controller);
        }
        this.controller = controller;
        controller.setVideoPlayer(this);
        container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.onStateChanged(state);
    }

    /**
     * Starts from idle (prepares the controller's URL) or resumes from a pause.
     */
    public void start() {
        // A completed player also goes through restart, which calls start on the finished
        // MediaPlayer without preparing it again.
        if (state == STATE_PAUSED || state == STATE_BUFFERING_PAUSED || state == STATE_COMPLETED) {
            restart();
            return;
        }
        // A second start while preparing, playing or buffering does nothing.
        if (state != STATE_IDLE && state != STATE_ERROR) {
            return;
        }
        TourVideoPlayerManager.instance().setCurrentPlayer(this);
        // The texture is made once and reused across starts; only release removes it.
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
            container.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        openMediaPlayer();
    }

    private void openMediaPlayer() {
        // Without a controller or an address this returns with the state unchanged, although the
        // manager has already taken this player as current.
        if (controller == null || controller.getUrl() == null) {
            return;
        }
        try {
            // An earlier MediaPlayer, for example one left after an error, is freed before a new
            // one is made.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback begins as soon as preparation ends.
                    mp.start();
                    setState(STATE_PLAYING);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setState(STATE_COMPLETED);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    setState(STATE_ERROR);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Buffering keeps track of a pause by the user: a pause during a stall gives
                    // buffering-paused, and the end of buffering then gives paused, not playing.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        setState(state == STATE_PAUSED ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        setState(state == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
                    }
                    return true;
                }
            });
            // When the texture is already available, the surface is attached now; otherwise
            // onSurfaceTextureAvailable attaches it.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setDataSource(controller.getUrl());
            // Preparing is reported before prepareAsync, so the controller hides the cover while
            // loading.
            setState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure during setup, such as a data source that is rejected, reports an error; a
            // later start then opens a new MediaPlayer.
            e.printStackTrace();
            setState(STATE_ERROR);
        }
    }

    public void restart() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        // Resuming from buffering-paused reports buffering-playing, so the stall still shows.
        setState(state == STATE_BUFFERING_PAUSED ? STATE_BUFFERING_PLAYING : STATE_PLAYING);
    }

    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        // pause acts only in the two playing states; in any other state it has no effect.
        if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (state == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    public void release() {
        // Leaving full screen first puts the view back in its own parent before the teardown.
        if (fullScreen) {
            exitFullScreen();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            container.removeView(textureView);
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        setState(STATE_IDLE);
    }

    private void setState(int newState) {
        // The state is stored before the controller is told, so the controller's calls to
        // isPlaying see the new value.
        state = newState;
        if (controller != null) {
            controller.onStateChanged(newState);
        }
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isBuffering() {
        return state == STATE_BUFFERING_PLAYING;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public boolean isBufferingPaused() {
        return state == STATE_BUFFERING_PAUSED;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Moves the player over the whole activity content.
     */
    public void enterFullScreen() {
        // An activity context is needed to find the content view, and a parent is needed to return
        // to. A call made while already in full screen does nothing.
        if (fullScreen || !(getContext() instanceof Activity) || !(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
        normalParent = (ViewGroup) getParent();
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        // The view carries its children along, so the texture and the controller move with it.
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullScreen = true;
    }

    /**
     * Puts the player back where it was. Returns true when it was full screen.
     */
    public boolean exitFullScreen() {
        if (!fullScreen) {
            return false;
        }
        ((ViewGroup) getParent()).removeView(this);
        // The saved params restore the size and place the view had before full screen.
        normalParent.addView(this, normalParams);
        fullScreen = false;
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surfaceTexture = texture;
        // The texture is kept so that release can free it; the Surface wraps it for the
        // MediaPlayer.
        surface = new Surface(texture);
        // Covers the case where the MediaPlayer was opened before the texture was ready.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Returns false while a texture is held, so the system leaves it to release to free;
        // returns true when none is held.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
