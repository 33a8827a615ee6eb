/*
 * Lets a type turn itself into a map of named values.
 */
package com.lanvomex.framework.core;

import java.util.Map;

public interface IMapType {
    Map<String, Object> toMap();
}
