/*
 * The two outcomes of HeaderFetchTask.run: the header map, or the exception that stopped it.
 */
package base;

import java.util.List;
import java.util.Map;

/**
 * Receives the outcome of a HeaderFetchTask, on the fetching thread.
 */
public interface ResultCallback {
    void onHeaders(Map<String, List<String>> headers);

    void onError(Exception e);
}
