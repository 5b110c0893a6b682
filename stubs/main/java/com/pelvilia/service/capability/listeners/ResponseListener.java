// Stand-in for the com.pelvilia TV-control library (not served by Maven): the callback of one
// command sent to a TV, told the command's result or its error.
package com.pelvilia.service.capability.listeners;

import com.pelvilia.service.command.ServiceCommandError;

public interface ResponseListener<T> {
    void onSuccess(T object);

    void onError(ServiceCommandError error);
}
