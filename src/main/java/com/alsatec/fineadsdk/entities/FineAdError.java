/*
 * Wraps an error value of any type with a handled flag that callers may set. toString prints the
 * value, or a placeholder when it is null.
 */
package com.alsatec.fineadsdk.entities;

public class FineAdError<T> {

    public boolean handled = false;

    public T error;

    public FineAdError(T error) {
        this.error = error;
    }

    private String describeError() {
        if (error == null)
            return "null error info";

        return "error " + error;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public boolean isHandled() {
        return handled;
    }

    @Override
    public String toString() {
        return "FineAdError{" +
                "error=" + describeError() +
                '}';
    }
}
