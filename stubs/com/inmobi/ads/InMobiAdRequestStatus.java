/*
 * Stand-in for the InMobi ad SDK (not served): why a request failed.
 */
package com.inmobi.ads;

public class InMobiAdRequestStatus {

    public enum StatusCode {
        NO_FILL, SERVER_ERROR, REQUEST_INVALID, INTERNAL_ERROR, REQUEST_PENDING, REQUEST_TIMED_OUT
    }

    private final StatusCode statusCode;

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return statusCode == StatusCode.NO_FILL ? "no fill" : String.valueOf(statusCode);
    }
}
