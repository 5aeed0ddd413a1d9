// Stand-in for ExoPlayer r2.4, whose API the served exoplayer 2.14 lacks: a plain type the
// listener callbacks name; the stand-in player never reports one.
package com.google.android.exoplayer2;

public final class Timeline {
}
