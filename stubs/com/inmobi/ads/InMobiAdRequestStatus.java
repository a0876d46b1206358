// Stand-in for InMobi com.inmobi.ads.InMobiAdRequestStatus: the status of a failed load (here always NO_FILL).
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public enum StatusCode {
        NO_ERROR, NETWORK_UNREACHABLE, NO_FILL, REQUEST_INVALID, INTERNAL_ERROR
    }

    private final StatusCode statusCode;

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return statusCode == StatusCode.NO_FILL ? "Ad request successful but no ad served." : statusCode.name();
    }
}
