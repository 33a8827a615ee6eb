package com.lanvomex.framework.data.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvomex.framework.core.IMapType;

import java.util.HashMap;
import java.util.Map;

/**
 * Request envelope: the model goes under "data" in the JSON body (IConstant.IParam.PARAM_KEY_DATA).
 */
public class BaseRequest<T> implements IMapType {

    private T data;

    public BaseRequest() {
    }

    public BaseRequest(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * The model's fields for a query string: plain values as strings, nested objects as JsonObject.
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        JsonElement tree = new Gson().toJsonTree(data);
        if (tree != null && tree.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                map.put(entry.getKey(), value instanceof JsonObject ? value : value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return map;
    }
}
