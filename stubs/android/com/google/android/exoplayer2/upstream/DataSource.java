// Stand-in for ExoPlayer r2.4, whose API the served exoplayer 2.14 lacks: something media bytes
// are read from, and the factory that makes one per load.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import java.io.IOException;

public interface DataSource {

    /** Opens the media at uri, failing if it cannot be fetched. */
    void open(Uri uri) throws IOException;

    void close();

    interface Factory {
        DataSource createDataSource();
    }
}
