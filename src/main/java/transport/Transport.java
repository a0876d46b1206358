package transport;

import ud.HeaderList;

/**
 * The request side of an exchange as read from the connection: request line parts and headers.
 */
public final class Transport {
    public final String method;
    public final String target;
    public final HeaderList headers;

    public Transport(String method, String target, HeaderList headers) {
        this.method = method;
        this.target = target;
        this.headers = headers;
    }
}
