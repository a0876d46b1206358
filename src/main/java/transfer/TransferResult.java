package transfer;

import android.net.Uri;

/**
 * Outcome of one LAN transfer action: an error text, a text body, or a rewritten request URI whose
 * "q" parameter names the file to serve. statusCode 0 lets the sender pick its default.
 */
public final class TransferResult {
    public String error;
    public String body;
    public Uri redirect;
    public int statusCode;
}
