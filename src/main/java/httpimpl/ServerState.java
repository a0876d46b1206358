/*
 * Shared state of one embedded HTTP server, used by its dispatcher thread, executor workers and
 * timer tasks. dispatch() accepts each socket, files it as a Connection in allConnections and
 * requestConnections, and hands it to the executor; closeConnection() removes it again. Workers
 * bracket exchanges with startExchange() and endExchange(), and shutdown waits on that count.
 * findContext() picks the context whose handler serves a request path.
 */
package httpimpl;

import common.DataHolder;

import java.io.IOException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * State of one embedded HTTP server, filled by DelegateAdapter.create. The dispatcher accepts
 * connections and hands each to the executor; every connection serves one exchange and is then
 * closed.
 */
public final class ServerState {
    /**
     * ServerTimerTask compares these limits with System.currentTimeMillis(), so they are
     * milliseconds: 30000 is 30 seconds idle and 180000 is three minutes.
     */
    public static final long CLOCK_TICK = 10000L;
    public static final long IDLE_INTERVAL = 30000L;
    public static final long MAX_REQ_TIME = 180000L;
    public static final long MAX_RSP_TIME = 180000L;
    public static final boolean TIMER1_ENABLED = false;
    public static final long TIMER1_TICK = 1000L;

    public Object lock;
    /**
     * Volatile so the dispatcher loop sees a change made on another thread without taking the
     * lock.
     */
    public volatile boolean finished;
    public volatile boolean terminating;
    public boolean bound;
    public boolean started;
    public int exchangeCount;
    public String protocol;
    public Logger logger;
    public boolean https;
    public DataHolder contexts;
    public ServerSocketChannel channel;
    public Selector selector;
    public SelectionKey listenerKey;
    public Runnable dispatcher;
    /**
     * A Connection may sit in several of these sets at once, and ServerTimerTask locks each set
     * while it scans it.
     */
    public Set idleConnections;
    public Set allConnections;
    public Set requestConnections;
    public Set responseConnections;
    public long createdAt;
    public Timer timer;
    public Timer timer1;
    public List events;
    public Executor executor;

    /** The dispatcher loop, run on its own thread by start() until shutdown() finishes it. */
    public void dispatch() {
        while (!finished) {
            try {
                // The one-second timeout makes the loop recheck terminating even when nothing
                // arrives.
                selector.select(1000L);
                if (terminating) {
                    synchronized (lock) {
                        // Once terminating is set nothing new is accepted, and the loop stops only
                        // when every started exchange has ended.
                        if (exchangeCount == 0) {
                            finished = true;
                        }
                    }
                    continue;
                }
                Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
                while (keys.hasNext()) {
                    SelectionKey key = keys.next();
                    // The selector never clears its selected-key set itself, so a key left in it
                    // would come back on the next pass.
                    keys.remove();
                    if (key != listenerKey || !key.isValid() || !key.isAcceptable()) {
                        continue;
                    }
                    SocketChannel accepted = channel.accept();
                    if (accepted == null) {
                        continue;
                    }
                    accepted.socket().setTcpNoDelay(true);
                    Connection connection = new Connection(this, accepted);
                    allConnections.add(connection);
                    requestConnections.add(connection);
                    try {
                        executor.execute(connection);
                    } catch (RuntimeException e) {
                        // A rejecting executor throws, so the connection is closed and unlisted
                        // instead of left open with nobody serving it.
                        logger.log(Level.FINER, "executor rejected connection", e);
                        closeConnection(connection);
                    }
                }
            } catch (ClosedSelectorException e) {
                break;
            } catch (IOException | RuntimeException e) {
                // Other failures are logged and the loop goes on, so one bad accept does not stop
                // the server.
                logger.log(Level.FINER, "dispatcher", e);
            }
        }
        try {
            selector.close();
        } catch (IOException e) {
        }
    }

    /** The context whose path is the longest prefix of path, or null. */
    public HttpContextImpl findContext(String path) {
        // Longest prefix wins: for "/api/x", contexts "/" and "/api" both match, and "/api"
        // (length 4) beats "/" (length 1); with no match the result is null.
        HttpContextImpl best = null;
        synchronized (contexts) {
            for (Object o : (LinkedList) contexts.data) {
                HttpContextImpl context = (HttpContextImpl) o;
                // Context protocols are stored lower-cased, so only a lower-case server protocol
                // can match.
                if (!context.protocol.equals(protocol) || !path.startsWith(context.path)) {
                    continue;
                }
                if (best == null || context.path.length() > best.path.length()) {
                    best = context;
                }
            }
        }
        return best;
    }

    /**
     * Pair each call with endExchange, or a terminating dispatcher never sees zero and never
     * stops.
     */
    public void startExchange() {
        synchronized (lock) {
            exchangeCount++;
        }
    }

    public void endExchange() {
        synchronized (lock) {
            exchangeCount--;
        }
    }

    public void closeConnection(Connection connection) {
        connection.close();
        allConnections.remove(connection);
        idleConnections.remove(connection);
        requestConnections.remove(connection);
        responseConnections.remove(connection);
    }
}
