/*
 * play creates a MediaPlayer and prepares it asynchronously. The prepared callback starts
 * playback, reports the start and begins a 250 ms tick on the main looper. Each tick reports
 * progress and any quartile crossed since the last tick. Completion or error cancels the tick. The
 * surface can appear before or after play, so both paths attach the display. The listener must be
 * set before play, because the callbacks call it without a null check.
 */
package com.taurusx.tax.td.adx.open;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import e.h.a.a.a.c.b_2;

import java.io.IOException;

/**
 * Plays a video URL and reports to its VideoListener: start, progress while playing, the 25, 50 and
 * 75 quartiles once each, completion, error, mute and unmute. A measurement session's media
 * events hear start, quartiles and completion.
 */
public class TaxInnerMediaView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * A 10 s video gets about 40 progress reports.
     */
    private static final long PROGRESS_INTERVAL_MS = 250;

    public interface VideoListener {
        void onVideoError();

        void onVideoStart();

        void onVideoComplete();

        void onVideoProgress(int current, int duration);

        void onVideoQuartile(int progressValue);

        void onVideoMute();

        void onVideoUnmute();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks cancels exactly the pending tick.
     */
    private final Runnable progressTick = this::onProgressTick;
    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private VideoListener listener;
    private e.h.a.a.a.c.p.b_2 mediaEvents;
    private int videoLength;
    /**
     * Quartiles already reported, from 0 to 3, so each one fires once.
     */
    private int quartilesSent;
    private boolean muted;

    public TaxInnerMediaView(Context context) {
        super(context);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface);
    }

    public void setVideoListener(VideoListener listener) {
        this.listener = listener;
    }

    public void setOmSession(b_2 session, e.h.a.a.a.c.p.b_2 mediaEvents) {
        this.mediaEvents = mediaEvents;
    }

    public void play(String url) {
        player = new MediaPlayer();
        if (surfaceHolder != null) {
            // If the surface is not ready yet, surfaceCreated attaches it later.
            player.setDisplay(surfaceHolder);
        }
        player.setOnPreparedListener(mp -> {
            // The duration in ms is read once here, and the ticks compare against it.
            videoLength = mp.getDuration();
            mp.start();
            listener.onVideoStart();
            if (mediaEvents != null) {
                // The second argument is volume: 0 when muted, 1 otherwise.
                mediaEvents.start(videoLength, muted ? 0 : 1);
            }
            handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
        });
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progressTick);
            if (mediaEvents != null) {
                mediaEvents.complete();
            }
            listener.onVideoComplete();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            handler.removeCallbacks(progressTick);
            listener.onVideoError();
            // Returning true marks the error as handled, so the completion callback does not run
            // after it.
            return true;
        });
        try {
            player.setDataSource(url);
            // Returns at once; the prepared callback does the rest.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A bad URL or a player in the wrong state is reported as an error straight away.
            listener.onVideoError();
        }
    }

    private void onProgressTick() {
        if (!isPlaying()) {
            // A paused or stopped player ends the tick chain; resume starts it again.
            return;
        }
        int current = player.getCurrentPosition();
        listener.onVideoProgress(current, videoLength);
        // With videoLength 10000 the thresholds are 2500, 5000 and 7500. A tick at 5100 with none
        // sent fires the first quartile and the midpoint together, so a late tick never skips one.
        while (quartilesSent < 3 && current >= videoLength * (quartilesSent + 1) / 4) {
            quartilesSent++;
            if (mediaEvents != null) {
                if (quartilesSent == 1) {
                    mediaEvents.firstQuartile();
                } else if (quartilesSent == 2) {
                    mediaEvents.midpoint();
                } else {
                    mediaEvents.thirdQuartile();
                }
            }
            // Sends 25, 50 or 75.
            listener.onVideoQuartile(quartilesSent * 25);
        }
        handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        // videoLength > 0 means the player was prepared, so resume before that does nothing.
        // Removing the tick first keeps a single chain.
        if (player != null && videoLength > 0) {
            player.start();
            handler.removeCallbacks(progressTick);
            handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
        }
    }

    public void stop() {
        handler.removeCallbacks(progressTick);
        if (player != null) {
            player.release();
            // Clearing the field makes isPlaying false, so a pending tick stops.
            player = null;
        }
    }

    /** The video's length in ms, known once it is prepared. */
    public int getVideoLength() {
        return videoLength;
    }

    /** The player's duration in ms; 0 without a player. */
    public int getDuration() {
        // Asks the player each time, while getVideoLength returns the value cached at prepare.
        return player == null ? 0 : player.getDuration();
    }

    public boolean isMuted() {
        return muted;
    }

    public void toggleMute() {
        muted = !muted;
        float volume = muted ? 0 : 1;
        if (player != null) {
            player.setVolume(volume, volume);
        }
        if (muted) {
            listener.onVideoMute();
        } else {
            listener.onVideoUnmute();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later play does not attach a destroyed surface.
        surfaceHolder = null;
    }
}
