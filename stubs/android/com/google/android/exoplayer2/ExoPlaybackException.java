// Stand-in for ExoPlayer r2.4, whose API the served exoplayer 2.14 lacks: an error that stopped playback.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(IOException cause) {
        super(cause);
    }
}
