// Stand-in (compile only) for the measurement library's network response callback that
// DelegateHolder implements.
package dialog;

import java.util.Map;

public interface DialogHandler {
    /**
     * Receives one finished request: its url, status code, any error, the body bytes and the
     * response headers.
     */
    void onResponse(String url, int status, Throwable error, byte[] content, Map headers);
}
