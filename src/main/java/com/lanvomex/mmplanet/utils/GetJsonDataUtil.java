/*
 * Reads a text file from assets and parses it into a list of AddressInfo with the shared Gson.
 * Read and parse errors are logged and reduced to an empty string or an empty list.
 */
package com.lanvomex.mmplanet.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lanvomex.mmplanet.bean.AddressInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 读取 assets 中的省市区 JSON（city.json）
 */
public class GetJsonDataUtil {

    public String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops the line breaks, so the lines are joined directly. This is
                // harmless for JSON whitespace between tokens.
                sb.append(line);
            }
        } catch (IOException e) {
            // On failure, whatever was read so far is returned, possibly "".
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 解析为省份列表；内容为空或格式错误时返回空列表
     */
    public ArrayList<AddressInfo> parseAddressData(String json) {
        ArrayList<AddressInfo> list = null;
        try {
            // Gson returns null for empty input, and malformed input throws. Both cases end as the
            // empty list below.
            list = GsonUtils.gson().fromJson(json, new TypeToken<ArrayList<AddressInfo>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }
}
