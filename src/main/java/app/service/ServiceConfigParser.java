/*
 * Reads a package's service configuration XML and builds one ServiceDescription per service entry,
 * appending each to the public services list. The child tags of each service are collected into a
 * fresh PlatformSettings whose fields serve as carriers: sid in appName, access levels in
 * services, securities in dialServices, flags in channelConfigs, version in port, appData in
 * hostName, the start action and service in manufacturer and model, and the package name in
 * osVersion. The ServiceDescription constructor reads those same fields back. Bad single values
 * are logged and dropped. Structural errors or exceptions stop parsing but keep what was already
 * appended.
 */
package app.service;

import android.content.Context;
import android.content.res.XmlResourceParser;

import app.discovery.AccessLevel;
import app.discovery.DeviceFlag;
import app.discovery.EncryptionType;
import app.eventloop.ServiceRegistry;
import app.registrar.DescribedEndpoint;
import app.registrar.Endpoint;

import connection.Logger;

import text.StringUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import platform.PlatformSettings;

/**
 * Translates an {@link XmlResourceParser} into a
 * list of {@link DescribedEndpoint}s.
 */
public class ServiceConfigParser {

    public final Context context;
    public final ServiceRegistry resolver;

    /**
     * parse never clears this list, so parsing two packages with one instance collects both
     * packages' entries. A service without a sid adds a null entry.
     */
    public List<DescribedEndpoint> services = new LinkedList<>();
    public List<Endpoint> unknownEntries = new LinkedList<>();
    public String packageName;
    /**
     * Reset to empty at the start of each parse and filled with each sid followed by ", ", giving
     * for example "a, b, " for two services. The result is written to the debug log after the
     * loop.
     */
    public String serviceIds;

    /**
     * Creates from context and service registry.
     */
    public ServiceConfigParser(Context context, ServiceRegistry resolver) {
        this.context = context;
        this.resolver = resolver;
    }

