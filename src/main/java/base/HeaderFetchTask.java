/*
 * Opens a connection to url, connects, and hands the response header map to callback. Any
 * exception, from a malformed URL to an unreachable host, goes to callback.onError instead. An
 * exception thrown inside onHeaders is caught too and is also reported through onError.
 */
package base;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the response headers of a URL; run it off the main thread.
 */
public final class HeaderFetchTask implements Runnable {
    public final String url;
    public final ResultCallback callback;

    public HeaderFetchTask(String url, ResultCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // connect() throws when the host cannot be reached; getHeaderFields alone would not.
            connection.connect();
            callback.onHeaders(connection.getHeaderFields());
            connection.disconnect();
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
