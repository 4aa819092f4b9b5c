// Stand-in of the Bukkit API.
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {
    PersistentDataType<String, String> STRING = () -> String.class;
    PersistentDataType<Integer, Integer> INTEGER = () -> Integer.class;

    /**
     * Bukkit also declares getPrimitiveType and the two conversions; here there is only this
     * method.
     */
    Class<Z> getComplexType();
}
