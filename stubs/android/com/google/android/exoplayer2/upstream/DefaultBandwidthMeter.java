// Stand-in for ExoPlayer r2.4, whose API the served exoplayer 2.14 lacks: the default bandwidth
// meter; the stand-in player measures nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
}
