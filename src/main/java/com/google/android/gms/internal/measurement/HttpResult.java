/*
 * Carries one HTTP outcome in public fields that the request code fills in after construction.
 */
package com.google.android.gms.internal.measurement;

/**
 * Result of one HTTP request made by HttpRequestTask (kind 5): the callback name, the request
 * tag, the error text (null on success) and the response body.
 */
public final class HttpResult {
    public final int kind;
    public Object callbackName;
    public Object requestTag;
    public Object error;
    public Object body;

    /**
     * Only kind is stored; flag is not kept, and the other fields stay null until assigned.
     */
    public HttpResult(int kind, boolean flag) {
        this.kind = kind;
    }
}
