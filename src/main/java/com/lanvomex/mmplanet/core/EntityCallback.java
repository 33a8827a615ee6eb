/*
 * Adapts OkHttp's Callback to onSuccess and onError. It parses the body into the subclass's
 * generic type and then chooses a path by the response's code field. Both callbacks are dispatched
 * through RxUtils.rxMainThread rather than being called on the OkHttp thread.
 */
package com.lanvomex.mmplanet.core;

import android.util.Log;

import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.mmplanet.im.ImManager;
import com.lanvomex.mmplanet.utils.GsonUtils;
import com.lanvomex.mmplanet.utils.RxUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class EntityCallback<T> implements Callback {
    final String TAG = EntityCallback.class.getName();

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e(TAG + "-onFailure", e.getMessage());
        handleError(-1, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            String resString = response.body().string();
            try {
                Log.e(TAG + "-onResponse", resString);
                // Works only when an anonymous or concrete subclass fixes T as a parameterized
                // type such as BaseResponse<String>. Otherwise the IllegalStateException below is
                // caught and reported with the HTTP status code.
                ParameterizedType types = (ParameterizedType) getClass().getGenericSuperclass();
                Type type = types.getActualTypeArguments()[0];
                if (type instanceof ParameterizedType) {
                    BaseResponse result = GsonUtils.gson().fromJson(resString, type);
                    // 100000 is the only code that reaches onSuccess. The three codes on the next
                    // branch log out of ImManager and call neither callback. Any other code goes
                    // to onError with the server's message.
                    if (result.getCode() == 100000) {
                        RxUtils.rxMainThread(() -> onSuccess((T) result));
                    } else if (result.getCode() == 201000 || result.getCode() == 202000 || result.getCode() == 201060) {
                        synchronized (this) {
                            ImManager.getInstance().logout();
                        }
                    } else {
                        handleError(result.getCode(), result.getMessage());
                    }
                } else {
                    throw new IllegalStateException("没有填写泛型参数");
                }
            } catch (Exception e) {
                e.printStackTrace();
                handleError(response.code(), e.getMessage());
            }
        } else {
            // Failed HTTP statuses close the response and report code -1; transport failures in
            // onFailure also use -1.
            response.close();
            handleError(-1, "response is failed");
        }
    }


    private void handleError(final int code, final String msg) {
        RxUtils.rxMainThread(
                () -> onError(code, msg)
        );
    }

    public abstract void onError(int code, String message);

    public abstract void onSuccess(T result);

}
