/*
 * Holds two untyped slots, first and second, whose meaning is chosen by the integer kind that each
 * constructor sets. Each method reads those slots with the casts it needs, so it only works on an
 * instance built by the matching constructor; otherwise a ClassCastException or a failed null
 * check follows. The methods cover several unrelated jobs. These are binding positional arguments
 * to a statement, pair-style equality, a registry of callback lists keyed by filter, wrapping a
 * Glide bitmap encoder, looking up action entries, a body of two JSON id arrays, a hex codec, and
 * a case-insensitive string map.
 */
package app.model;

import ac.Base64Codec;

import android.graphics.drawable.BitmapDrawable;

import app.discovery.CallbackRegistration;
import app.filter.ServiceFilter;

import x6.ServiceRegistry;

import com.onesignal.f3_2;
import com.onesignal.w1_2;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import connection.Logger;
import connection.ServiceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import p1.HuluLaunchListener;
import p1.BindingTarget;

import q1.NetflixLaunchListener;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;

import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.load.engine.Resource;

import x6.ActionEntry;
import x6.AppOpenActionEntry;
import x6.DefaultActionEntry;
import x6.EntryRepository;

public class MultiTypeHolder implements HuluLaunchListener, ResourceEncoder, Base64Codec, lc.Indexed {
    // Selects which of the merged behaviours this instance provides.
    public int kind;
    /**
     * Per kind, this holds the statement text, the pair's first member, the map of callback lists,
     * the removed set, the bitmap pool, the action-entry map, the notification id array or the hex
     * encoding table.
     */
    public Object first;
    /**
     * Per kind, this holds the bind arguments, the pair's second member, a second filter-keyed
     * map, the added set, the delegate encoder, the entry repository, the in-app id array, the hex
     * decoding table or the case-insensitive map.
     */
    public Object second;
    /**
     * Shared kind-0 instance, created lazily by getInstance.
     */
    public static MultiTypeHolder instance;

