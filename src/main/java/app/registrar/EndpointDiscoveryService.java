/*
 * Tracks remote listeners subscribed to service filters and pushes matching service entries to
 * them. subscribe and refresh turn filter parameters into a ServiceFilter, record the callback in
 * filterStore, start any-account and timed searches through the registrar, and send the current
 * matches via getServicesForFilter and notifyListeners. filterStore.first maps each filter to its
 * callbacks, and filterStore.second holds the entry list last sent for it, which
 * handleServicesUpdate edits as discovery records change. Timed searches park explorer ids in
 * refreshingExplorerIds plus an ActiveSearch; onSearchComplete, fed by explorers or the
 * SearchCompleteTask timer, sends refresh-complete once a search's explorers are done. Locks are
 * taken in the order recordHolder.lock, then filterStore.
 */
package app.registrar;

import app.discovery.CallbackRegistration;
import app.discovery.Device;
import app.discovery.DeviceServices;
import app.discovery.DiscoveryProvider;
import app.discovery.ServiceDescription;
import app.discovery.ServiceEntry;
import app.discovery.ServiceListener;
import app.errors.CodeUtils;
import text.StringUtils;
import app.filter.ServiceFilter;
import app.handler.EndpointDiscoveryHandler;
import app.model.MultiTypeHolder;
import app.platform.service.BaseRegistrar;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import app.util.BitUtil;
import connection.EventLog;
import connection.Logger;
import connection.ServiceConnection2;
import connection.ServiceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentMap;

