/*
 * Immutable binding of a protocol and path prefix to the handler that serves it, checked when
 * built and owned by one ServerState.
 */
package httpimpl;

import httphandler.RequestHandler;

/**
 * One path of a server and the handler that serves requests under it.
 */
public final class HttpContextImpl {
    public final String protocol;
    public final String path;
    public final RequestHandler handler;
    public final ServerState server;

    public HttpContextImpl(String protocol, String path, RequestHandler handler, ServerState server) {
        // A null path, an empty path or one not starting with "/" is rejected here; a null
        // protocol instead fails on the next line with NullPointerException.
        if (path == null || handler == null || path.isEmpty() || path.charAt(0) != '/') {
            throw new IllegalArgumentException("Illegal value for path or handler");
        }
        this.protocol = protocol.toLowerCase();
        this.path = path;
        this.handler = handler;
        this.server = server;
    }
}
