// Stand-in for SafeDK's network bridge: hands back the connection's own input stream.
package com.safedk.android.internal.partials;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public final class FirebaseNetworkBridge {

    private FirebaseNetworkBridge() {
    }

    public static InputStream urlConnectionGetInputStream(URLConnection connection) throws IOException {
        return connection.getInputStream();
    }
}
