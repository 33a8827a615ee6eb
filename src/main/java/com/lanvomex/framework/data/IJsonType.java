/*
 * Contract for types that can render themselves as an org.json JSONObject.
 */
package com.lanvomex.framework.data;

import org.json.JSONObject;

public interface IJsonType {
    public JSONObject toJSONData();

}
