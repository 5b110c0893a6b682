package plugins;

import android.content.Context;

import java.util.Map;

/** A plugin's entry class: creates its factories by type. */
public interface PluginFactory {
    /**
     * Values are raw Objects; callers cast each one by its key type.
     */
    Map<Class<?>, Object> create(Context context);
}
