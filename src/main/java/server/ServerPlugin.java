package server;

import app.server.Processor;

/** What a callback server hosts (ServiceUtils.createCallbackServer): a processor of WpServer. */
public interface ServerPlugin extends Processor {
}
