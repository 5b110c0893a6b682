// Stand-in for the com.pelvilia TV-control library (not served by Maven): the error a TV command or
// a connection reports; payload carries what came with it (e.g. the exception behind it).
package com.pelvilia.service.command;

public class ServiceCommandError extends Exception {
    public Object payload;

    public ServiceCommandError(String message) {
        super(message);
    }
}
