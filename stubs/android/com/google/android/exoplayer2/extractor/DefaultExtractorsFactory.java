// Stand-in for ExoPlayer r2.4, whose API the served exoplayer 2.14 lacks: the default extractors
// factory; the stand-in player does not demux.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
