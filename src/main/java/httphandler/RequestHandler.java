package httphandler;

import app.report.encoding.Preconditions2;

/**
 * Serves the exchanges of one server context. handle may return before the response is complete;
 * the exchange ends when its close() is called.
 */
public interface RequestHandler {
    void handle(Preconditions2 exchange);
}
