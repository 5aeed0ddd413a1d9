// Stand-in for ExoPlayer r2.4, whose API the served exoplayer 2.14 lacks: chooses which tracks the
// player renders; the stand-in player renders none.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
