/*
 * Error type built from a message; the second constructor keeps the given Throwable in the
 * inherited payload field instead of passing it to super.
 */
package com.pelvilia.service.command;

public class AdbTVServiceError extends ServiceCommandError {

    public AdbTVServiceError(String errorMessage) {
        super(errorMessage);
    }

    public AdbTVServiceError(String errorMessage, Throwable e) {
        super(errorMessage);
        this.payload = e;
    }
}
