/*
 * Connection.run calls handle on the connection's own thread, with a new exchange for each
 * request.
 */
package httphandler;

import app.report.encoding.HttpExchange;

/**
 * Serves the exchanges of one server context. handle may return before the response is complete;
 * the exchange ends when its close() is called.
 */
public interface RequestHandler {
    void handle(HttpExchange exchange);
}
