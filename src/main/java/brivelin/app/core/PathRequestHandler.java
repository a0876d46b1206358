/*
 * Acts as the "/path" HTTP handler (kind 2) or as an activity-result callback (kind 3), chosen by
 * kind. handle only queues the work, so it returns at once and requests can overlap on the
 * executor.
 */
package brivelin.app.core;

import android.app.Activity;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.report.encoding.HttpExchange;
import httphandler.RequestHandler;

/**
 * Kind 2 is the handler of the LAN transfer server's "/path" context: serveUtil is the
 * HttpServeUtil, service the HttpMyService. Each exchange is served by ActionRunnable kind 2 on the
 * shared executor, which answers "Server stopped" once serveUtil.stopRequested is set.
 */
public final class PathRequestHandler implements RequestHandler, ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final Object serveUtil;
    public final Object service;

    public PathRequestHandler(int kind, Object serveUtil, Object service, boolean flag) {
        this.kind = kind;
        this.serveUtil = serveUtil;
        this.service = service;
    }

    @Override
    public void handle(HttpExchange exchange) {
        // ActionRunnable receives an Android Uri built from the string form of the exchange's URI.
        Uri uri = Uri.parse(exchange.getUri().toString());
        // Each exchange gets its own ActionRunnable kind 2, which holds this handler to reach
        // serveUtil and service.
        AppUtils2.getExecutor().execute(new ActionRunnable(2, exchange, uri, this));
    }

    /**
     * Kind 3: the low-storage dialog (serveUtil, an InstafbFbDlDia) closes once the system
     * storage screen it opened returns.
     */
    @Override
    public void onActivityResult(ActivityResult result) {
        // Other kinds ignore the result. For kind 3, serveUtil must be an Activity or the cast
        // fails.
        if (kind == 3) {
            ((Activity) serveUtil).finish();
        }
    }
}
