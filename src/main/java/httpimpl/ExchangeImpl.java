/*
 * Serves one HTTP exchange over a Connection's buffered streams. The handler reads the request
 * through getTransport and the length-bounded body, fills getResponseHeaders, calls
 * sendResponseHeaders, writes to openOutputStream and finally calls close. The head and body
 * writes synchronize on the exchange, and every body write refreshes connection.time.
 */
package httpimpl;

import app.report.encoding.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import transport.Transport;
import ud.HeaderList;

/**
 * One request and its response on a connection. sendResponseHeaders sends the status line and headers: a
 * length above 0 is a fixed-length body, 0 a chunked body of any length, -1 no body. Writing before
 * that fails with "response headers not sent yet". close() ends the exchange and the connection.
 */
public final class ExchangeImpl extends HttpExchange {
    public final Connection connection;
    public final String method;
    public final URI uri;
    public final Transport transport;
    /**
     * Filled by the handler before sendResponseHeaders, which then sets Transfer-encoding,
     * Content-length and Connection itself.
     */
    public final HeaderList responseHeaders = new HeaderList();
    private final InputStream rawIn;
    private final OutputStream rawOut;
    /**
     * The request body the handler sees, capped at Content-Length.
     */
    private final InputStream body;
    private final ResponseStream responseStream = new ResponseStream();
    private boolean headersSent;
    private boolean closed;

    public ExchangeImpl(Connection connection, String method, URI uri, HeaderList requestHeaders,
                        InputStream rawIn, OutputStream rawOut) {
        this.connection = connection;
        this.method = method;
        this.uri = uri;
        this.transport = new Transport(method, uri.toString(), requestHeaders);
        this.rawIn = rawIn;
        this.rawOut = rawOut;
        long length = 0L;
        // A missing, non-numeric or negative Content-Length leaves a body that reports end of
        // stream at once.
        String contentLength = requestHeaders.getFirst("Content-Length");
        if (contentLength != null) {
            try {
                length = Long.parseLong(contentLength.trim());
            } catch (NumberFormatException e) {
                length = 0L;
            }
        }
        this.body = new FixedInput(rawIn, length);
    }

    @Override
    public void close() {
        // Safe to call more than once, for example by the handler and again through the output
        // stream's close.
        if (closed) {
            return;
        }
        closed = true;
        try {
            // If headers were never sent, nothing is written and the client just sees the
            // connection close.
            if (headersSent) {
                // finish ends a chunked body with its zero-length chunk before the flush.
                responseStream.finish();
                rawOut.flush();
            }
        } catch (IOException e) {
        } finally {
            // Runs even if flushing fails, so the connection is always closed and every
            // startExchange is matched by endExchange.
            ServerState server = connection.server;
            server.closeConnection(connection);
            server.endExchange();
        }
    }

    @Override
    public Transport getTransport() {
        return transport;
    }

    @Override
    public HeaderList getResponseHeaders() {
        return responseHeaders;
    }

    @Override
    public InputStream openInputStream() {
        return body;
    }

    @Override
    public OutputStream openOutputStream() {
        return responseStream;
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        return (InetSocketAddress) connection.channel.socket().getRemoteSocketAddress();
    }

    @Override
    public URI getUri() {
        return uri;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public synchronized void sendResponseHeaders(int code, long length) throws IOException {
        if (headersSent) {
            throw new IOException("headers already sent");
        }
        // For HEAD, 204, 304 and 1xx, the length is ignored and the body is refused; any
        // Content-length the handler set is left as it is.
        boolean noBody = "HEAD".equalsIgnoreCase(method) || code == 204 || code == 304 || (code >= 100 && code < 200);
        // The handler's own Transfer-encoding is dropped first, so only the chunked branch can add
        // one.
        responseHeaders.remove("Transfer-encoding");
        if (noBody) {
            responseStream.mode = -1;
        } else if (length == 0L) {
            responseHeaders.remove("Content-length");
            responseHeaders.set("Transfer-encoding", "chunked");
            responseStream.mode = 0;
        } else if (length < 0L) {
            responseHeaders.set("Content-length", "0");
            responseStream.mode = -1;
        } else {
            responseHeaders.set("Content-length", Long.toString(length));
            responseStream.mode = 1;
            responseStream.remaining = length;
        }
        // Always close, because each connection carries exactly one exchange.
        responseHeaders.set("Connection", "close");
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(' ').append(reason(code)).append("\r\n");
        for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
            for (String value : entry.getValue()) {
                head.append(entry.getKey()).append(": ").append(value).append("\r\n");
            }
        }
        head.append("\r\n");
        // Each value gets its own line, so a header with two values appears twice; the head goes
        // out as ISO-8859-1.
        rawOut.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        rawOut.flush();
        // Set only after the head is written; if that write throws, the stream keeps refusing body
        // bytes.
        headersSent = true;
    }