public class EndpointDiscoveryService extends BaseRegistrar
    implements DiscoveryProvider {

  /**
   * Supplies the discovery record holder and its lock, searchAll for starting searches,
   * verifyConnectivity, and discoveryManager.stopSearch used by the timer task.
   */
  public final RegistrarService registrar;
  /**
   * Holds the listener connections: registerListener adds them, removeListener drops them, and
   * invokeCallback opens them to deliver updates.
   */
  public final CallbackConnectionCache listenerRegistry;
  /**
   * One shared static instance that createEndpoint returns on every call.
   */
  public static ServiceDescription defaultDescription =
      new ServiceDescription("amzn.endpoint", null, 3, 0, 0, (short) 1);

  // Explorers whose timed searches are still running. This list is used to
  // cancel the searches that are not finished within the search period.
  public List<String> refreshingExplorerIds = new ArrayList<String>();
  // Timer to cancel the searches
  public Timer searchTimer = null;
  // Search period to cancel timed search
  public static int searchPeriodMs = 60 * 1000;
  /**
   * One entry per timed search started by subscribe or refresh. It is guarded by the
   * refreshingExplorerIds monitor, not its own, and entries leave when all their explorers
   * complete or on unsubscribe.
   */
  public List<ActiveSearch> activeSearches = new ArrayList<ActiveSearch>();

  /**
   * Passed with each candidate device to ServiceUtils.getTransportCode in applyFilter, where the
   * result decides the account check.
   */
  public Device localDevice;

  // Keep track of the services and channels by filter
  public MultiTypeHolder filterStore;

  /**
   * Static factory passed with ServiceListener.class when a callback connection is registered in
   * registerListener.
   */
  public static ServiceListener.Client.Factory listenerKey =
      new ServiceListener.Client.Factory();

  public EndpointDiscoveryService(RegistrarService registrar,
      CallbackConnectionCache listenerRegistry) {
    this.registrar = registrar;
    this.listenerRegistry = listenerRegistry;
    // filterStore starts empty; subscribe fills it, and handleServicesUpdate, notifyListeners and
    // unsubscribe read and edit it.
    filterStore = new MultiTypeHolder(4);
  }

  @Override
  public Object getServiceObject() {
    return this;
  }

  @Override
  public Class<?>[] getListenerTypes() {
    // Declares ServiceListener as the only listener type this provider accepts.
    return new Class<?>[] {ServiceListener.class};
  }

  @Override
  public ServiceDescription createEndpoint() {
    return defaultDescription;
  }

  @Override
  public TProcessor getResponse() {
    // Each call builds a new EndpointDiscoveryHandler bound to this service.
    return new EndpointDiscoveryHandler(this);
  }

  public final void registerListener(CallbackRegistration callback) {
    // An IllegalArgumentException from the cache is logged and swallowed, so subscribe still
    // stores the filter even if the connection could not be registered.
    try {
      listenerRegistry.addCallbackConnection(callback, listenerKey,
          ServiceListener.class);
    } catch (IllegalArgumentException exception) {
      Logger.warn("EndpointDiscoveryService", "Illegal add listener argument: "
          + ServiceUtils.describe(callback)
          + " Reason:" + exception.getMessage(), null);
    }
  }

  public void subscribe(Map<String, String> filterParams,
      CallbackRegistration callback) {
    // Both arguments are checked before any lock is taken, so a bad call changes no state.
    if (filterParams == null) {
      throw new IllegalArgumentException("filter cannot be null.");
    }
    if (callback == null) {
      throw new IllegalArgumentException("callback cannot be null.");
    }

    // Same lock order as refresh: the record-holder lock first, then filterStore.
    // getServicesForFilter later re-enters the record-holder lock, which Java monitors allow for
    // the same thread.
    synchronized (registrar.discoveryManager.recordHolder.lock) {
      synchronized (filterStore) {
        ServiceFilter filter = new ServiceFilter(filterParams);

        // A repeat subscribe with an equal filter and callback skips registration, but still
        // restarts both searches and resends the snapshot below.
        if (!filterStore.getCallbacks(filter).contains(callback)) {
          registerListener(callback);
          filterStore.addFilter(filter, callback);
        }

        // Start the any-account and timed searches for the filter
        turnOnAnyAccountSearch(filter);
        turnOnTimedSearch(filter, callback);

        // notifyListeners also stores this list as the filter's snapshot in filterStore.second,
        // the baseline handleServicesUpdate later edits.
        notifyListeners(filter, getServicesForFilter(filter));
      }
    }
  }

  /** Return existing services for the specified filter */
  public final List<ServiceEntry> getServicesForFilter(ServiceFilter filter) {
    // A filter without a channel yields an empty immutable list, and no connectivity check runs.
    String filterChannel = filter.getChannel();
    if (StringUtils.isNullOrEmpty(filterChannel)) {
      return Collections.emptyList();
    } else {
      DiscoveryRecordHolder recordHolder = registrar.discoveryManager.recordHolder;
      List<DeviceServices> deviceServicesList;
      synchronized (recordHolder.lock) {
        // Only the lookup runs under the record-holder lock; the returned list is then walked
        // without it.
        deviceServicesList = recordHolder.lookup(filterChannel);
      }
      List<ServiceEntry> services = new ArrayList<ServiceEntry>();
      List<Device> devices = new ArrayList<Device>();
      for (DeviceServices deviceServices : deviceServicesList) {
        Device device = deviceServices.device;
        // Only the first description listed for each device goes into the entry.
        ServiceDescription serviceDescription = deviceServices.services.get(0);

        // No exclusions and findExcludes false, so unmatchedChannels stays null; only accepted and
        // matchedChannels matter here.
        FilterResult filterResult = applyFilter(filter, device,
            Collections.<String>emptyList(), false);
        if (FilterResult.isAccepted(filterResult)) {
          Logger.debug("EndpointDiscoveryService", String.format("getServicesForFilter: adding: Device: %s, Description: %s, channel: %s",
              ServiceUtils.describe(device), serviceDescription, filterResult.channels), null);
          // The entry carries filterResult.channels, the requested channels with the first
          // matching one moved to the front, not just the channels the device has.
          services.add(new ServiceEntry(device, serviceDescription, filterResult.channels));

          // A device listed under several results is added once, so verifyConnectivity gets a list
          // without duplicates.
          if (!devices.contains(device)) {
            devices.add(device);
          }
        } else {
          Logger.debug("EndpointDiscoveryService", "getServicesForFilter: did not pass filter, uuid="
              + device.uuid, null);
        }
      }
      try {
        // A TException here is only logged; the matched services are still returned.
        registrar.verifyConnectivity(devices);
      } catch (TException exception) {
        Logger.error("EndpointDiscoveryService", "Exception in verifying connectivity with registrar", exception);
      }
      return services;
    }
  }

  /**
   * Called when the search of an explorer completes; a null id completes all searches.
   */
  public void onSearchComplete(String explorerId) {
    // Callbacks are collected under the lock and invoked after it is released, so remote calls do
    // not run while holding refreshingExplorerIds.
    ArrayList<ActiveSearch> timedSearches = new ArrayList<ActiveSearch>();
    synchronized (refreshingExplorerIds) {
      // A non-null id that is not pending, including a second completion for the same id, returns
      // at once; a null id skips this check and ends every active search.
      if (explorerId != null && !refreshingExplorerIds.remove(explorerId)) {
        return;
      }

      Logger.debug("EndpointDiscoveryService", String.format("searchComplete with %s, refreshingExplorerIds is now: %s",
          explorerId, refreshingExplorerIds), null);

      // if any activeSearches list has the corresponding explorerId, remove it
      // if the activeSearches list is empty after the explorerId has been
      //    removed, add that activeSearch to the timedSearches list and remove
      //    it from the activeSearches list
      Iterator<ActiveSearch> i = activeSearches.iterator();
      while (i.hasNext()) {
        ActiveSearch activeSearch = i.next();
        if (explorerId == null) {
          activeSearch.activeExplorerIds.clear();
        } else {
          activeSearch.activeExplorerIds.remove(explorerId);
        }

        Logger.debug("EndpointDiscoveryService", String.format("updated activeExplorerIds to %s for filter %s",
            activeSearch.activeExplorerIds, activeSearch.filter), null);
        // Example: a search waiting on ["a","b"] drops "a" on the first completion and fires on
        // the completion of "b". A search created with no explorers fires on the first completion
        // of any pending id, or when the timer passes null.
        if (activeSearch.activeExplorerIds.isEmpty()) {
          timedSearches.add(activeSearch);
          i.remove();
        }
      }
    }

    for (ActiveSearch activeSearch : timedSearches) {
      // Kind 2 with no entries; invokeCallback maps the kind through BitUtil.toStatus to choose
      // the listener method.
      invokeCallback(activeSearch.callback, activeSearch.filter, 2, null);
    }
  }

  public final void turnOnTimedSearch(final ServiceFilter filter,
      CallbackRegistration callback) {
    boolean isTimedSearch = filter.isTimedSearch();
    List<String> activeTransports = filter.getActiveTransports();
    Logger.debug("EndpointDiscoveryService", String.format("turn on timed search, filter: %s, isTimedSearch %b, activeTransports %s",
        filter, isTimedSearch, activeTransports), null);
    // Goes on when the filter is a timed search or names at least one active transport.
    if (!isTimedSearch && activeTransports.isEmpty()) {
      return;
    }

    List<String> searches = null;
    if (activeTransports == null || activeTransports.isEmpty()) {
      searches = Collections.emptyList();
    } else {
      searches = new ArrayList<String>(activeTransports.size());
      for (String transport : activeTransports) {
        // Transport names are normalized with CodeUtils.normalize, and those strings serve as the
        // explorer ids tracked below.
        searches.add(CodeUtils.normalize(transport));
      }
    }

    // Create refreshing list with values in searches
    final List<String> explorers =
        new ArrayList<String>(searches);
    // This will be finished when the timer goes off.
    synchronized (refreshingExplorerIds) {
      // Ids are added without duplicates before the async task runs, so completions reported by
      // explorers are recognized by onSearchComplete.
      for (String explorer : explorers) {
        if (!refreshingExplorerIds.contains(explorer)) {
          refreshingExplorerIds.add(explorer);
        }
      }
    }

    final CallbackRegistration callbackFinal = callback;
    // The search, the ActiveSearch and the timer are handed to EventLog.execute, so they can still
    // be pending when subscribe or refresh returns.
    EventLog.execute("EndpointDiscoveryService_tmdOn", new Runnable() {
      @Override
      public void run() {
        try {
          // Search specific transport.
          if (!explorers.isEmpty()) {
            Logger.debug("EndpointDiscoveryService", String.format("turn on timed active transport searches, same account: %b, explorers: %s",
                filter.isSameAccount(), explorers), null);
            // Skipped when no transports were given; such a search is then finished by the timer,
            // not by explorer completions.
            registrar.searchAll(null, explorers, filter.isSameAccount());
          }

          // Add the active search and restart the search timer
          synchronized (refreshingExplorerIds) {
            // Added even with an empty explorer list, under the same monitor onSearchComplete uses
            // to walk activeSearches.
            activeSearches.add(new ActiveSearch(filter, callbackFinal, explorers));
          }
          // Each new timed search cancels the previous timer and starts a fresh period of
          // searchPeriodMs, so one timer covers all pending searches.
          scheduleSearchTimer(EndpointDiscoveryService.this);
        } catch (TException exception) {
          // On a TException from searchAll no ActiveSearch is added and the timer is not
          // rescheduled, while the ids stay in refreshingExplorerIds.
          Logger.error("EndpointDiscoveryService", "Exception in making specific searches", exception);
        }
      }
    });
  }

  public final void turnOnAnyAccountSearch(final ServiceFilter filter) {
    List<String> channels = filter.splitChannels(filter.params.get("Channels"));
    Logger.debug("FilterMatcher", String.format("isActiveSearchOnly gets channels: %s", channels), null);
    // Skips only when channels were requested and none of them is in
    // ServiceFilter.allAccountChannels; with no channels, or at least one such channel, it goes
    // on. removeAll changes the list it was called on.
    if (channels != null && !channels.isEmpty()
        && !channels.removeAll(ServiceFilter.allAccountChannels)) {
      Logger.debug("EndpointDiscoveryService", String.format("skip passive all account search: %s", filter), null);
      return;
    }

    boolean isAnyAccountSearch = false;
    synchronized (filterStore) {
      // Scans every registered filter, including one subscribe just stored; a single filter not
      // limited to the same account is enough to start the search.
      for (ServiceFilter f : ((ConcurrentMap<ServiceFilter, List<CallbackRegistration>>) filterStore.first).keySet()) {
        // Look for a registered filter that is not limited to the same account
        if (!f.isSameAccount()) {
          isAnyAccountSearch = true;
          break;
        }
      }
    }
    Logger.debug("EndpointDiscoveryService", String.format("turnOnAnyAccountSearch, any account: %b", isAnyAccountSearch), null);

    if (isAnyAccountSearch) {
      final boolean anyAccountSearchFlag = isAnyAccountSearch;
      EventLog.execute("EndpointDiscoveryService_acctOn",
          new Runnable() {
            @Override
            public void run() {
              try {
                // Because the flag is true here, false is passed as the same-account argument,
                // with null for both list arguments.
                registrar.searchAll(null, null, !anyAccountSearchFlag);
              } catch (TException exception) {
                Logger.error("EndpointDiscoveryService", "Exception in making specific searches", exception);
              }
            }
          });
    }
  }

  /** Matches a filter against a device and collects the matching channels. */
  public final FilterResult applyFilter(ServiceFilter filter, Device device, List<String> excludeChannels,
      boolean findExcludes) {

    boolean filteredOnAccount;
    // With sameAccountObsolete set, the device is rejected only when that flag is true, the device
    // has no "cloud" route and its transport code is not 1337. Otherwise a same-account filter
    // accepts only transport code 1337, and any other filter accepts all.
    if (filter.sameAccountObsolete != null) {
      filteredOnAccount = !(filter.sameAccountObsolete.booleanValue()
          && !device.routes.containsKey("cloud")
          && 1337 != ServiceUtils.getTransportCode(device, localDevice));
    } else {
      filteredOnAccount = !filter.isSameAccount()
          || 1337 == ServiceUtils.getTransportCode(device, localDevice);
    }
    // A rejected result has accepted false and null lists; isAccepted stops at accepted and never
    // reads the null matchedChannels.
    if (!filteredOnAccount) {
      // Failed account filter
      return new FilterResult();
    }

    List<String> requestedChannels = filter.splitChannels(filter.params.get("Channels"));
    List<String> matchingChannels = new ArrayList<String>();
    // If requested channels is null or empty
    if (requestedChannels.isEmpty()) {
      matchingChannels = new ArrayList<String>(device.routes.keySet());
    } else {
      // Check if any of requested channels match available ones
      matchingChannels.addAll(requestedChannels);
      // Iterate from last to first.
      for (int i = matchingChannels.size() - 1; i >= 0; --i) {
        if (!device.routes.containsKey(matchingChannels.get(i))) {
          matchingChannels.remove(i);
        }
      }

      // Example: requested ["inet","cloud"] on a device with only a "cloud" route leaves matching
      // ["cloud"], and requested becomes ["cloud","inet"]; this reordered list is what
      // result.channels returns.
      if (requestedChannels.size() > 1 && !matchingChannels.isEmpty()) {
        // Move the first matching channel to the front of the requested channels.
        requestedChannels.remove(matchingChannels.get(0));
        requestedChannels.add(0, matchingChannels.get(0));
      }
    }
    FilterResult result = new FilterResult();
    result.accepted = true;
    result.channels = requestedChannels;
    result.matchedChannels = matchingChannels;

    // unmatchedChannels is the matching channels minus excludeChannels; matching ["inet","cloud"]
    // with exclusions ["cloud"] gives ["inet"]. When findExcludes is false it stays null.
    if (findExcludes) {
      result.unmatchedChannels = new ArrayList<String>(matchingChannels);
      // Iterate from last to first.
      for (int i = result.unmatchedChannels.size() - 1; i >= 0; --i) {
        if (excludeChannels.contains(result.unmatchedChannels.get(i))) {
          result.unmatchedChannels.remove(i);
        }
      }
    }
    return result;
  }

  /**
   * Outcome of applyFilter; callers check isAccepted, then use channels when building ServiceEntry
   * objects.
   */
  public static class FilterResult {
    public boolean accepted = false;
    public List<String> channels;  // A list of requested channels
    // A list of requested channels present in the device being inspected.
    public List<String> matchedChannels;
    // A list of requested channels present in the device being inspected, and
    // NOT excluded by already matched devices.
    public List<String> unmatchedChannels;

    public static boolean isAccepted(FilterResult filterResult) {
      // An accepted result with no matching channels still fails, as with a device that has no
      // routes.
      return filterResult.accepted && !filterResult.matchedChannels.isEmpty();
    }
  }

  /**
   * For each registered filter, a copy of the entries last sent is edited by every updated record,
   * and listeners are notified only when some record changed that copy.
   */
  public void handleServicesUpdate(List<DiscoveryRecordHolder.Record> updatedRecords) {
    synchronized (filterStore) {
      for (ServiceFilter registeredFilter :
          ((ConcurrentMap<ServiceFilter, List<CallbackRegistration>>) filterStore.first).keySet()) {
        // get the list of services that matched registered filters
        List<ServiceEntry> registeredServices =
            new ArrayList<ServiceEntry>(
                ((ConcurrentMap<ServiceFilter, List<ServiceEntry>>) filterStore.second).get(registeredFilter));
        List<ServiceEntry> updatedServices = new ArrayList<ServiceEntry>();

        boolean needNotification = false;
        for (DiscoveryRecordHolder.Record record : updatedRecords) {
          Map<String, ServiceDescription> recordChannels = record.channelDescriptions;
          if (recordChannels == null) {
            recordChannels = Collections.emptyMap();
          }
          // needNotification becomes true only if the device really had an entry to remove.
          if (recordChannels.containsKey(registeredFilter.getChannel())) {
            // The record lists the filter's channel here: drop the registered
            // service of this device.
            ServiceEntry removedService = removeByUuid(registeredServices, record.deviceServices.device.uuid);
            needNotification |= removedService != null;
            continue;
          }

          ServiceDescription description = (ServiceDescription) record.getChannelDescriptions()
              .get(registeredFilter.getChannel());
          // Here exclusions are passed without findExcludes, and the accepted device is appended
          // with its reordered requested channels.
          if (description != null) {
            FilterResult result = applyFilter(registeredFilter,
                record.deviceServices.device, record.getExclusions(), false);
            if (!FilterResult.isAccepted(result)) {
              continue;
            }
            registeredServices.add(new ServiceEntry(record.deviceServices.device,
                description, result.channels));
            needNotification = true;
          } else { // record with matching channel not available
            // Skip records that are neither visible nor have exclusions
            if (!record.visible && record.getExclusions().isEmpty()) {
              continue;
            }

            // Use the service description of the device whose name is the
            // filter's channel.
            description = null;
            // Looks through the device's own descriptions for one whose serviceId equals the
            // filter's channel; without one the record is skipped.
            for (ServiceDescription sd : record.deviceServices.services) {
              if (sd.serviceId.equals(registeredFilter.getChannel())) {
                description = sd;
                break;
              }
            }
            if (description == null) {
              continue;
            }

            // findExcludes is true exactly when an old entry existed, so unmatchedChannels is
            // non-null in the check below whenever it is read.
            ServiceEntry registeredService = removeByUuid(registeredServices,
                record.deviceServices.device.uuid);
            needNotification |= registeredService != null;
            FilterResult result = applyFilter(registeredFilter,
                record.deviceServices.device, record.getExclusions(),
                registeredService != null);
            if (!FilterResult.isAccepted(result)) {
              continue;
            }
            // Replaced services without remaining channels are notified separately.
            ServiceEntry updatedService = new ServiceEntry(record.deviceServices.device,
                description, result.channels);
            // A replaced device whose matching channels are all excluded is held back, so
            // listeners first see the list without it.
            if (registeredService != null && result.unmatchedChannels.isEmpty()) {
              updatedServices.add(updatedService);
            } else {
              registeredServices.add(updatedService);
            }
            needNotification = true;
          }
        }
        if (needNotification) {
          // notify the listener registered with registeredFilter
          // for the services updates
          if (!updatedServices.isEmpty()) {
            // Example: registered [A,B] with B replaced and no unmatched channels; listeners get
            // [A], then [A,B'] from the second call. Each call stores its list as the snapshot, so
            // the full list wins.
            ArrayList<ServiceEntry> updatedServicesCopy = new ArrayList<ServiceEntry>();
            updatedServicesCopy.addAll(registeredServices);
            notifyListeners(registeredFilter, updatedServicesCopy);
            registeredServices.addAll(updatedServices);
          }
          // This list becomes the filter's new baseline in filterStore.second.
          notifyListeners(registeredFilter, registeredServices);
        }
      }
    }
  }

  public final void notifyListeners(ServiceFilter filter,
      List<ServiceEntry> services) {
    ((ConcurrentMap<ServiceFilter, List<ServiceEntry>>) filterStore.second).put(filter, services);

    List<CallbackRegistration> callbacks = filterStore.getCallbacks(filter);
    if (callbacks.isEmpty()) {
      Logger.warn("EndpointDiscoveryService", String.format("There is no callback for filter:%s", filter), null);
    } else {
      Logger.debug("EndpointDiscoveryService", String.format("Listener count for %s is %d", filter, callbacks
          .size()), null);
      for (CallbackRegistration callback : callbacks) {
        // Kind 1 carries the entries; each callback is invoked separately through invokeCallback.
        invokeCallback(callback, filter, 1, services);
      }
    }
  }

  public boolean refresh(Map<String, String> filterMap,
      final CallbackRegistration callback) {
    Logger.debug("EndpointDiscoveryService", String.format("refresh: %s", filterMap), null);
    // Returns false, changing nothing, for a filter that is not a timed search or a
    // filter/callback pair not yet subscribed.
    if (filterMap == null) {
      throw new IllegalArgumentException("filter cannot be null.");
    }
    if (callback == null) {
      throw new IllegalArgumentException("callback cannot be null.");
    }
    ServiceFilter filter = new ServiceFilter(filterMap);
    if (!filter.isTimedSearch()) {
      Logger.debug("EndpointDiscoveryService", "Skip refresh. Not a timed search", null);
      // Refresh should be used for explicit requests only.
      return false;
    }

    synchronized (registrar.discoveryManager.recordHolder.lock) {
      synchronized (filterStore) {

        if (!filterStore.getCallbacks(filter).contains(callback)) {
          Logger.debug("EndpointDiscoveryService", "Skip refresh. Do not know the filter/callback", null);
          // Refresh should be called by entities that have known the filter.
          return false;
        }

        ((ConcurrentMap<ServiceFilter, List<ServiceEntry>>) filterStore.second).remove(filter);
        turnOnTimedSearch(filter, callback);
        notifyListeners(filter, getServicesForFilter(filter));
        return true;
      }
    }
  }

  /** Removes and returns the entry whose device has the given uuid. */
  public static ServiceEntry removeByUuid(List<ServiceEntry> services, String uuid) {
    // Returns right after the first removal, so the cached size is never used on the shortened
    // list. uuid must be non-null since equals is called on it; null means no entry matched.
    for (int i = 0, size = services.size(); i < size; ++i) {
      ServiceEntry service = services.get(i);
      if (uuid.equals(service.device.uuid)) {
        services.remove(i);
        return service;
      }
    }
    return null;
  }

  public final void removeListener(CallbackRegistration callback) {
    try {
      // Only callbacks the cache reports as local have their connection removed; an
      // IllegalArgumentException is logged, not thrown.
      if (listenerRegistry.isLocalCallback(callback)) {
        listenerRegistry.removeConnection(CallbackConnectionCache
            .callbackKey(callback));
      }
    } catch (IllegalArgumentException exception) {
      Logger.warn("EndpointDiscoveryService", "Illegal remove listener argument: "
          + ServiceUtils.describe(callback) + " Reason:" + exception.getMessage(), null);
    }
  }

  /**
   * Removes the filter/callback pair, drops the listener connection if no other filter still lists
   * the callback, then discards matching active searches. filterStore and the
   * refreshingExplorerIds monitor are taken one after the other, never together.
   */
  public final void unsubscribe(ServiceFilter filter, CallbackRegistration callback) {
    if (callback == null) {
      throw new IllegalArgumentException("callback cannot be null.");
    }
    boolean hasListener = false;
    synchronized (filterStore) {
      filterStore.removeFilter(filter, callback);

      for (List<CallbackRegistration> registeredCallbacks :
          ((ConcurrentMap<ServiceFilter, List<CallbackRegistration>>) filterStore.first).values()) {
        if (registeredCallbacks.contains(callback)) {
          hasListener = true;
          break;
        }
      }

      if (!hasListener) {
        removeListener(callback);
      }
    }

    synchronized (refreshingExplorerIds) {
      // Remove the associated active search
      Iterator<ActiveSearch> i = activeSearches.iterator();
      while (i.hasNext()) {
        ActiveSearch activeSearch = i.next();
        // Active searches match on filter equality plus callback.deepEquals, so only this
        // subscriber's timed searches are dropped.
        if (activeSearch.filter.equals(filter) && callback.deepEquals(activeSearch.callback)) {
          i.remove();
        }
      }
    }
  }

  public final void invokeCallback(
      final CallbackRegistration callbackRegistration, final ServiceFilter filter,
      final int kind, List<ServiceEntry> serviceEntries) {

    // The device is swapped on the new registration object only, so callbackRegistration, used for
    // unsubscribe below, keeps its own device.
    final CallbackRegistration copy = new CallbackRegistration(callbackRegistration);
    Device cachedDevice = ServiceUtils.findDevice(copy.device.uuid);
    // If ServiceUtils.findDevice knows the uuid, its device object is used for the connection;
    // otherwise the registration's own device is used and the miss is logged.
    if (cachedDevice == null) {
      Logger.debug("WhisperLinkUtil", "Cannot refresh device " + ServiceUtils.describe(copy.device) +
          " as it is not present in Registrar.", null);
    } else {
      copy.device = cachedDevice;
    }

    final List<ServiceEntry> finalServiceList = serviceEntries;
    ServiceConnection2.Callback connectionCallback =
        new ServiceConnection2.Callback() {
          @Override
          public void onSuccess(Object proxy)
              throws TException {
            ServiceListener.Listener listener = (ServiceListener.Listener) proxy;
            // Status 0 sends the entry list with filter.id, status 1 sends refresh-complete; any
            // other status sends nothing. Callers pass kind 1 from notifyListeners and 2 from
            // onSearchComplete.
            switch (BitUtil.toStatus(kind)) {
              case 0:
                Logger.debug("EndpointDiscoveryService", String.format(
                    "Sending service endpoint to the callback:%s, Filter:%s, Snapshot:%s",
                    ServiceUtils.describe(copy), filter, finalServiceList), null);
                listener.onServicesUpdated(filter.id, finalServiceList);
                break;
              case 1:
                Logger.debug("EndpointDiscoveryService", String.format(
                    "Invoking refreshComplete to the callback:%s, Filter:%s",
                    ServiceUtils.describe(copy), filter), null);
                listener.onRefreshComplete(filter.id);
                break;
            }
          }

          @Override
          public void onError(int error) {
            Logger.error("EndpointDiscoveryService", "Failed to connect to service updated callback: " + error, null);
            // Error 1006 unsubscribes the original registration; any other code is only logged.
            switch (error) {
              case 1006:
                // Remove the registration
                unsubscribe(filter, callbackRegistration);
                break;
            }
          }
        };

    int connectionResult = listenerRegistry.invokeCallback(copy, connectionCallback);
    if (connectionResult == 3) {
      // Unsubscribe if failing to connect on existing register.
      unsubscribe(filter, callbackRegistration);
    } else if (connectionResult == 2) {
      // Result 2 is only logged and the subscription is kept; results other than 2 and 3 need no
      // action here.
      Logger.warn("EndpointDiscoveryService", "RejectedExecutionException when invokeCachedCallbackForDevice for "
          + ServiceUtils.describe(callbackRegistration), null);
    }
  }

  /**
   * Runs when the search period ends. With no pending ids it completes every active search;
   * otherwise it asks discoveryManager to stop those explorers, whose completions later arrive
   * through onSearchComplete.
   */
  public class SearchCompleteTask extends TimerTask {
    @Override
    public void run() {
      synchronized (refreshingExplorerIds) {
        try {
          Logger.debug("EndpointDiscoveryService", String.format("Complete search for: %s", refreshingExplorerIds), null);
          if (refreshingExplorerIds.isEmpty()) {
            onSearchComplete(null);
          } else {
            ArrayList<String> explorerIds = new ArrayList<String>(refreshingExplorerIds);
            try {
              registrar.discoveryManager.stopSearch(explorerIds);
            } catch (IllegalStateException exception) {
              // Wrapping IllegalStateException as a TException sends it to the catch below, which
              // clears pending ids and completes every search.
              throw new TException("Fail to cancel search on explorers", exception);
            }
          }
        } catch (TException exception) {
          Logger.error("EndpointDiscoveryService", "Exception in canceling searches", exception);
          refreshingExplorerIds.clear();
          // onSearchComplete re-enters the refreshingExplorerIds monitor this thread already
          // holds, which Java allows.
          onSearchComplete(null);
        }
      }
    }
  }

  public static class ActiveSearch {
    public ServiceFilter filter;
    public CallbackRegistration callback;
    public List<String> activeExplorerIds = new ArrayList<String>();

    public ActiveSearch(ServiceFilter filter, CallbackRegistration callback,
        List<String> activeExplorers) {
      this.filter = filter;
      this.callback = callback;
      // Ids are copied into this search's own list, so removals in onSearchComplete leave the
      // caller's list unchanged.
      this.activeExplorerIds.addAll(activeExplorers);
    }
  }

  public static void scheduleSearchTimer(EndpointDiscoveryService service) {
    if (service.searchTimer != null) {
      // Cancelling the old Timer discards its scheduled task, so only the latest
      // SearchCompleteTask runs.
      service.searchTimer.cancel();
    }
    service.searchTimer = new Timer("ServiceDiscoveryTimer");
    service.searchTimer.schedule(service.new SearchCompleteTask(), searchPeriodMs);
    Logger.debug("EndpointDiscoveryService", String.format("scheduled search complete, %d", searchPeriodMs), null);
  }
}
