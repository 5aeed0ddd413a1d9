// Stand-in for ExoPlayer r2.4, whose API the served exoplayer 2.14 lacks: a selection of tracks,
// and the factory a selector uses to make them.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