    static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 201: return "Created";
            case 204: return "No Content";
            case 206: return "Partial Content";
            case 301: return "Moved Permanently";
            case 302: return "Found";
            case 304: return "Not Modified";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 416: return "Requested Range Not Satisfiable";
            case 500: return "Internal Server Error";
            // Codes that are not listed still get a reason phrase; for example, 418 gives
            // "HTTP/1.1 418 Status".
            default: return "Status";
        }
    }

    /** The response body stream; mode 1 fixed length, 0 chunked, -1 no body. */
    private final class ResponseStream extends OutputStream {
        int mode;
        long remaining;
        boolean finished;

        /**
         * The order is headers first, then the closed stream, then the mode; for example, with 10
         * bytes remaining, an 11-byte write throws before anything is sent.
         */
        private void check(int len) throws IOException {
            if (!headersSent) {
                throw new IOException("response headers not sent yet");
            }
            if (finished) {
                throw new IOException("stream closed");
            }
            // A zero-length write is allowed even when there is no body.
            if (mode == -1 && len > 0) {
                throw new IOException("response has no body");
            }
            if (mode == 1 && len > remaining) {
                throw new IOException("too many bytes to write to stream");
            }
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            synchronized (ExchangeImpl.this) {
                check(len);
                if (len == 0) {
                    return;
                }
                if (mode == 0) {
                    // Each write becomes one chunk of hex length, CRLF, data and CRLF; for
                    // example, 300 bytes go out as "12c", CRLF, the bytes, then CRLF.
                    rawOut.write((Integer.toHexString(len) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    rawOut.write(b, off, len);
                    rawOut.write('\r');
                    rawOut.write('\n');
                } else {
                    rawOut.write(b, off, len);
                    remaining -= len;
                }
                // Refreshing time on each write marks the connection as active during a long
                // transfer.
                connection.time = System.currentTimeMillis();
            }
        }

        @Override
        public void flush() throws IOException {
            // Before the headers are sent or after finish, flush does nothing rather than throw.
            if (headersSent && !finished) {
                rawOut.flush();
            }
        }

        @Override
        public void close() {
            // Closing the body stream ends the whole exchange and its connection.
            ExchangeImpl.this.close();
        }

        void finish() throws IOException {
            if (finished) {
                return;
            }
            finished = true;
            if (mode == 0) {
                // Only chunked output needs a terminator; fixed-length and empty bodies end
                // without one.
                rawOut.write("0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    /** Reads at most length bytes of the request body. */
    private static final class FixedInput extends InputStream {
        private final InputStream in;
        /**
         * close is inherited from InputStream and does nothing, so closing the body leaves the
         * socket open.
         */
        private long remaining;

        FixedInput(InputStream in, long length) {
            this.in = in;
            this.remaining = length;
        }

        @Override
        public int read() throws IOException {
            // Once the cap is used up, reads report end of stream even when the socket holds more
            // bytes.
            if (remaining <= 0L) {
                return -1;
            }
            int b = in.read();
            if (b != -1) {
                remaining--;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (remaining <= 0L) {
                return -1;
            }
            // Taking the min with len keeps the int cast in range even when remaining exceeds an
            // int.
            int n = in.read(b, off, (int) Math.min(len, remaining));
            if (n > 0) {
                remaining -= n;
            }
            return n;
        }

        @Override
        public int available() throws IOException {
            // available never promises more than the body length still remaining.
            return (int) Math.min(in.available(), remaining);
        }
    }
}
