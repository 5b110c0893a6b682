package app.remote.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences wrapper, reached through MyApplication.getPrefs()/prefs/timerPremium().
 * Callers read and write the same stored values under several names; each group below is one key.
 */
public class AdPreferences {
    private static final String KEY_REMOTE_CONFIG = "KEY_REMOTE_CONFIG";
    private static final String KEY_TV_AUTH_TOKEN = "KEY_TV_AUTH_TOKEN";
    private static final String KEY_FOR_COUNT = "KEY_FOR_COUNT";
    private static final String KEY_FOR_EXPIRY_TIME = "KEY_FOR_EXPIRY_TIME";
    private static final String KEY_FOR_FIRST_CLICK = "KEY_FOR_FIRST_CLICK";
    private static final String KEY_SELECTED_DEVICE = "KEY_SELECTED_DEVICE";
    private static final String KEY_TV_STATE = "KEY_TV_STATE";

    /** Callers name the same SharedPreferences both ways. */
    public final SharedPreferences preferences;
    /**
     * The same object as preferences.
     */
    public final SharedPreferences sharedPreferences;
    /** Shared editor: callers put values on it and commit() themselves. */
    public final SharedPreferences.Editor editor;

    public AdPreferences(Context context) {
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        sharedPreferences = preferences;
        // One editor serves the whole instance. Each setter below applies it, so anything a caller
        // has put on it is saved at the same time.
        editor = preferences.edit();
    }

    /** The remote config as Gson JSON, written by SplashActivity. */
    public String getStoredValue() {
        // Returns the default when SplashActivity has not saved a config yet.
        return preferences.getString(KEY_REMOTE_CONFIG, "");
    }

    /** Vizio AUTH token (getName is what AdState.savedName is read from). */
    public String getAuthToken() {
        return preferences.getString(KEY_TV_AUTH_TOKEN, "");
    }

    /**
     * getName and getSavedToken both read the auth-token key.
     */
    public String getName() {
        return getAuthToken();
    }

    public String getSavedToken() {
        return getAuthToken();
    }

    public void saveAuthToken(String token) {
        // apply() makes the value readable at once and writes it to disk in the background.
        editor.putString(KEY_TV_AUTH_TOKEN, token).apply();
    }

    /** Number of key presses made (the first ones are free). */
    public int getLaunchCount() {
        return preferences.getInt(KEY_FOR_COUNT, 0);
    }

    public void setLaunchCount(int count) {
        editor.putInt(KEY_FOR_COUNT, count).apply();
    }

    /**
     * Writes the same key as setLaunchCount.
     */
    public void setClickCount(int count) {
        setLaunchCount(count);
    }

    /** End of the rewarded "free access" window in ms since the epoch; 0 when there is none. */
    public long getExpiryTime() {
        // Returns 0 when no window was ever set.
        return preferences.getLong(KEY_FOR_EXPIRY_TIME, 0L);
    }

    public void setExpiryTime(long time) {
        editor.putLong(KEY_FOR_EXPIRY_TIME, time).apply();
    }

    public long getExpiry() {
        return getExpiryTime();
    }

    public long getRewardExpiry() {
        return getExpiryTime();
    }

    public void setRewardExpiry(long time) {
        setExpiryTime(time);
    }

    public long getRewardEndTime() {
        return getExpiryTime();
    }

    public void setRewardEndTime(long time) {
        setExpiryTime(time);
    }

    /**
     * setDismissTime and setLastAdTime write the reward-expiry key too, so the time passed here
     * becomes what getExpiryTime returns.
     */
    public void setDismissTime(long time) {
        setExpiryTime(time);
    }

    public void setLastAdTime(long time) {
        setExpiryTime(time);
    }

    /** Whether the first key press (which always shows an ad) has happened. */
    public boolean isEnabled() {
        return preferences.getBoolean(KEY_FOR_FIRST_CLICK, false);
    }

    public void setEnabled(boolean enabled) {
        editor.putBoolean(KEY_FOR_FIRST_CLICK, enabled).apply();
    }

    /**
     * Reads the first-click flag.
     */
    public boolean isTimeExpired() {
        return isEnabled();
    }

    public void setTimeExpired(boolean expired) {
        setEnabled(expired);
    }

    /** The paired Vizio UPnPDevice as Gson JSON. */
    public String getDeviceJson() {
        return preferences.getString(KEY_SELECTED_DEVICE, "");
    }

    public void setDeviceJson(String json) {
        editor.putString(KEY_SELECTED_DEVICE, json).apply();
    }

    public void saveDevice(String json) {
        setDeviceJson(json);
    }

    /** TV pairing state: 1 none (the default callers read with), 2 pairing requested, 3 paired. */
    public int getPairingState() {
        // Returns 1 when the key was never written.
        return preferences.getInt(KEY_TV_STATE, 1);
    }

    public void setPairingState(int state) {
        editor.putInt(KEY_TV_STATE, state).apply();
    }

    public int getStatus() {
        return getPairingState();
    }

    public void setStatus(int state) {
        setPairingState(state);
    }

    /**
     * setTvState, setMode, setDeviceType and recordEvent all write the pairing-state key.
     */
    public void setTvState(int state) {
        setPairingState(state);
    }

    public void setMode(int state) {
        setPairingState(state);
    }

    public void setDeviceType(int state) {
        setPairingState(state);
    }

    public void recordEvent(int state) {
        setPairingState(state);
    }
}
