/*
 * Timer task that sweeps the server's connection sets and closes those whose timestamp is too old.
 * Kind 1 checks the idle set, and any other kind checks the request and response sets.
 */
package httpimpl;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Kind 1 runs every CLOCK_TICK and closes connections idle for longer than IDLE_INTERVAL. Kind 0
 * runs every TIMER1_TICK and closes connections whose request or response took longer than the
 * limits.
 */
public final class ServerTimerTask extends TimerTask {
    public final ServerState server;
    public final int kind;

    public ServerTimerTask(ServerState server, int kind) {
        this.server = server;
        this.kind = kind;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // Expired connections are only collected while the locks are held and are closed
        // afterwards, because closeConnection removes from these same sets and doing that
        // mid-iteration would throw ConcurrentModificationException.
        ArrayList<Connection> expired = new ArrayList<>();
        if (kind == 1) {
            synchronized (server.idleConnections) {
                for (Object o : server.idleConnections) {
                    Connection c = (Connection) o;
                    // The bound is inclusive: a connection with time 0 expires as soon as now
                    // reaches 30000.
                    if (c.time + ServerState.IDLE_INTERVAL <= now) {
                        expired.add(c);
                    }
                }
            }
        } else {
            synchronized (server.requestConnections) {
                for (Object o : server.requestConnections) {
                    Connection c = (Connection) o;
                    if (c.time + ServerState.MAX_REQ_TIME <= now) {
                        expired.add(c);
                    }
                }
            }
            synchronized (server.responseConnections) {
                for (Object o : server.responseConnections) {
                    Connection c = (Connection) o;
                    if (c.time + ServerState.MAX_RSP_TIME <= now) {
                        expired.add(c);
                    }
                }
            }
        }
        for (Connection c : expired) {
            server.closeConnection(c);
        }
    }
}
