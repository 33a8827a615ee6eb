/*
 * Keeps the signed-in user's token, phone and member id in the preference store reached through
 * AppProxyFactory, and turns a BaseRequest into the request formats HttpManager sends. Login state
 * is not stored on its own: a user counts as logged in while a non-empty token is saved. Request
 * conversion starts from getBaseParams, which copies the request's map into a key-sorted TreeMap
 * and drops null values. getSortedParams, getFormBody and getStringParams all build on that map,
 * while getRequestBody serializes the whole request to JSON instead.
 */
package com.lanvomex.framework.core.impl;

import android.text.TextUtils;
import android.util.Log;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.core.IAccountManager;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.utils.ReflectUtils;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class AccountManager implements IAccountManager {
    /**
     * Log tag for getStringParams, taken from the runtime class name so a subclass logs under its
     * own name.
     */
    private String TAG = getClass().getName();

    @Override
    public boolean isLogin() {
        // getToken falls back to an empty string when nothing is stored, so a missing key and a
        // saved empty token both count as logged out.
        return !TextUtils.isEmpty(getToken());
    }

    @Override
    public void login() {
    }

    @Override
    public void logout() {
        // Logout clears the token and phone but leaves the saved member id in place.
        AppProxyFactory.getInstance().getPrefManager().removeValue("user_token");
        AppProxyFactory.getInstance().getPrefManager().removeValue("user_phone");
    }

    @Override
    public void savePhone(String phone) {
        AppProxyFactory.getInstance().getPrefManager().saveValue("user_phone", phone);
    }

    @Override
    public void saveToken(String token) {
        AppProxyFactory.getInstance().getPrefManager().saveValue("user_token", token);
    }

    @Override
    public void removeToken() {
        AppProxyFactory.getInstance().getPrefManager().removeValue("user_token");
    }

    @Override
    public String getToken() {
        return AppProxyFactory.getInstance().getPrefManager().getValue("user_token", "");
    }

    @Override
    public void saveMemberId(String memberID) {
        AppProxyFactory.getInstance().getPrefManager().saveValue("user_member_id", memberID);
    }

    @Override
    public String getMemberId() {
        return AppProxyFactory.getInstance().getPrefManager().getValue("user_member_id", "");
    }

    @Override
    public String getPhone() {
        return AppProxyFactory.getInstance().getPrefManager().getValue("user_phone", "");
    }

    /**
     * Returns an empty map for a null request or a null or empty request map, so callers never get
     * null. Keys come out in natural String order; for example {b=2, a=1, c=null} becomes {a=1,
     * b=2}.
     */
    private SortedMap getBaseParams(BaseRequest param) {
        SortedMap<Object, Object> params = new TreeMap<>();
        if (param != null) {
            Map<String, Object> map = param.toMap();
            if (map != null && map.size() > 0) {
                Iterator<String> iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    Object obj = map.get(key);
                    if (obj != null) {
                        params.put(key, obj);
                    }
                }
            }
        }
        return params;
    }

    @Override
    public SortedMap getSortedParams(BaseRequest param) {
        SortedMap<Object, Object> params = getBaseParams(param);
        StringBuffer buffer = new StringBuffer();
        // 按照key从小到大顺序拼接参数，即：key + value
        Iterator it = params.keySet().iterator();
        while (it.hasNext()) {
            String parameterKey = it.next().toString();
            String parameterValue = String.valueOf(params.get(parameterKey));
            buffer.append(parameterKey + parameterValue);
        }
        // The map returned is the same sorted map from getBaseParams, with null values already
        // removed.
        return params;
    }


    @Override
    public FormBody getFormBody(BaseRequest param) {
        FormBody.Builder builder = new FormBody.Builder();
        // Form fields are added in sorted key order.
        SortedMap<Object, Object> sortedParams = getSortedParams(param);
        Iterator iterator = sortedParams.keySet().iterator();
        while (iterator.hasNext()) {
            // Every value must be a String here; a number or JsonObject value makes this cast
            // throw ClassCastException.
            String key = (String) iterator.next();
            builder.add(key, (String) sortedParams.get(key));
        }
        return builder.build();
    }

    @Override
    public RequestBody getRequestBody(BaseRequest param) {
        return RequestBody.create(HttpManager.JSON, ReflectUtils.toJson(param));
    }

    @Override
    public String getStringParams(BaseRequest param) {
        // Builds a query string from the sorted, null-free map. Each pair ends in '&', so the
        // result keeps a trailing '&' and is empty for an empty request; {a=1, b={"x":"2"}} yields
        // a=1&b[x]=2&.
        SortedMap<Object, Object> params = getBaseParams(param);
        StringBuilder builder = new StringBuilder();
        Iterator iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next().toString();
            Object object = params.get(key);
            String value = object.toString();
            // A JsonObject value is flattened one level into key[subKey]=value pairs rather than
            // written as its JSON text.
            if (object instanceof JsonObject) {
                JsonObject jsonObject = (JsonObject) object;
                Iterator jsonIt = jsonObject.keySet().iterator();
                try {
                    while (jsonIt.hasNext()) {
                        String subKey = jsonIt.next().toString();
                        // getAsString throws for a nested object, array or JSON null. The catch
                        // then logs, and the rest of that object's keys are skipped, while pairs
                        // already appended stay in the result.
                        String subValue = jsonObject.get(subKey).getAsString();
                        builder.append(key);
                        builder.append("[");
                        builder.append(subKey);
                        builder.append("]=");
                        builder.append(subValue);
                        builder.append("&");
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
            } else {
                // Any other value is written in its toString form.
                builder.append(key + "=" + value + "&");
            }
        }
        return builder.toString();
    }
}