    /**
     * Any kind not listed below, including the 0 used by getInstance, falls to the default branch:
     * second becomes a concurrent set and first stays null.
     */
    public MultiTypeHolder(int i) {
        this.kind = i;
        switch (i) {
            case 3:
                return;
            case 4:
                this.first = new ConcurrentHashMap();
                this.second = new ConcurrentHashMap();
                return;
            case 5:
                this.second = new HashSet();
                this.first = new HashSet();
                return;
            case 7:
                this.first = new AtomicReference();
                this.second = new androidx.collection.ArrayMap();
                return;
            case 9:
                this.kind = 9;
                this.first = new JSONArray();
                this.second = new JSONArray();
                return;
            case 11:
                // Hex encoding table and its reverse lookup (upper case letters decode too)
                this.first = new byte[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
                // Reverse table indexed by character code, so only characters below 128 can be
                // looked up.
                this.second = new byte[128];
                int tableIndex = 0;
                int fillIndex = 0;
                while (true) {
                    byte[] decodingTable = (byte[]) this.second;
                    if (fillIndex >= decodingTable.length) {
                        break;
                    }
                    // Every slot starts at -1 so that characters outside the table decode to a
                    // negative value, which decodeHex relies on to reject bad input.
                    decodingTable[fillIndex] = -1;
                    fillIndex++;
                }
                while (true) {
                    byte[] encodingTable = (byte[]) this.first;
                    if (tableIndex < encodingTable.length) {
                        ((byte[]) this.second)[encodingTable[tableIndex]] = (byte) tableIndex;
                        tableIndex++;
                    } else {
                        byte[] decodingTable = (byte[]) this.second;
                        decodingTable[65] = decodingTable[97];
                        decodingTable[66] = decodingTable[98];
                        decodingTable[67] = decodingTable[99];
                        decodingTable[68] = decodingTable[100];
                        decodingTable[69] = decodingTable[101];
                        decodingTable[70] = decodingTable[102];
                        return;
                    }
                }
            case 12:
                // Keys that differ only in letter case share one entry; putValue, getValueOrEmpty,
                // containsKey2 and keyIterator all read this map.
                this.second = new TreeMap(String.CASE_INSENSITIVE_ORDER);
                return;
            default:
                this.second = Collections.newSetFromMap(new ConcurrentHashMap());
                return;
        }
    }

    /**
     * Stores the caller's arrays as given, so later changes to those arrays show up in toJson and
     * toString.
     */
    public MultiTypeHolder(JSONArray notificationIds, JSONArray inAppMessageIds) {
        this.kind = 9;
        this.first = notificationIds;
        this.second = inAppMessageIds;
    }

    public MultiTypeHolder(JSONArray notificationIds, JSONArray inAppMessageIds, int i) {
        // Bit 0 of i gives a fresh notification array and bit 1 a fresh in-app array; a cleared
        // bit keeps the caller's array on that side.
        this((i & 1) != 0 ? new JSONArray() : notificationIds, (i & 2) != 0 ? new JSONArray() : inAppMessageIds);
    }

    /**
     * Pairs a bitmap pool with the encoder that encode and getEncodeStrategy delegate to.
     */
    public MultiTypeHolder(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool connectionInfo, ResourceEncoder provider) {
        this.kind = 6;
        this.first = connectionInfo;
        this.second = provider;
    }

    /**
     * args may be null, in which case bindArguments binds nothing.
     */
    public MultiTypeHolder(String str, Object[] args) {
        this.kind = 2;
        this.first = str;
        this.second = args;
    }

    public MultiTypeHolder(String str) {
        this(str, null);
    }

    /**
     * Both entries share the one repository built here; getDefaultEntry and getAppOpenEntry expect
     * both keys to be present. A null logger or time provider throws before anything is built.
     */
    public MultiTypeHolder(z.DataStore dataStore, w1_2 logger, ServiceRegistry serviceRegistry) {
        this.kind = 8;
        Intrinsics.checkNotNullParameter(logger, "logger");
        Intrinsics.checkNotNullParameter(serviceRegistry, "timeProvider");
        this.first = new ConcurrentHashMap();
        EntryRepository repository = new EntryRepository(dataStore, 0);
        this.second = repository;
        ConcurrentHashMap entries = (ConcurrentHashMap) this.first;
        w6.EntryKeys entryKeys = w6.EntryKeys.INSTANCE;
        entries.put(w6.EntryKeys.DEFAULT_KEY, new DefaultActionEntry(repository, logger, serviceRegistry));
        ((ConcurrentHashMap) this.first).put(w6.EntryKeys.APP_OPEN_KEY, new AppOpenActionEntry((EntryRepository) this.second, logger, serviceRegistry));
    }

    /**
     * Locking on the class makes concurrent first calls create only one instance.
     */
    public static synchronized MultiTypeHolder getInstance() {
        MultiTypeHolder multiTypeHolder;
        synchronized (MultiTypeHolder.class) {
            if (instance == null) {
                instance = new MultiTypeHolder(0);
            }
            multiTypeHolder = instance;
        }
        return multiTypeHolder;
    }

    @Override
    public void bindArguments(p1.BindingTarget bindingTarget) {
        Object[] args = (Object[]) this.second;
        if (args != null) {
            // i is incremented before each use, so binding positions start at 1: for args {"a",
            // null, true}, the string binds at 1, the null at 2 and the long 1 at 3.
            int i = 0;
            for (Object arg : args) {
                i++;
                // Float is widened to double, while Integer, Short and Byte are widened to long.
                // Boolean is bound as the long 1 or 0.
                if (arg == null) {
                    ((NetflixLaunchListener) bindingTarget).w.bindNull(i);
                } else if (arg instanceof byte[]) {
                    ((NetflixLaunchListener) bindingTarget).w.bindBlob(i, (byte[]) arg);
                } else if (arg instanceof Float) {
                    ((NetflixLaunchListener) bindingTarget).w.bindDouble(i, ((Float) arg).floatValue());
                } else if (arg instanceof Double) {
                    ((NetflixLaunchListener) bindingTarget).w.bindDouble(i, ((Double) arg).doubleValue());
                } else if (arg instanceof Long) {
                    ((NetflixLaunchListener) bindingTarget).w.bindLong(i, ((Long) arg).longValue());
                } else if (arg instanceof Integer) {
                    ((NetflixLaunchListener) bindingTarget).w.bindLong(i, ((Integer) arg).intValue());
                } else if (arg instanceof Short) {
                    ((NetflixLaunchListener) bindingTarget).w.bindLong(i, ((Short) arg).shortValue());
                } else if (arg instanceof Byte) {
                    ((NetflixLaunchListener) bindingTarget).w.bindLong(i, ((Byte) arg).byteValue());
                } else if (arg instanceof String) {
                    ((NetflixLaunchListener) bindingTarget).w.bindString(i, (String) arg);
                } else if (arg instanceof Boolean) {
                    ((NetflixLaunchListener) bindingTarget).w.bindLong(i, ((Boolean) arg).booleanValue() ? 1L : 0L);
                } else {
                    // Any other type throws part-way through, leaving the earlier arguments
                    // already bound.
                    throw new IllegalArgumentException("Cannot bind " + arg + " at index " + i + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                }
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        // Only kind 3 compares by value; every other kind keeps Object identity.
        switch (this.kind) {
            case 3:
                // Compares against an androidx.core.util.Pair, not against another holder; null members are equal
                // only to null.
                if (other instanceof androidx.core.util.Pair) {
                    androidx.core.util.Pair pair = (androidx.core.util.Pair) other;
                    Object otherFirst = pair.first;
                    Object ownFirst = this.first;
                    if (otherFirst == ownFirst || (otherFirst != null && otherFirst.equals(ownFirst))) {
                        Object otherSecond = pair.second;
                        Object ownSecond = this.second;
                        if (otherSecond == ownSecond || (otherSecond != null && otherSecond.equals(ownSecond))) {
                            return true;
                        }
                    }
                }
                return false;
            default:
                return super.equals(other);
        }
    }

    @Override
    public boolean encode(Object resource, File file, Options encodeOptions) {
        // Takes the bitmap out of the resource's drawable, wraps it with the pool from first, and
        // returns whatever the delegate encoder reports.
        Resource tvFragment = (Resource) resource;
        return ((ResourceEncoder) this.second).encode(new com.bumptech.glide.load.resource.bitmap.BitmapResource(((BitmapDrawable) tvFragment.get()).getBitmap(), (com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool) this.first), file, encodeOptions);
    }

    @Override
    public int hashCode() {
        switch (this.kind) {
            case 3:
                Object firstValue = this.first;
                // Hashes are combined by XOR with null counted as 0, matching the null handling in
                // equals for kind 3; two null members hash to 0.
                int hashCode = firstValue == null ? 0 : firstValue.hashCode();
                Object secondValue = this.second;
                return hashCode ^ (secondValue != null ? secondValue.hashCode() : 0);
            default:
                return super.hashCode();
        }
    }

    /**
     * The per-filter list is created on first use, and a registration already present is not added
     * twice. The list is copy-on-write, so the list returned by getCallbacks can be iterated while
     * it is being changed.
     */
    public void addFilter(ServiceFilter discoveryKey, CallbackRegistration callbackRegistration) {
        Logger.log("DiscoveryFilterRegistry", String.format("addFilter: %s, %s", discoveryKey, ServiceUtils.describe(callbackRegistration)), null);
        // Locking the map keeps the get-then-put here from interleaving with the remove-when-empty
        // step in removeCallback.
        synchronized ((ConcurrentMap) this.first) {
            List<CallbackRegistration> list = (List) ((ConcurrentMap) this.first).get(discoveryKey);
            if (list == null) {
                Logger.log("DiscoveryFilterRegistry", String.format("addFilter: creating new list for %s", discoveryKey), null);
                list = new CopyOnWriteArrayList<>();
                ((ConcurrentMap) this.first).put(discoveryKey, list);
            }
            if (!list.contains(callbackRegistration)) {
                list.add(callbackRegistration);
            }
            Logger.log("DiscoveryFilterRegistry", String.format("addFilter: %s, adding %s, has %d", discoveryKey, ServiceUtils.describe(callbackRegistration), Integer.valueOf(list.size())), null);
        }
    }

    /**
     * Works in chunks of at most 36 input bytes, each of which becomes 72 output bytes to fill the
     * buffer exactly. For length 40, the calls write 72 bytes and then 8, and the method returns
     * 80. A negative or zero length writes nothing and returns 0.
     */
    public int encodeHexToStream(byte[] data, int offset, int length, OutputStream outputStream) throws IOException {
        if (length < 0) {
            return 0;
        }
        byte[] outBuffer = new byte[72];
        int remaining = length;
        while (remaining > 0) {
            int chunk = Math.min(36, remaining);
            int segmentEnd = offset + chunk;
            int resultIdx = 0;
            for (int srcIdx = offset; srcIdx < segmentEnd; srcIdx++) {
                // Masking makes the byte unsigned, so both nibbles fall in 0..15; the byte -1
                // gives 255, with hi 15 and low 15.
                int b = data[srcIdx] & 0xFF;
                int hi = b >>> 4;
                int low = b & 0x0F;
                int i1 = resultIdx + 1;

                outBuffer[resultIdx] = ((byte[]) this.first)[hi];
                resultIdx = i1 + 1;
                outBuffer[i1] = ((byte[]) this.first)[low];
            }

            int encodedLength = resultIdx;
            outputStream.write(outBuffer, 0, encodedLength);
            remaining -= chunk;
            offset = segmentEnd;
        }
        return length * 2;
    }

    /**
     * APP_CLOSE yields an empty list. APP_OPEN yields the app-open entry followed by the default
     * entry, and any other action yields only the default entry.
     */
    public List<ActionEntry> getMessagesForEntryAction(f3_2.n_2 entryAction) {
        Intrinsics.checkNotNullParameter(entryAction, "entryAction");
        ArrayList<ActionEntry> arrayList = new ArrayList<>();
        if (entryAction.equals(f3_2.n_2.APP_CLOSE)) {
            return arrayList;
        }
        ActionEntry appOpenEntry = null;
        if (entryAction.equals(f3_2.n_2.APP_OPEN)) {
            appOpenEntry = getAppOpenEntry();
        }
        if (appOpenEntry != null) {
            arrayList.add(appOpenEntry);
        }
        arrayList.add(getDefaultEntry());
        return arrayList;
    }

    public ActionEntry getDefaultEntry() {
        ConcurrentHashMap entries = (ConcurrentHashMap) this.first;
        w6.EntryKeys entryKeys = w6.EntryKeys.INSTANCE;
        Object entry = entries.get(w6.EntryKeys.DEFAULT_KEY);
        // Throws when the entry is absent, which happens on any instance not built by the
        // action-entry constructor.
        Intrinsics.checkNotNull(entry);
        return (ActionEntry) entry;
    }

    public ActionEntry getAppOpenEntry() {
        ConcurrentHashMap entries = (ConcurrentHashMap) this.first;
        w6.EntryKeys entryKeys = w6.EntryKeys.INSTANCE;
        Object entry = entries.get(w6.EntryKeys.APP_OPEN_KEY);
        Intrinsics.checkNotNull(entry);
        return (ActionEntry) entry;
    }

    /**
     * Returns true when the filter has no list left, whether it never had one or has just been
     * emptied. Removing a callback from a list that still has others returns false.
     */
    public boolean removeCallback(ServiceFilter discoveryKey, CallbackRegistration callbackRegistration) {
        synchronized ((ConcurrentMap) this.first) {
            List<CallbackRegistration> list = (List) ((ConcurrentMap) this.first).get(discoveryKey);
            if (list == null) {
                return true;
            }
            list.remove(callbackRegistration);
            Logger.log("DiscoveryFilterRegistry", String.format("removeCallback: %s, removing %s, has %d", discoveryKey, ServiceUtils.describe(callbackRegistration), Integer.valueOf(list.size())), null);
            if (list.isEmpty()) {
                ((ConcurrentMap) this.first).remove(discoveryKey);
                Logger.log("DiscoveryFilterRegistry", String.format("removeCallback, removed entry: %s", discoveryKey), null);
                return true;
            }
            return false;
        }
    }

    /**
     * The same map is locked again inside removeCallback; Java monitors are reentrant, so the
     * nested lock does not block. The filter is dropped from the second map only when its callback
     * list is gone.
     */
    public void removeFilter(ServiceFilter discoveryKey, CallbackRegistration callbackRegistration) {
        Logger.log("DiscoveryFilterRegistry", String.format("removeFilter: %s, %s", discoveryKey, ServiceUtils.describe(callbackRegistration)), null);
        synchronized ((ConcurrentMap) this.first) {
            if (removeCallback(discoveryKey, callbackRegistration)) {
                ((ConcurrentMap) this.second).remove(discoveryKey);
            }
        }
    }

    @Override
    public String toString() {
        // Only kinds 3, 5 and 9 have their own text; the rest use Object's form.
        switch (this.kind) {
            case 3:
                StringBuilder sb = new StringBuilder("Pair{");
                sb.append(this.first);
                sb.append(" ");
                sb.append(this.second);
                sb.append("}");
                return sb.toString();
            // For kind 5, second is printed as the added set and first as the removed one.
            case 5:
                StringBuilder sb2 = new StringBuilder("added=");
                sb2.append((Set) this.second);
                sb2.append(", removed sid(s)=");
                sb2.append((Set) this.first);
                return sb2.toString();
            case 9:
                StringBuilder sb3 = new StringBuilder("OSOutcomeSourceBody{notificationIds=");
                sb3.append((JSONArray) this.first);
                sb3.append(", inAppMessagesIds=");
                sb3.append((JSONArray) this.second);
                sb3.append('}');
                return sb3.toString();
            default:
                return super.toString();
        }
    }

    @Override
    public com.bumptech.glide.load.EncodeStrategy getEncodeStrategy(Options encodeOptions) {
        return ((ResourceEncoder) this.second).getEncodeStrategy(encodeOptions);
    }

    @Override
    public Iterator<String> keyIterator() {
        // Keys come out in case-insensitive order, and the view is unmodifiable, so calling remove
        // on the iterator throws UnsupportedOperationException.
        return Collections.unmodifiableSet(((TreeMap) this.second).keySet()).iterator();
    }

    @Override
    public boolean containsKey2(String str) {
        // Matches regardless of letter case because of the map's comparator.
        return ((TreeMap) this.second).containsKey(str);
    }

    @Override
    public byte[] getContent() {
        // Returns the stored array itself, not a copy.
        return (byte[]) this.first;
    }

    @Override
    public String getText() {
        return (String) this.first;
    }

    @Override
    public String getValueOrEmpty(String str) {
        // A missing key and a stored null both give the empty string.
        String value = (String) ((TreeMap) this.second).get(str);
        return value == null ? "" : value;
    }

    /**
     * Writing the check as offset <= str.length() - length avoids overflowing offset + length. An
     * odd length is rejected because each byte needs two characters.
     */
    public byte[] decodeHex(String str, int offset, int length) throws IOException {
        Objects.requireNonNull(str, "'str' cannot be null");
        if (offset >= 0 && length >= 0 && offset <= str.length() - length) {
            if ((length & 1) != 0) {
                throw new IOException("a hexadecimal encoding must have an even number of characters");
            }
            byte[] result = new byte[length >>> 1];
            for (int index = 0; index < result.length; index++) {
                int next = offset + 1;
                // A -1 high entry shifted left by 4 gives -16, and ORing a -1 low entry gives -1,
                // so either bad character makes value negative. For valid nibbles 3 and 10, value
                // is 48 | 10 = 58.
                int high = ((byte[]) this.second)[str.charAt(offset)] << 4;
                offset = next + 1;
                int value = high | ((byte[]) this.second)[str.charAt(next)];
                if (value < 0) {
                    throw new IOException("invalid characters encountered in Hex string");
                }
                result[index] = (byte) value;
            }
            return result;
        }
        throw new IndexOutOfBoundsException("invalid offset and/or length specified");
    }

    /**
     * Returns the live stored list, or an immutable empty list that callers cannot add to.
     */
    public List<CallbackRegistration> getCallbacks(ServiceFilter discoveryKey) {
        List<CallbackRegistration> list = (List) ((ConcurrentMap) this.first).get(discoveryKey);
        return list == null ? Collections.emptyList() : list;
    }

    /**
     * Replacing a key that matches ignoring case updates the value but keeps the key's original
     * spelling from its first insertion.
     */
    public void putValue(String str, String value) {
        ((TreeMap) this.second).put(str, value);
    }

    public JSONObject toJson() throws JSONException {
        // The JSON holds the same array objects as first and second under fixed keys.
        JSONObject json = new JSONObject().put("notification_ids", (JSONArray) this.first).put("in_app_message_ids", (JSONArray) this.second);
        Intrinsics.checkNotNullExpressionValue(json, "JSONObject()\n           \u2026AM_IDS, inAppMessagesIds)");
        return json;
    }
}