    // Parses the whisperplay XML of a package and collects the declared services
    public void parse(XmlResourceParser parser, String packageName) {
        this.packageName = packageName;
        //Parse descriptions for the service
        try {
            // One event is discarded first. The next event must then be a start tag with the
            // expected root name, or parsing ends after an error log.
            parser.next();
            int eventType;
            serviceIds = "";
            eventType = parser.next();
            if (!(eventType == XmlPullParser.START_TAG && parser.getName().equals("whisperplay"))) {
                Logger.error("WhisperlinkConfig", "Invalid Whisperplay XML, aborting", null);
                return;
            }
            // This loop and the ones inside it run while the next event is a start tag. Any other
            // event, such as an end tag, ends the loop and leaves eventType on that event for
            // later checks.
            while((eventType = parser.next()) == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                if (tagName.equals("services")) {
                    // A start tag with a name other than service also ends this loop without being
                    // skipped. The outer loop then carries on with parser.next().
                    while ((eventType = parser.next()) == XmlPullParser.START_TAG && parser.getName().equals("service")) {
                        List<DescribedEndpoint> services = this.services;
                        // A fresh settings object per service keeps values from carrying over
                        // between services. The context and package name are set on it first.
                        PlatformSettings settings = new PlatformSettings();
                        settings.context = context;
                        settings.osVersion = packageName;
                        while ((eventType = parser.next()) == XmlPullParser.START_TAG) {
                            tagName = parser.getName();

                            if (tagName.equals("sid")) {
                                // nextText returns the element's text and leaves the parser on its
                                // end tag, so the next call to next() reaches the following
                                // sibling.
                                settings.appName = parser.nextText();
                            } else if (tagName.equals("accessLevel")) {
                                // An unknown name gives null from fromName. It is logged and
                                // dropped, and the service is still created.
                                AccessLevel accessLevel = AccessLevel.fromName(parser.nextText());
                                if (accessLevel != null) {
                                    settings.services.add(accessLevel);
                                } else {
                                    Logger.error("WhisperlinkConfig", "Invalid Whisperplay XML, Access Level Not Parsed", null);
                                }
                            } else if (tagName.equals("accessLevels")) {
                                // Each child of accessLevels is read as one access-level name,
                                // whatever that child's tag name is.
                                while ((eventType = parser.next()) == XmlPullParser.START_TAG) {
                                    AccessLevel accessLevel = AccessLevel.fromName(parser.nextText());
                                    if (accessLevel != null) {
                                        settings.services.add(accessLevel);
                                    } else {
                                        Logger.error("WhisperlinkConfig", "Invalid Whisperplay XML, Access Level Not Parsed", null);
                                    }
                                }
                            } else if (tagName.equals("security")){
                                // A null result is logged and dropped, in the same way as an
                                // unknown access level.
                                EncryptionType encryptionType = EncryptionType.findByName(parser.nextText());
                                if (encryptionType != null) {
                                    settings.dialServices.add(encryptionType);
                                } else {
                                    Logger.error("WhisperlinkConfig", "Invalid Whisperplay XML, Security Level Not Parsed", null);
                                }
                            } else if (tagName.equals("securities")){
                                while ((eventType = parser.next()) == XmlPullParser.START_TAG) {
                                    EncryptionType encryptionType = EncryptionType.findByName(parser.nextText());
                                    if (encryptionType != null) {
                                        settings.dialServices.add(encryptionType);
                                    } else {
                                        Logger.error("WhisperlinkConfig", "Invalid Whisperplay XML, Security Level Not Parsed", null);
                                    }
                                }
                            } else if (tagName.equals("startAction")){
                                settings.manufacturer = parser.nextText();
                            } else if (tagName.equals("startService")){
                                settings.model = parser.nextText();
                            } else if (tagName.equals("flags")){
                                // Flag text is matched exactly against six names. Any other text
                                // is logged and dropped.
                                while ((eventType = parser.next()) == XmlPullParser.START_TAG) {
                                    String th = parser.nextText();
                                    DeviceFlag type = null;
                                    if ("EMPTY_FLAGS".equals(th)) {
                                        type = DeviceFlag.EMPTY_FLAGS;
                                    } else if ("REQUIRE_DEVICE_CONN_INFO".equals(th)) {
                                        type = DeviceFlag.REQUIRE_DEVICE_CONN_INFO;
                                    } else if ("REQUIRE_DEVICE".equals(th)) {
                                        type = DeviceFlag.REQUIRE_DEVICE;
                                    } else if ("CONNECTABLE_WHILE_SLEEPING".equals(th)) {
                                        type = DeviceFlag.CONNECTABLE_WHILE_SLEEPING;
                                    } else if ("REQUIRE_SYMMETRIC_DISCOVERY".equals(th)) {
                                        type = DeviceFlag.REQUIRE_SYMMETRIC_DISCOVERY;
                                    } else if ("HIGH_BANDWIDTH".equals(th)) {
                                        type = DeviceFlag.HIGH_BANDWIDTH;
                                    }
                                    if (type != null) {
                                        settings.channelConfigs.add(type);
                                    } else {
                                        Logger.error("WhisperlinkConfig", "Invalid Whisperplay XML, Security Level Not Parsed", null);
                                    }
                                }
                            } else if (tagName.equals("version")){
                                String version = parser.nextText();
                                try {
                                    // Short.valueOf parses a decimal short. "3" becomes 3, while
                                    // "70000" or "v3" throws NumberFormatException, which is
                                    // logged and leaves port unset.
                                    settings.port = Short.valueOf(version);
                                } catch (NumberFormatException e) {
                                    Logger.error("WhisperlinkConfig", "Invalid Whisperplay XML, Version Level Not Parsed:" + version, null);
                                }
                            } else if (tagName.equals("appData")){
                                settings.hostName = parser.nextText();
                            }  else {
                                Logger.error("WhisperlinkConfig", "Imparseable Tag " + tagName, null);
                                // An unrecognized child is skipped together with all its nested
                                // content, so the loop resumes at its next sibling.
                                skipElement(parser);
                            }
                        }

                        // Only a non-null, non-empty sid produces a ServiceDescription. Otherwise
                        // a null placeholder is added, so readers of services must expect null
                        // entries.
                        if (!StringUtils.isNullOrEmpty(settings.appName)) {
                            serviceIds += settings.appName + ", ";
                            // A null resolver throws NullPointerException here. The outer catch
                            // logs it and ends parsing, keeping the earlier services.
                            Objects.requireNonNull(resolver);
                            services.add(new ServiceDescription(settings));
                        } else {
                            Logger.error("WhisperlinkConfig", "Invalid Whisperplay XML, Service ID must be specified", null);
                            services.add(null);
                        }
                    }
                } else {
                    // skipElement needs the parser on a start tag. Otherwise IllegalStateException
                    // reaches the outer catch and is logged.
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        throw new IllegalStateException();
                    }
                    skipElement(parser);
                }
            }
            Logger.debug("WhisperlinkConfig", "Found services: " + serviceIds + " for package: " + packageName, null);

            // A well-formed file ends the top loop on the root's end tag. Anything else is only
            // logged, and the collected services are kept.
            if (!(eventType == XmlPullParser.END_TAG && parser.getName().equals("whisperplay"))) {
                Logger.error("WhisperlinkConfig", "Invalid Whisperplay XML, aborting", null);
            }
            parser.close();
        } catch (Exception e) {
            // Any exception, including XML and I/O errors, is logged here and not rethrown.
            Logger.error("whisperServiceDiscovery", "failure in reading whisperplay file", e);
        }
    }

    /**
     * Must be called with the parser on a start tag, and counts nesting until the matching end
     * tag. For <a><b/></a> starting at a, b's start makes depth 2, b's end makes 1 and a's end
     * makes 0, leaving the parser on a's end tag. Text events leave depth unchanged.
     */
    private static void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
