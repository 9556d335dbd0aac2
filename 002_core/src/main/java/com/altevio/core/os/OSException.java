package com.altevio.core.os;

/**
 * Thrown when a call to the native layer reports a failure.
 */
public class OSException extends Exception {
    public OSException() {
        super();
    }
}
