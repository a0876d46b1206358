/*
 * Mutable pairing record kept from the QR scan until the browser's first matching request.
 */
package brivelin.app.core;

/**
 * One pairing entry of the LAN transfer, made when a QR code is scanned. token is the pair code
 * the browser sends once in X-Random-Int; the first request that matches binds the entry to its
 * host and clears token. clientId and sessionId are the cid and sid the browser sends with every
 * request.
 */
public final class PairingEntry {
    public int token;
    public int clientId;
    /**
     * A double, the same type as the sid field of RemoteTransfer.TRANSFER.
     */
    public double sessionId;
    public String host;
    public String name;
    // Set once the browser has paired; DispatchTimerTask drops entries still unpaired after 10 s.
    public boolean finished;
}
