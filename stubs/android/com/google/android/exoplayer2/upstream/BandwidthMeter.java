// Stand-in for ExoPlayer r2.4, whose API the served exoplayer 2.14 lacks: estimates bandwidth for
// adaptive track selection; the stand-in player selects no tracks.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
