package com.facebook;

/**
 * Stand-in for the Facebook SDK's GraphResponse (not served): the raw body of a Graph API answer.
 */
public class GraphResponse {

    private final String rawResponse;

    public GraphResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
