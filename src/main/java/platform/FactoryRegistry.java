/*
 * Holds plugin factory maps, each mapping an interface to an implementation, and answers lookups
 * across all of them. AndroidPlatform registers one map per loaded plugin and later asks for every
 * ChannelSource or ServiceInstaller factory.
 */
package platform;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FactoryRegistry {
    public List<Map<Class<?>, Object>> factoryMaps;
    
    public FactoryRegistry() {
        factoryMaps = new LinkedList<Map<Class<?>, Object>>();
    }

    /**
     * Every entry is checked before the map is stored, so one value that is not an instance of its
     * key class throws IllegalArgumentException and none of that map is kept. Maps are kept in
     * registration order, and the same map registered twice is kept twice.
     */
    public void register(Map<Class<?>, Object> factories){
        for (Map.Entry<Class<?>, Object> entry : factories.entrySet()){
            Class<?> klass = entry.getKey();
            if (!klass.isAssignableFrom(entry.getValue().getClass())){
                String msg = "Factory " + entry.getValue().toString() +
                        " not of type " + entry.getKey().toString();
                throw new IllegalArgumentException(msg);
            }
        }            
        factoryMaps.add(factories);
    }
        
    /**
     * Returns one factory per map that has exactly this class as a key, in registration order, or
     * an empty list when none does. A factory stored under a subtype key is not found.
     */
    public <T> List<T> getFactories(Class<T> klass) {
        List<T> result = new LinkedList<T>();
        for (Map<Class<?>, Object> map : factoryMaps){
            if (map.containsKey(klass)){
                result.add((T) map.get(klass));
            }
        }
        return result;
    }
}
