// Stand-in for ExoPlayer r2.4, whose API the served exoplayer 2.14 lacks: makes container-format
// extractors; the stand-in player does not demux.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
