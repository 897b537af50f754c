/*
 * Plays a muted video ad on a TextureView, always from a local file URI. Once the texture's
 * surface exists, initMediaPlayer creates the player, and loadVideo looks the URL up in
 * AssetCache. On a miss, requestVideoCache asks VideoCacheManager, and its callback stores the
 * file URI. startPlayback moves playbackState along: idle prepares the player asynchronously,
 * onPrepared fits the texture and calls startPlayback again, and a prepared or paused player
 * either starts or seeks, with seek completion starting it. The resumed flag, set by pauseVideo
 * and resumeVideo, decides whether cache and prepare callbacks start playback. When the surface is
 * destroyed, releasePlayer frees the player and surface and returns to idle.
 */
package app.nativevideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.adfly.sdk.AdModel;
import com.adfly.sdk.R;

import app.offline.AssetCache;
import app.offline.VideoCacheManager;

import java.io.File;

/**
 * To load video and show it.
 *
 */
public class SplashVideoView extends FrameLayout implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener {

    /**
     * onLayout compares against STATE_PREPARED with >=, so prepared, playing, paused and completed
     * count as having a known video size, while error, idle and preparing do not.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 7;

    public final AdModel.VideoInfo videoInfo;
    /**
     * Holds the remote URL, local URI, saved position and completed flag; startPlayback reads the
     * position when deciding to seek.
     */
    public final app.media.VideoPlaybackState playerState;

    public TextureView textureView;
    public MediaPlayer mediaPlayer;
    public Surface surface;
    public ProgressBar progressBar;

    public int playbackState;
    public int viewWidth;
    public int viewHeight;
    /**
     * True from the start, so a new view begins playing as soon as the file is cached and
     * prepared, without a resumeVideo call.
     */
    public boolean resumed = true;

    /**
     * Kept as a field so that requestVideoCache and releasePlayer can remove this same instance.
     */
    public final VideoCacheManager.CacheCallback cacheCallback = new VideoCacheManager.CacheCallback() {

        @Override
        public void onFailed(String originUrl) {
            // On failure the spinner is only hidden; nothing here tries again.
            progressBar.setVisibility(GONE);
        }

        @Override
        public void onCached(String originUrl, String cacheRelativePath) {
            // Turns the cached path into a file URI. Playback starts now only if resumed;
            // otherwise a later resumeVideo finds the local URI and goes on from there.
            String localUri = Uri.fromFile(new File(cacheRelativePath)).toString();
            playerState.setLocalUri(localUri);
            if (resumed) {
                startPlayback();
            }
        }
    };

    public SplashVideoView(Context context, AdModel.VideoInfo videoInfo) {
        super(context);
        this.videoInfo = videoInfo;

        playerState = new app.media.VideoPlaybackState();
        if (playerState.isCompleted()) {
            // The last playback ran to completion.
            playerState.setCompleted(false);
            playerState.setPosition(0);
        }
        playbackState = STATE_IDLE;
        // loadVideo and startPlayback both need this URL to be set before they do anything.
        playerState.setUrl(videoInfo.getVideoUrl());

        initViews();
    }

