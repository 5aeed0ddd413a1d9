// Stand-in for ExoPlayer r2.4, whose API the served exoplayer 2.14 lacks: a plain player that does
// not decode. prepare() checks on a background thread that the media can be fetched, and the
// listeners hear loading and state changes on the main looper as they would from a real player.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import com.google.android.exoplayer2.source.MediaSource;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class SimpleExoPlayer implements ExoPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    /** Bumped by prepare and stop, so a fetch that finishes after either is ignored. */
    private int generation;
    private boolean released;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        int current = ++generation;
        playbackState = STATE_BUFFERING;
        post(listener -> listener.onLoadingChanged(true));
        reportState();
        Thread loader = new Thread(() -> {
            IOException failure = null;
            try {
                mediaSource.checkReachable();
            } catch (IOException e) {
                failure = e;
            } catch (RuntimeException e) {
                failure = new IOException(e);
            }
            IOException error = failure;
            mainHandler.post(() -> finishLoading(current, error));
        }, "SimpleExoPlayer-load");
        loader.setDaemon(true);
        loader.start();
    }

    /** Reports the fetch's outcome, unless the player was stopped, re-prepared or released. */
    private void finishLoading(int loadGeneration, IOException error) {
        if (released || loadGeneration != generation) {
            return;
        }
        playbackState = error == null ? STATE_READY : STATE_IDLE;
        tellListeners(listener -> listener.onLoadingChanged(false));
        if (error != null) {
            ExoPlaybackException exception = new ExoPlaybackException(error);
            tellListeners(listener -> listener.onPlayerError(exception));
        }
        tellListeners(listener -> listener.onPlayerStateChanged(playWhenReady, playbackState));
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        reportState();
    }

    @Override
    public void stop() {
        generation++;
        playbackState = STATE_IDLE;
        reportState();
    }

    @Override
    public void release() {
        released = true;
        generation++;
        listeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void reportState() {
        boolean play = playWhenReady;
        int state = playbackState;
        post(listener -> listener.onPlayerStateChanged(play, state));
    }

    /** Tells the listeners later on the main looper, as real player events arrive. */
    private void post(Consumer<EventListener> event) {
        mainHandler.post(() -> {
            if (!released) {
                tellListeners(event);
            }
        });
    }

    private void tellListeners(Consumer<EventListener> event) {
        for (EventListener listener : listeners) {
            event.accept(listener);
        }
    }
}
