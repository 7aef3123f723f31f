package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' ApiException (not served): the failure a service call
 * reports, with its status.
 */
public class ApiException extends Exception {

    private final Status status;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
