// Stand-in for ExoPlayer r2.4, whose API the served exoplayer 2.14 lacks: media the player
// can prepare. The stand-in player only checks that the media can be fetched.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {

    /** Blocks until the media is known to be reachable; called off the main thread. */
    void checkReachable() throws IOException;
}
