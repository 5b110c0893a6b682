/*
 * Accepts connections on a server transport and, for each one, checks access to the requested
 * service, finds or launches that service's transport and relays bytes between the two. serve()
 * loops on accept() and hands each client to a ConnectionHandler through EventLog, sharing one
 * metrics recorder with it. The handler gets the service transport from the registrar, then runs
 * TransportBridge tasks on the thread pool: one per direction, plus one for an associated
 * transport when present. A connection-setup timer is started in serve() and stopped or removed in
 * the handler under the same name from buildTimerName. stop2() sets the stopped flag and closes
 * the server transport, after which setServerTransport() accepts a replacement.
 */
package app.registrar;

import app.discovery.AccessLevel;
import app.discovery.DeviceFlag;
import app.discovery.EncryptionType;
import app.discovery.ServiceDescription;
import app.discovery.ServiceRequest;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.TTransport;
import connection.EventLog;
import connection.Logger;
import connection.Logger.Metrics;
import connection.ThreadPool;
import connection.ServiceUtils;
import util.CollectionUtils;
import text.StringUtils;
import platform.PlatformManager;
import transport.Checkable;
import transport.SecureTransportFactory;
import transport.WhisperLinkTransport;
import work.errors.StatusException;

import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadPoolServiceRouter {

	/**
	 * One-way byte pump: it reads from inTransport and writes each chunk to outTransport until the
	 * read yields nothing or fails, then closes both ends. Two instances with swapped transports
	 * make a full-duplex relay.
	 */
	public static class TransportBridge implements Runnable {
		public final TTransport inTransport;
		public final TTransport outTransport;
		public final String    bridgeName;

		public final String timerName;
		/**
		 * Each bridge has its own recorder, so its per-chunk timer does not mix with the setup
		 * timer kept in the router's shared recorder.
		 */
		public final Metrics.Recorder metricsContext;

		public TransportBridge(TTransport inTransport, TTransport outTransport, String bridgeName) {
			this.inTransport = inTransport;
			this.outTransport = outTransport;
			this.bridgeName = bridgeName;
			// The name is built from the inbound side, e.g. prefix + "svc" + "_" + channel for a
			// WhisperLinkTransport carrying service "svc".
			timerName = buildTimerName(inTransport, "SERVER_METHOD_CALL_PROCESSING_TIME_");
			metricsContext = Logger.createRecorder();
		}

		@Override
		public void run() {
			String logPrefix = "TThreadPoolServiceRouter.TransportBridge";

			Logger.info(logPrefix, "Starting bridge " + bridgeName + ", in=" + inTransport + ", out_=" + outTransport, null);
			// If either end is null the bridge only logs, and nothing is read or closed.
			if (inTransport != null && outTransport != null) {
				try {
					int data_len;
					byte[] buf = new byte[4096];

					// read() returning 0 or less ends the relay normally, and the finally block
					// still closes both transports.
					while ((data_len = inTransport.read(buf, 0, buf.length)) > 0) {
						// The timer covers only write and flush of one chunk, not the blocking
						// read, so it measures forwarding time per message.
						Logger.recordMetric(metricsContext, timerName, Metrics.Operation.START_TIMER, 0);
						outTransport.write(buf, 0, data_len);
						outTransport.flush();
						Logger.recordMetric(metricsContext, timerName, Metrics.Operation.STOP_TIMER, 0);
					}
				} catch (TTransportException e) {
					// The timer may have been started for a chunk whose write failed, so it is
					// discarded rather than left running.
					Logger.recordMetric(metricsContext, timerName, Metrics.Operation.REMOVE_TIMER, 0);
					// Types 4 and 1 are logged at info level as an ordinary close by the peer, as
					// the messages say, while any other type is logged as a warning.
					if (e.getType() == 4) {
						Logger.info(logPrefix, bridgeName + " closed connection. EOF Reached. Message : " + e.getMessage(), null);
						return;
					}
					if (e.getType() == 1) {
						Logger.info(logPrefix, bridgeName + " closed connection. Socket Not Open. Message : " + e.getMessage(), null);
						return;
					}
					Logger.warn(logPrefix, "Transport error on " + bridgeName, e);
				} catch (Exception e) {
					Logger.recordMetric(metricsContext, timerName, Metrics.Operation.REMOVE_TIMER, 0);
					Logger.warn(logPrefix, "Error occurred during processing of message in " + bridgeName + " message:" + e.getMessage(), e);
				} finally {
					outTransport.close();
					inTransport.close();
				}
			}
		}

	}

	/**
	 * Inner class so it can use the router's registrar, executor, secure flag, channelName and
	 * logPrefix. run() validates the client, resolves the service transport, and wires the bridges
	 * with one retry.
	 */
	public class ConnectionHandler implements Runnable {

		public final TTransport transport;
		/**
		 * Set by serve() to the router's shared recorder before the handler runs; the setup timer
		 * started there is stopped or removed here by name.
		 */
		public Metrics.Recorder metricsContext = null;

		public ConnectionHandler(TTransport transport) {
			this.transport = transport;
		}

		@Override
		public void run() {
			Metrics.Operation removeTimer = Metrics.Operation.REMOVE_TIMER;
			Metrics.Operation metricAction = Metrics.Operation.COUNTER;
			// Same name as the timer serve() started, since both derive it from this transport
			// with the same prefix.
			String timerName = ThreadPoolServiceRouter.buildTimerName(transport, "SERVER_CONNECTION_SETUP_TIME_");
			TTransport serviceTransport = null;
			try {
				// Every later step reads WhisperLink header fields, so any other transport type is
				// rejected and closed in the catch below.
				if (!(transport instanceof WhisperLinkTransport)) {
					throw new TTransportException("Wrong TTransport returned from server.  Does not implement TWhisperLinkTransport.");
				}
				WhisperLinkTransport client = (WhisperLinkTransport) transport;

				registrar.processConnectedDevice(client.getDevice(), client.clientId);

				String sid = client.description.serviceId;
				Logger.debug(logPrefix, String.format("Forwarding connection to Service: %s from Device: %s Connection Id: %s Channel: %s", sid, client.device.uuid, client.connectionId, client.channel), null);
				// Throws, with client.statusCode set, before any service is touched if the access
				// rules fail.
				ServiceDescription desc = checkServiceAccess(sid, client);
				// Only set for non-callback services when the client has an associated transport;
				// it gets its own bridge in wireBridges.
				TTransport callbackTransport = null;
				boolean isCallback = false;
				boolean connected = false;
				int tries = 2;
				// A service whose transport turns out not to be open is deregistered and tried once more.
				while (tries > 0 && !isCallback) {
					tries--;
					int flags = desc.flags;
					// Callback services are only looked up, never launched; other services may be
					// started and waited on in getServiceTransport.
					if (ServiceUtils.isCallbackService(desc)) {
						serviceTransport = getCallbackTransport(client, sid, flags);
						isCallback = true;
					} else {
						serviceTransport = getServiceTransport(client, sid, flags);
						if (client.associatedTransport != null) {
							callbackTransport = registrar.getTransport(sid);
						}
					}
					try {
						wireBridges(client, serviceTransport, callbackTransport);
						client.finishHandshake();
						Logger.recordMetric(metricsContext, timerName, Metrics.Operation.STOP_TIMER, 0);
						connected = true;
						break;
					} catch (StatusException e) {
						// The metric name joins the exception type and channel, e.g.
						// ROUTER_WPTE_ERROR_CODE_1001_inet for a full bridge pool on channel
						// "inet".
						Logger.recordMetric(metricsContext, String.format("%s%s_%s", "ROUTER_WPTE_ERROR_CODE_", e.getType(), channelName), metricAction, 1);
						Logger.recordMetric(metricsContext, timerName, removeTimer, 0);
						// Type 1002 maps to status 503; every other StatusException maps to 500.
						// The exception is rethrown, so there is no retry.
						if (e.getType() != 1002) {
							client.statusCode = 500;
						} else {
							client.statusCode = 503;
						}
						throw e;
					} catch (TTransportException e) {
						Logger.recordMetric(metricsContext, timerName, removeTimer, 0);
						// Only type 1 leads to deregistration and a retry; other transport errors
						// end the attempt with status 500.
						if (e.getType() != 1) {
							Logger.recordMetric(metricsContext, String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", e.getType(), channelName), metricAction, 1);
							client.statusCode = 500;
							throw e;
						}
						Logger.debug(logPrefix, "Unable to connect to service, deregistering: " + desc, null);
						// The stale entry is removed so the retry, and later lookups, no longer
						// find the service that could not be reached.
						if (ServiceUtils.isCallbackService(desc)) {
							Logger.recordMetric(metricsContext, String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", "CALLBACK_NOT_PRESENT", channelName), metricAction, 1);
							registrar.removeCallback(desc.serviceId);
						} else {
							Logger.recordMetric(metricsContext, String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", "SERVICE_NOT_PRESENT", channelName), metricAction, 1);
							registrar.deregisterService(desc);
						}
					}
				}
				// Reached when both attempts hit type 1, or a callback attempt did.
				if (!connected) {
					client.statusCode = 500;
					throw new TTransportException("Can't connect to the service after retry, sid=" + sid);
				}
			} catch (Exception e2) {
				Logger.debug(logPrefix, "Connection received but execution failed", e2);
				if (serviceTransport != null) {
					serviceTransport.close();
				}
				if (transport != null) {
					transport.close();
				}
			}
		}

		/**
		 * Checks run in order and the first failure throws with its own status code: symmetric
		 * discovery, local-only access, encryption match, then the direct-app flag.
		 */
		public final ServiceDescription checkServiceAccess(String sid, WhisperLinkTransport client) throws TTransportException {
			ServiceDescription desc = registrar.deviceStore.get(ServiceUtils.getLocalDeviceId(), sid);
			// An unknown sid gets an empty placeholder description, so the checks below run
			// against its default fields.
			if (desc == null) {
				desc = new ServiceDescription();
				desc.serviceId = "SERVICE_UNKNOWN";
			}
			String uuid = client.device.uuid;
			// When the service demands it, the calling device must already be known locally, or
			// status 505 is set.
			boolean isSymmetric = CollectionUtils.contains(desc.flags, DeviceFlag.REQUIRE_SYMMETRIC_DISCOVERY);
			Logger.info(logPrefix, "Service: " + desc.serviceId + " requires symmetric discovery=" + isSymmetric, null);
			if (isSymmetric) {
				if (ServiceUtils.findDevice(uuid) == null) {
					client.statusCode = 505;
					throw new TTransportException(StringUtils.concat("Incoming connection is from unknown device=", uuid));
				}
			}
			if (CollectionUtils.contains(desc.accessLevel, AccessLevel.LOCAL)) {
				client.statusCode = 404;
				throw new TTransportException("Local service " + sid + " can't be executed from remote device!");
			}
			// The service's encryption requirement must equal this router's secure flag exactly,
			// so a mismatch in either direction is refused with 404.
			boolean requiresSecure = CollectionUtils.contains(desc.security, EncryptionType.EXTERNAL_ENCRYPTION);
			if (requiresSecure != secure) {
				client.statusCode = 404;
				throw new TTransportException("This service requires a secure connection.");
			}
			if (client.directAppConnection && !CollectionUtils.contains(desc.flags, DeviceFlag.ALLOW_DIRECT_APP_CONNECTION)) {
				client.statusCode = 506;
				throw new TTransportException("Service does not allow direct application connection");
			}
			return desc;
		}

		/**
		 * Launches the service if it has a local endpoint and no running entry, blocking up to
		 * serviceLaunchTimeout, then returns the registrar's transport for sid or throws with
		 * status 404.
		 */
		public final TTransport getServiceTransport(WhisperLinkTransport client, String sid, int flags) throws TTransportException, InterruptedException {
			Logger.Metrics.Operation metricAction = Metrics.Operation.COUNTER;
			Endpoint serviceEnd = (Endpoint) registrar.localServices.get(sid);
			boolean isSystem = registrar.systemServices.containsKey(sid);
			// A missing endpoint or a system or empty sid skips the launch, with only a warning
			// where it is unexpected; the transport lookup below still runs.
			if (serviceEnd == null) {
				if (!(isSystem || StringUtils.isNullOrEmpty(sid))) {
					Logger.warn("RegistrarService", "Expected startAndWait to launch a service, service not found for: " + sid, null);
				}
			} else if (isSystem || StringUtils.isNullOrEmpty(sid)) {
				Logger.warn("RegistrarService", "Bad SID found attempting to start system service: " + sid, null);
			} else {
				// wait() and the timed loop below need this monitor. wait() releases it while
				// waiting, so other handlers for the same sid can enter and wait too.
				synchronized (serviceEnd) {
					//if the service is already running don't start it again.
					if (registrar.serviceEntries.containsKey(sid)) {
						Logger.info("RegistrarService", sid + " is already running. Not starting it again.", null);
					} else {
						// Only the first handler to add sid calls disconnect() on the endpoint;
						// concurrent handlers for the same sid just wait for the entry to appear.
						synchronized (registrar.activeIds) {
							if (registrar.activeIds.add(sid)) {
								serviceEnd.disconnect();
							} else {
								Logger.info("RegistrarService", sid + " is already being started. Waiting for it to start.", null);
							}
						}
						final Metrics.Recorder context = Logger.createRecorder();
						try {
							// Example: with a 30000 ms timeout and a wait that returns after 12000
							// ms, time drops to 18000 and start moves to that moment, so the
							// elapsed time is never subtracted twice.
							long start = System.currentTimeMillis(), time = serviceLaunchTimeout;
							Logger.recordMetric(context, "SERVICE_LAUNCH_TIME_" + sid, Metrics.Operation.START_TIMER, 0);
							// The loop also stops if time rises above the timeout, which happens
							// when the clock steps backwards and diff is negative.
							while (time > 0 && time <= serviceLaunchTimeout && !registrar.serviceEntries.containsKey(sid)) {
								Logger.info("RegistrarService", "Waiting on service " + sid + " to launch", null);
								serviceEnd.wait(time);
								long end = System.currentTimeMillis();
								long diff = end - start;
								time -= diff;
								Logger.info("RegistrarService", "diff=" + diff + ", remaining timeout=" + time, null);
								start = end;
							}
							if (registrar.serviceEntries.containsKey(sid)) {
								Logger.recordMetric(context, "SERVICE_LAUNCH_TIME_" + sid, Metrics.Operation.STOP_TIMER, 0);
								Logger.info("RegistrarService", sid + " successfully launched, continuing", null);
							} else {
								Logger.recordMetric(context, "SERVICE_LAUNCH_TIME_" + sid, Metrics.Operation.REMOVE_TIMER, 0);
								Logger.recordMetric(context, "SERVICE_LAUNCH_TIMED_OUT_" + sid, metricAction, 1);
								Logger.warn("RegistrarService", sid + " timed out trying to launch.", null);
								throw new TTransportException(sid + " timed out trying to launch.");
							}
						} finally {
							synchronized (registrar.activeIds) {
								registrar.activeIds.remove(sid);
							}
						}
						Logger.info("RegistrarService", "Service " + sid + " has launched, continuing to process connection", null);
					}
				}
			}
			// Also reached with no launch attempt, so a system service or an already running one
			// is found here directly.
			TTransport transport = registrar.getTransport(sid);
			if (transport != null) {
				return transport;
			} else {
				Logger.error(logPrefix, "Service is null: " + sid, null);
				client.statusCode = 404;
				throw new TTransportException(StringUtils.concat("No running service found for connection, sid=", sid));
			}
		}

		/**
		 * A callback is never started. If it has no transport, its entries are removed from
		 * serviceEntries and the local device store before the 404 is thrown.
		 */
		public final TTransport getCallbackTransport(WhisperLinkTransport client, String sid, int flags) throws TTransportException {
			TTransport callback = registrar.getTransport(sid);
			if (callback != null) {
				return callback;
			}
			registrar.serviceEntries.remove(sid);
			registrar.deviceStore.remove(ServiceUtils.getLocalDeviceId(), sid);
			client.statusCode = 404;
			throw new TTransportException(StringUtils.concat("No running callback found for connection, sid=", sid));
		}

		/**
		 * Copies the client's connection headers onto a WhisperLink service transport, opens it,
		 * then starts the bridge tasks. Pool rejection becomes StatusException 1001.
		 */
		public final void wireBridges(WhisperLinkTransport client, TTransport serviceTransport, TTransport callbackTransport) throws TTransportException {
			boolean isWhisperLink = serviceTransport instanceof WhisperLinkTransport;

			if (isWhisperLink) {
				WhisperLinkTransport server = (WhisperLinkTransport) serviceTransport;
				// Headers are copied only while the server transport reports them writable;
				// otherwise it is opened as it stands.
				if (server.headersWritable) {
					server.description.serviceId = client.description.serviceId;
					server.device.uuid = client.device.uuid;
					server.device.friendlyName = client.device.friendlyName;
					server.device.setDeviceType(client.device.deviceType);
					server.device.setExtProtocolVersion(client.device.extProtocolVersion);
					server.protocolVersion = client.protocolVersion;
					server.channel = client.channel;
					server.flags = client.flags;
					server.timeout = client.timeout;
					server.pendingAuth = null;
					server.connectionId = client.connectionId;
					server.deviceInfo = client.deviceInfo;
					server.localAddress = client.localAddress;
					server.clientId = client.clientId;
					server.sessionKey = client.sessionKey;
					server.sessionToken = client.sessionToken;
					server.authData = client.authData;
					server.authMethod = client.authMethod;
					server.authToken = client.authToken;
					server.appConnInfo = client.appConnInfo;
					server.directAppConnection = client.directAppConnection;

					TTransport innerTransport = server.innerTransport;
					String tag = "TWhisperLinkTransport";

					Logger.info(tag, "isAuthenticationFeatureTransport - transport:" + innerTransport, null);
					// An auth token is prepared only when the inner transport is Checkable and
					// ready, no token was copied from the client, and the platform offers
					// SecureTransportFactory. Any failure is logged without stopping the
					// connection.
					boolean isAuthFeature = (innerTransport instanceof Checkable) && ((Checkable) innerTransport).isReady();
					if (isAuthFeature && server.authToken == null) {
						try {
							ServiceDescription serviceDescription = quickDescriptionLookup(server.description.serviceId);
							if (serviceDescription == null) {
								Logger.warn(tag, "Skipping authToken. Failed to create Description during writeConnectionHeaders for service " + server.description.serviceId, null);
							} else {
								if (PlatformManager.getInstance().hasService(SecureTransportFactory.class)) {
									SecureTransportFactory ds = PlatformManager.getInstance().getService(SecureTransportFactory.class);
									server.authToken = ds.prepare(server.description);
								}
								Logger.info(tag, "Set up internal route auth token:" + server.authToken, null);
							}
						} catch (TTransportException e) {
							Logger.error(tag, "cannot generate auth token for internal route", e);
						}
					}
				} else {
					Logger.warn("TWhisperLinkTransport", "Attempting to change header values incorrectly.", null);
				}
			}
			// Header fields are set before open(). appConnInfo is read from the server only after
			// open, so the value forwarded to the client is the one present at that point.
			serviceTransport.open();
			if (isWhisperLink) {
				WhisperLinkTransport server = (WhisperLinkTransport) serviceTransport;
				// For direct app connections the service's appConnInfo is passed back in the
				// client's headers, creating the map if it is absent.
				if (client.directAppConnection) {
					String appConnInfo = server.appConnInfo;
					if (client.headers == null) {
						client.headers = new HashMap<String, String>(1);
					}
					client.headers.put("x-amzn-app-conn-info", appConnInfo);
				}
			}
			// Both directions share the same two transports, so when either bridge ends, both are
			// closed.
			try {
				executor.execute("Ext-Svc:" + client.connectionId, new TransportBridge(client, serviceTransport, "External->Service Connection Id: " + client.connectionId));
				executor.execute("Svc-Ext:" + client.connectionId, new TransportBridge(serviceTransport, client, "Service->External Connection Id: " + client.connectionId));
				// The associated bridge is one-way only, from the client's associated transport
				// into the callback transport.
				if (callbackTransport != null && client.associatedTransport != null) {
					callbackTransport.open();
					executor.execute("Assoc-Svc:" + client.connectionId, new TransportBridge(client.associatedTransport, callbackTransport, "External(Associated)->Service"));
				}
			} catch (RejectedExecutionException e2) {
				Logger.warn(logPrefix, "Transport bridge thread pool full. Connection Id: \" + client.getConnectionIdentifier() + \" Cannot execute connection :" + e2.getMessage(), null);
				throw new StatusException(1001);
			}
		}

		/**
		 * Looks up a description by name on the local device and returns null on any failure,
		 * which the caller treats as "skip the auth token".
		 */
		private ServiceDescription quickDescriptionLookup(String serviceName) {
			ServiceDescription sd = null;
			try {
				ServiceRequest sr = new ServiceRequest();
				sr.serviceName = serviceName;
				sr.device = ServiceUtils.getLocalDevice(false);
				sd = ServiceUtils.lookupService(sr);
			} catch (Exception e) {
				Logger.error("TWhisperLinkTransport", "quickDescriptionLookup failed.", e);
			}
			return sd;
		}
	}

	/**
	 * Set once by stop2(); serve() checks it before listening, on every loop pass and after each
	 * accept.
	 */
	public final AtomicBoolean               stopped = new AtomicBoolean();
	public        TServerTransport    serverTransport;
	public        String                     logPrefix           = "TThreadPoolServiceRouter";
	public final  String                     channelName;
	public final  RegistrarService           registrar;
	public final  boolean                    secure;
	public        ThreadPool executor;
	/**
	 * Static, so one launch timeout in milliseconds (30 seconds by default) applies to every
	 * router instance.
	 */
	public static long serviceLaunchTimeout                      = TimeUnit.SECONDS.toMillis(30);

	/**
	 * logPrefix gets the upper-cased channel name, e.g. "TThreadPoolServiceRouter: INET: " for
	 * channel "inet".
	 */
	public  ThreadPoolServiceRouter(TServerTransport serverTransport, RegistrarService registrar, boolean secure, ThreadPool executor, String channelName) {
		logPrefix = String.format("%s: %s: ", logPrefix, channelName != null ? channelName.toUpperCase() : "null");
		this.secure = secure;
		this.executor = executor;
		this.registrar = registrar;
		this.serverTransport = serverTransport;
		this.channelName = channelName;
	}

	/**
	 * Blocks the calling thread: listens, then accepts until stopped. Each client is handed off,
	 * and its setup continues on another thread.
	 */
	public void serve() throws TTransportException {
		Logger.Metrics.Operation metricAction = Metrics.Operation.COUNTER;
		// A stopped router or missing transport cannot serve; the transport is closed before
		// throwing so nothing stays bound.
		if (stopped.get() || serverTransport == null) {
			closeTransport();
			throw new IllegalStateException("Fail to serve the thread pool, stopped=" + stopped.get() + ", serverTransport=" + serverTransport);
		}
		try {
			Logger.debug(logPrefix, "Starting to listen on :" + channelName + ": isSecure :" + secure, null);
			this.serverTransport.listen();
		} catch (TTransportException e) {
			closeTransport();
			throw new TTransportException("Error occurred during listening", e);
		}
		Metrics.Recorder metricsContext = Logger.createRecorder();
		try {
			// Accept failures are counted and skipped, so a single bad client does not end the
			// loop. Only transport error type 6 leaves it by throwing.
			while (!stopped.get()) {
				TTransport client;
				try {
					client = this.serverTransport.accept();
					Logger.debug(logPrefix, "Accepted connection on :" + channelName + ": isSecure :" + secure + ": client :" + client, null);
				} catch (StatusException e2) {
					Logger.recordMetric(metricsContext, String.format("%s%s_%s", "ROUTER_WPTE_ERROR_CODE_", e2.getType(), channelName), metricAction, 1);
					Logger.debug(logPrefix, "Incoming connection exception. Code: " + e2.getType() + " in " + channelName + ": is secure? " + secure, null);
					// Type 699 is logged at info level as a premature close by the remote side;
					// other codes are logged as errors.
					if (e2.getType() == 699) {
						Logger.info(logPrefix, "Remote side closed prematurely. Ignoring exception.", null);
					} else {
						Logger.error(logPrefix, "Incoming connection failed: ", e2);
					}
					continue;
				} catch (TTransportException e3) {
					Logger.recordMetric(metricsContext, String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", e3.getType(), channelName), metricAction, 1);
					Logger.debug(logPrefix, "Incoming connection failed during accept :" + e3.getType(), e3);
					if (e3.getType() == 6) {
						Logger.debug(logPrefix, "Server Socket exception. Exiting accept()", null);
						throw e3;
					}
					continue;
				}

				// A connection accepted after stop2() is closed at once and serve() returns
				// normally.
				if (stopped.get()) {
					if (client.isOpen()) {
						client.close();
					}
					return;
				}
				String timerName = null;
				try {
					// The setup timer starts here, before the handoff, so it includes queueing
					// time until the handler stops it.
					timerName = buildTimerName(client, "SERVER_CONNECTION_SETUP_TIME_");
					Logger.recordMetric(metricsContext, timerName, Metrics.Operation.START_TIMER, 0);
					Logger.recordMetric(metricsContext, buildTimerName(client, "ROUTER_ACCEPT_"), metricAction, 1);
					ConnectionHandler connectionHandler = new ConnectionHandler(client);
					// All handlers share this one recorder with the loop, so timer names must be
					// what ties start to stop.
					connectionHandler.metricsContext = metricsContext;
					EventLog.execute(logPrefix + connectionIdSuffix(client), connectionHandler);
				} catch (RejectedExecutionException e4) {
					Logger.recordMetric(metricsContext, timerName, Metrics.Operation.REMOVE_TIMER, 0);
					Logger.warn(logPrefix, "Execution Rejected, this should not be possible if shutdowns are called correctly", e4);
					if (client instanceof WhisperLinkTransport) {
						((WhisperLinkTransport) client).statusCode = 504;
					}
					if (client.isOpen()) {
						client.close();
					}
				}
			}
		} catch (Exception e5) {
			Logger.error(logPrefix, "Exception while Serving...", e5);
			throw e5;
		}
	}

	/**
	 * compareAndSet makes the close happen only on the first call; repeated calls only log.
	 */
	public void stop2() {
		if (this.stopped.compareAndSet(false, true)) {
			Logger.info(this.logPrefix, "stop(), secure=" + this.secure, (Throwable)null);
			closeTransport();
			return;
		}
		Logger.info(this.logPrefix, "stop(), server socket already closed, secure=" + this.secure, (Throwable)null);
	}

	/**
	 * Closes the server transport if one is set; it does not change the stopped flag.
	 */
	public final void closeTransport() {
		if (this.serverTransport != null) {
			Logger.info(this.logPrefix, "Server socket stopping :" + this.channelName + ": is secure? :" + this.secure, (Throwable)null);
			this.serverTransport.close();
			return;
		}
		Logger.info(this.logPrefix, "Server socket null when stopping :" + this.channelName + ": is secure? :" + this.secure, (Throwable)null);
	}
	/**
	 * A new transport may replace the old one only when none is set or the router has been
	 * stopped.
	 */
	public void setServerTransport(TServerTransport serverTransport) {
		if (this.serverTransport != null && !this.stopped.get()) {
			throw new IllegalStateException("Cannot reset an active server transport for channel :" + this.channelName + ". is secure? :" + this.secure);
		}
		this.serverTransport = serverTransport;
	}

	/**
	 * Returns null for a null transport and the class's simple name for non-WhisperLink
	 * transports. Otherwise it returns prefix + serviceId + "_" + channel.
	 */
	public static String buildTimerName(TTransport transport, String timerPrefix) {
		WhisperLinkTransport whisperLinkTransport;
		String channelName2;
		String serviceName;
		String serviceName2 = null;
		if (transport == null) {
			return null;
		}
		if (transport instanceof WhisperLinkTransport) {
			whisperLinkTransport = (WhisperLinkTransport)transport;
			channelName2 = whisperLinkTransport.channel;
			serviceName2 = whisperLinkTransport.description.serviceId;
		}
		else {
			// The prefix is dropped here, so all setup timers for one such transport class share
			// one name.
			return transport.getClass().getSimpleName();
		}
		if (!StringUtils.isNullOrEmpty(serviceName2)) {
			serviceName = serviceName2;
		}
		else if (!StringUtils.isNullOrEmpty(serviceName2) && serviceName2.startsWith("cb_")) {
			int index = serviceName2.lastIndexOf("_");
			if (index > 0) {
				serviceName = serviceName2.substring(index + 1);
			}
			else {
				serviceName = null;
			}
		}
		else {
			serviceName = null;
		}
		// A null or empty serviceId is written as the text "null", e.g.
		// SERVER_CONNECTION_SETUP_TIME_null_inet.
		return String.format("%s%s_%s", timerPrefix, serviceName, channelName2);
	}

	/**
	 * Used in task names; a transport without a connection id gets "_ConnId=?".
	 */
	public static String connectionIdSuffix(TTransport transport) {
		if (transport instanceof WhisperLinkTransport) {
			return "_ConnId=" + ((WhisperLinkTransport)transport).connectionId;
		}
		return "_ConnId=?";
	}
}
