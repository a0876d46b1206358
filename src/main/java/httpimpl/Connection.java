/*
 * A minimal HTTP/1.x front end for one socket. run parses the request line and headers, answers
 * malformed input with 400 and unknown paths with 404, then moves the connection into the server's
 * response set and hands an ExchangeImpl to the context's handler. Each connection serves exactly
 * one exchange. Its time field, shared with ExchangeImpl, records the last activity, and
 * ServerState.closeConnection ends the connection.
 */
package httpimpl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;

import ud.HeaderList;

/**
 * One accepted connection. run() reads a request line and headers, finds the context and hands an
 * ExchangeImpl to its handler; the exchange closes the connection when it is closed.
 */
public final class Connection implements Runnable {
    public final ServerState server;
    public final SocketChannel channel;
    /**
     * Last activity: set on accept, again once the request is parsed, and on every response write
     * in ExchangeImpl.
     */
    public volatile long time;
    /**
     * Volatile so that a close on one thread is seen by the others; it makes close act only once.
     */
    public volatile boolean closed;

    public Connection(ServerState server, SocketChannel channel) {
        this.server = server;
        this.channel = channel;
        this.time = System.currentTimeMillis();
    }

    /** Reads one CRLF- or LF-terminated line; null at end of stream before any byte. */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        boolean any = false;
        while ((b = in.read()) != -1) {
            any = true;
            if (b == '\n') {
                break;
            }
            // The check runs before each write, so a line may hold 16385 bytes, and one more byte
            // that is not a newline throws.
            if (line.size() > 16384) {
                throw new IOException("header line too long");
            }
            line.write(b);
        }
        // Only a stream that ends before any byte gives null; a last line without '\n' is still
        // returned.
        if (!any) {
            return null;
        }
        // ISO-8859-1 maps each byte to one char, so decoding never fails and the byte count is
        // kept.
        String s = new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
        // Stripping one trailing CR accepts both CRLF and bare LF line endings.
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    @Override
    public void run() {
        try {
            InputStream in = new BufferedInputStream(channel.socket().getInputStream());
            OutputStream out = new BufferedOutputStream(channel.socket().getOutputStream());
            String requestLine = readLine(in);
            // Empty lines before the request line are skipped.
            while (requestLine != null && requestLine.isEmpty()) {
                requestLine = readLine(in);
            }
            // A client that closes before sending a request is dropped without a response.
            if (requestLine == null) {
                server.closeConnection(this);
                return;
            }
            String[] parts = requestLine.split(" ");
            // Splitting on single spaces means any extra space gives more than three parts; for
            // example, "GET /a b HTTP/1.1" gets a 400.
            if (parts.length != 3 || !parts[2].startsWith("HTTP/")) {
                reject(out, 400, "Bad Request");
                return;
            }
            HeaderList headers = new HeaderList();
            String line;
            // Headers end at a blank line or at end of stream; a line with no colon, or one
            // starting with a colon, is rejected.
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon <= 0) {
                    reject(out, 400, "Bad Request");
                    return;
                }
                headers.add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            URI uri;
            try {
                uri = new URI(parts[1]);
            } catch (URISyntaxException e) {
                reject(out, 400, "Bad Request");
                return;
            }
            // The raw path keeps its percent-escapes, so contexts are matched against the
            // undecoded path; an opaque URI has no path and is looked up as "/".
            String path = uri.getRawPath();
            HttpContextImpl context = server.findContext(path == null ? "/" : path);
            if (context == null) {
                reject(out, 404, "Not Found");
                return;
            }
            // The connection moves from requestConnections to responseConnections before the
            // handler runs, and time is refreshed so the response wait starts now.
            server.requestConnections.remove(this);
            time = System.currentTimeMillis();
            server.responseConnections.add(this);
            ExchangeImpl exchange = new ExchangeImpl(this, parts[0], uri, headers, in, out);
            // startExchange is paired with endExchange in ExchangeImpl.close, so every exchange
            // must eventually be closed.
            server.startExchange();
            try {
                context.handler.handle(exchange);
            } catch (RuntimeException e) {
                // A handler that throws still gets its exchange closed, which releases the
                // connection and the exchange count.
                server.logger.log(java.util.logging.Level.FINER, "handler failed", e);
                exchange.close();
            }
        } catch (IOException e) {
            // An I/O failure anywhere during parsing closes the connection without a response.
            server.closeConnection(this);
        }
    }

    private void reject(OutputStream out, int code, String message) throws IOException {
        // The error reply has an empty body and asks the client to close, which matches the
        // connection being closed right after.
        String response = "HTTP/1.1 " + code + " " + message + "\r\nContent-length: 0\r\nConnection: close\r\n\r\n";
        out.write(response.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        server.closeConnection(this);
    }

    /** Closes the socket only; ServerState.closeConnection also drops it from the server's sets. */
    public void close() {
        // A second call returns at once, and an error while closing the channel is ignored.
        if (closed) {
            return;
        }
        closed = true;
        try {
            channel.close();
        } catch (IOException e) {
        }
    }
}
