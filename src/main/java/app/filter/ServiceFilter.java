package app.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A subscriber's service filter, from its parameters: "ServiceId" (the "channel" of the filter:
 * the service wanted), "Channels" (comma-separated explorer channels), "TimedSearch" and
 * "ActiveTransports" (explorers to search on), "SameAccount" ("true" limits it to the device's
 * account). Filters with equal parameters are equal.
 */
public class ServiceFilter {
    /** Channels that reach devices of any account. */
    public static final List<String> allAccountChannels = Collections.unmodifiableList(Arrays.asList("inet", "local"));

    public final Map<String, String> params;
    public final String id;
    public Boolean sameAccountObsolete;

    public ServiceFilter(Map<String, String> params) {
        // A copy, so later changes to the caller's map do not change equality, hash or id.
        this.params = new HashMap<String, String>(params);
        // Equal parameters give equal ids; different ones can still share an id when their hashes
        // collide.
        this.id = String.valueOf(this.params.hashCode());
        String sameAccount = this.params.get("SameAccountObsolete");
        // Null when absent; any text other than "true", in any case, reads as false.
        this.sameAccountObsolete = sameAccount == null ? null : Boolean.valueOf(sameAccount);
    }

    public String getChannel() {
        return params.get("ServiceId");
    }

    public boolean isTimedSearch() {
        // Absent, or anything but "true" in any case, is false.
        return Boolean.parseBoolean(params.get("TimedSearch"));
    }

    public List<String> getActiveTransports() {
        return splitChannels(params.get("ActiveTransports"));
    }

    public boolean isSameAccount() {
        return Boolean.parseBoolean(params.get("SameAccount"));
    }

    /** The comma-separated names as a list the caller may change; empty for none. */
    public List<String> splitChannels(String channels) {
        List<String> list = new ArrayList<String>();
        if (channels != null) {
            // Names are trimmed and blank ones dropped, so " a, ,b " gives [a, b].
            for (String channel : channels.split(",")) {
                if (!channel.trim().isEmpty()) {
                    list.add(channel.trim());
                }
            }
        }
        return list;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ServiceFilter && params.equals(((ServiceFilter) other).params);
    }

    @Override
    public int hashCode() {
        return params.hashCode();
    }

    @Override
    public String toString() {
        return "ServiceFilter" + params;
    }
}
