/*
 * Declares key-value storage: save, read with a default, remove one or all keys, and store typed
 * objects.
 */
package com.lanvomex.framework.core;

public interface IPrefManager {

    void saveValue(String key, Object value);

    <T> T getValue(String key, T defaultValue);

    void removeValue(String key);

    void removeAllValues();

    <T> void setObject(String key, T value);

    <T> T getObject(String key, Class<T> clazz);
}