    public final void startPlayback() {
        if (mediaPlayer == null) {
            Log.e("SplashVideoView", "media player is null");
            return;
        }
        // The checks run in order: a player is needed first; without a local URI, caching is
        // requested and onCached calls this method again.
        if (TextUtils.isEmpty(playerState.getUrl())) {
            Log.e("SplashVideoView", "url can not be null");
            return;
        }
        if (TextUtils.isEmpty(playerState.getLocalUri())) {
            requestVideoCache();
            return;
        }
        switch (playbackState) {
            case STATE_PREPARED:
            case STATE_PAUSED:
                if (!playerState.isCompleted()) {
                    if (mediaPlayer == null || mediaPlayer.isPlaying()) {
                        return;
                    }
                    // If the player is within 1 s of the saved position it starts directly;
                    // otherwise it seeks there and onSeekComplete starts it. For example, a saved
                    // 5000 ms with a current 4300 ms gives a drift of 700 and starts; a current
                    // 0 ms gives a seek to 5000.
                    long drift = Math.abs(mediaPlayer.getCurrentPosition() - playerState.getPosition());
                    if (drift < 1_000) {
                        startPlayer();
                        return;
                    }
                }
                // Reached when the saved run had completed or the drift is 1 s or more; the seek's
                // completion listener then starts the player.
                mediaPlayer.seekTo((int) playerState.getPosition());
                return;
            // After a run completes, the completed flag is set and nothing happens; if the flag
            // has been cleared, the player seeks to the saved position and restarts.
            case STATE_COMPLETED:
                if (playerState.isCompleted()) {
                    return;
                }
                mediaPlayer.seekTo((int) playerState.getPosition());
                return;
            case STATE_IDLE:
                try {
                    // The state is set before prepareAsync, so calls made during preparation fall
                    // into the no-op branch until onPrepared.
                    playbackState = STATE_PREPARING;
                    mediaPlayer.setDataSource(playerState.getLocalUri());
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case STATE_PREPARING:
            default:
                break;
        }
    }

    public final void initMediaPlayer(SurfaceTexture surfaceTexture) {
        // Only one player per view; when a player already exists, a new surface does not create
        // another.
        if (mediaPlayer != null) {
            return;
        }
        // The surface is kept in a field so releasePlayer can release it with the player.
        this.surface = new Surface(surfaceTexture);
        this.mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // The spinner shows while buffering and hides when buffering ends or the first
                    // frame renders.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        progressBar.setVisibility(VISIBLE);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        progressBar.setVisibility(GONE);
                    } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        progressBar.setVisibility(GONE);
                    }
                    return true;
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("SplashVideoView", "onError what = " + what);
                    playbackState = STATE_ERROR;
                    // Returning false makes MediaPlayer call the completion listener next, which
                    // sets STATE_COMPLETED and the completed flag.
                    return false;
                }
            });
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    // Every seek from startPlayback ends here, so seeking always leads to playback
                    // starting.
                    startPlayer();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playbackState = STATE_COMPLETED;
                    playerState.setCompleted(true);
                    // Saves the end position and the completed flag; later startPlayback calls in
                    // STATE_COMPLETED then return without doing anything.
                    playerState.setPosition(mp.getCurrentPosition());
                }
            });
            // Zero volume on both channels keeps the video muted.
            mediaPlayer.setVolume(0.0f, 0.0f);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void requestVideoCache() {
        progressBar.setVisibility(VISIBLE);
        // Removes this view's callback for the URL before load registers it again.
        VideoCacheManager.getInstance().removeCallback(videoInfo.getVideoUrl(), cacheCallback);
        VideoCacheManager.getInstance().load(getContext(), videoInfo.getVideoUrl(), cacheCallback);

    }

    public final void initViews() {
        // Screen size is used until the first onLayout supplies the real size.
        viewWidth = getResources().getDisplayMetrics().widthPixels;
        viewHeight = getResources().getDisplayMetrics().heightPixels;

        inflate(getContext(), R.layout.adfly_nativead_video_view, this);
        progressBar = findViewById(R.id.progress);
        textureView = findViewById(R.id.texture_view);

        // The completion and sound switch views are not used here.
        findViewById(R.id.video_completion).setVisibility(GONE);
        findViewById(R.id.soundswitch_icon).setVisibility(GONE);

        textureView.setSurfaceTextureListener(this);

        // The surface may already exist, in which case setup and loading happen now, whatever
        // resumed is; otherwise onSurfaceTextureAvailable handles them.
        if (textureView.isAvailable()) {
            initMediaPlayer(textureView.getSurfaceTexture());
            loadVideo();
        }
    }

    public final void startPlayer() {
        playbackState = STATE_PLAYING;
        mediaPlayer.start();
    }

    public void pauseVideo() {
        resumed = false;
        // Only a playing player is paused. Clearing resumed also stops later cache or prepare
        // callbacks from starting playback.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playbackState = STATE_PAUSED;
            mediaPlayer.pause();
        }
    }

    public void resumeVideo() {
        resumed = true;
        startPlayback();
    }

    public final void loadVideo() {
        String videoUrl = playerState.getUrl();
        if (videoUrl == null) {
            return;
        }
        // A null file means the video is not cached yet, so the cache manager download path is
        // taken.
        File file = AssetCache.getInstance(getContext().getApplicationContext()).getFile(videoUrl);
        if (file != null) {
            String localUri = Uri.fromFile(file).toString();
            playerState.setLocalUri(localUri);
            startPlayback();
        } else {
            // Load video
            requestVideoCache();
        }
    }

    public final void updateAspectRatio() {
        // Fits the video inside the view and centers it. A 1920x1080 video (1.78) in a 1080x1920
        // view (0.5625) is wider, so it gets 1080x607; a 720x1280 video (0.5625) in a 1080x1080
        // view gets 607x1080.
        float videoAspectRatio = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
        float viewAspectRatio = (float) viewWidth / viewHeight;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        if (videoAspectRatio > viewAspectRatio) {
            params.width = viewWidth;
            params.height = (int) (params.width / videoAspectRatio);
        } else {
            params.width = (int) (viewHeight * videoAspectRatio);
            params.height = viewHeight;
        }
        params.gravity = Gravity.CENTER;
        textureView.setLayoutParams(params);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // The texture is refit only when the size really changes and the player already knows the
        // video's dimensions.
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width;
            viewHeight = height;
            if (playbackState >= STATE_PREPARED) {
                updateAspectRatio();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Fits the texture, then marks the player prepared, so the startPlayback below takes the
        // prepared branch; with a saved position of 0 the drift is 0 and the player starts
        // directly.
        updateAspectRatio();
        playbackState = STATE_PREPARED;
        if (resumed) {
            startPlayback();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        initMediaPlayer(surface);
        // Unlike initViews, this loads only when resumed; otherwise a later resumeVideo reaches
        // startPlayback, which finds no local URI and requests the cache.
        if (resumed) {
            loadVideo();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releasePlayer();
        // True lets the TextureView release the SurfaceTexture; nothing here reuses it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                // stop is wrapped because it can throw in some player states, and release must
                // still run after it.
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }

        // Back to idle with the callback removed, so a later surface creates a new player, and
        // startPlayback prepares it again with the local URI still stored.
        playbackState = STATE_IDLE;
        VideoCacheManager.getInstance().removeCallback(videoInfo.getVideoUrl(), cacheCallback);
    }
}
