/*
 * Mutable carrier: only kind is fixed at construction, and the other fields start null until
 * whoever builds it sets them one by one.
 */
package network;

/**
 * What a page asks of an HTTP request made for it (JsInterfaceTask "interface_http", run by
 * HttpRequestTask): headers (a HashMap), cookies, method, body and the request's id. kind tells
 * who made it.
 */
public final class RequestOptions {
    public final int kind;
    public Object headers;
    public Object cookies;
    public Object method;
    public Object body;
    public Object requestId;

    public RequestOptions(int kind) {
        this.kind = kind;
    }
}
