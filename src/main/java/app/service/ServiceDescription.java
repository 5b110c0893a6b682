/*
 * Represents one service declared in a package's configuration and exposes it as a
 * DescribedEndpoint. It is built from a PlatformSettings that the config parser filled. disconnect
 * launches the package's activity or service through an Intent. getDescription turns the stored
 * lists into the single combined values of a discovery ServiceDescription.
 */
package app.service;

import android.content.Context;
import android.content.Intent;

import app.discovery.AccessLevel;
import app.discovery.DeviceFlag;
import app.discovery.EncryptionType;
import app.registrar.DescribedEndpoint;

import connection.Logger;
import connection.ServiceUtils;

import util.CollectionUtils;

import platform.PlatformSettings;

import java.util.List;

/** Service declared in the whisperplay configuration of an application package. */
public class ServiceDescription implements DescribedEndpoint {
    public final String address;
    public final String serviceId;
    public final List<AccessLevel> accessLevels;
    public final List<EncryptionType> securities;
    public final List<DeviceFlag> flags;
    public final Short version;
    public final String description;
    public final String startService;
    public final String startAction;
    public final Context context;

    /**
     * The constructor maps the parser's carrier fields back to their meanings. The lists are
     * assigned by reference, so they stay shared with the settings object passed in. address
     * receives the package name.
     */
    public ServiceDescription(PlatformSettings platformSettings) {
        this.serviceId = platformSettings.appName;
        this.accessLevels = platformSettings.services;
        this.securities = platformSettings.dialServices;
        this.flags = platformSettings.channelConfigs;
        this.version = platformSettings.port;
        this.description = ServiceUtils.sanitize(platformSettings.hostName, "ServiceDescription");
        this.startAction = platformSettings.manufacturer;
        this.startService = platformSettings.model;
        this.context = platformSettings.context;
        this.address = platformSettings.osVersion;
    }

    @Override
    public String getAddress() {
        return address;
    }

    /**
     * Launches the package in one of three ways. With neither a start action nor a start service,
     * it uses the default launch intent and returns quietly if there is none. With only a start
     * service, it starts that class as a service. With a start action, which wins when both are
     * set, it starts that class as an activity.
     */
    @Override
    public void disconnect() {
        Intent intent;
        if (startAction == null && startService == null) {
            Logger.debug("ServiceDescription", "Launching " + address + " with default launch intent", null);
            intent = context.getPackageManager().getLaunchIntentForPackage(address);
            if (intent == null) {
                Logger.debug("ServiceDescription", "No launch intent found for " + address, null);
                return;
            }
        } else if (startAction == null) {
            Logger.debug("ServiceDescription", "Launching " + address + " with custom service launch " + startService, null);
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(address, startService);
            context.startService(intent);
            return;
        }
        else {
            Logger.debug("ServiceDescription", "Launching " + address + " with custom action launch " + startAction, null);
            intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(address, startAction);
        }
        context.startActivity(intent);
    }

    @Override
    public app.discovery.ServiceDescription getDescription() {
        app.discovery.ServiceDescription sd = new app.discovery.ServiceDescription();
        sd.serviceId = serviceId;
        // An empty list leaves the matching field unset on the result. Each non-empty list is
        // merged into one value by CollectionUtils.combineValues.
        if (accessLevels.size() != 0) {
            sd.setAccessLevel(CollectionUtils.combineValues(accessLevels.toArray(new AccessLevel[accessLevels.size()])));
        }
        if (securities.size() != 0) {
            sd.setSecurity(CollectionUtils.combineValues(securities.toArray(new EncryptionType[securities.size()])));
        }
        if (flags.size() != 0) {
            // flags is assigned directly, so its isSetFlags[2] entry must be marked by hand for
            // the field to count as set.
            sd.flags = CollectionUtils.combineValues(flags.toArray(new DeviceFlag[flags.size()]));
            sd.isSetFlags[2] = true;
        }
        if (version != null) {
            sd.setVersion(version);
        }
        // appData is assigned on every call, even when the description is null.
        sd.appData = description;
        return sd;
    }

    @Override
    public String getId() {
        // Builds a whole description on each call only to read serviceId, which is this object's
        // own serviceId field.
        return getDescription().serviceId;
    }
}
