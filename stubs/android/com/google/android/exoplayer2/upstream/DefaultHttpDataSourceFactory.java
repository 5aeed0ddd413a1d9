// Stand-in for ExoPlayer r2.4, whose API the served exoplayer 2.14 lacks: makes data sources that
// fetch over HTTP with HttpURLConnection, sending the given user agent.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    /**
     * ExoPlayer's own default HTTP source waits 8 seconds for connect and for read, not 15.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private URLConnection connection;

            @Override
            public void open(Uri uri) throws IOException {
                connection = new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setRequestProperty("User-Agent", userAgent);
                if (connection instanceof HttpURLConnection http) {
                    int code = http.getResponseCode();
                    if (code < 200 || code > 299) {
                        // ExoPlayer throws InvalidResponseCodeException here, but this stub throws
                        // a plain IOException.
                        throw new IOException("Response code " + code + " for " + uri);
                    }
                }
                try (InputStream in = connection.getInputStream()) {
                    in.read();
                }
            }

            @Override
            public void close() {
                if (connection instanceof HttpURLConnection http) {
                    http.disconnect();
                }
            }
        };
    }
}
