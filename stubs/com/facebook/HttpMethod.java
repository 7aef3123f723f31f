package com.facebook;

/**
 * Stand-in for the Facebook SDK's HttpMethod (not served).
 */
public enum HttpMethod {
    GET, POST, DELETE
}
