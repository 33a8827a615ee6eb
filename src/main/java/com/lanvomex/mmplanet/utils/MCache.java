/*
 * Persists app data through the framework's preference manager, storing lists as JSON strings.
 * Search history lives under "search_history" as a JSON array whose entries are themselves JSON
 * strings of HotWord objects, held to about ten with the newest last and read back newest first.
 * Goods specification and SKU lists go through setDataList and getDataList, each save clearing the
 * key first, and getUser decodes a stored login response object.
 */
package com.lanvomex.mmplanet.utils;

import android.util.Log;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.core.IPrefManager;
import com.lanvomex.mmplanet.bean.HotWord;
import com.lanvomex.mmplanet.bean.response.GoodsDetailsResponse;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class MCache {

  public static IPrefManager getPreManager() {
    return AppProxyFactory.getInstance().getPrefManager();
  }

  public static void putValue(String key, Object obj) {
    getPreManager().saveValue(key, obj);
  }

  public static <T> T getValue(String key, T defObject) {
    return getPreManager().getValue(key, defObject);
  }


  /**
   * 添加搜索词汇
   */
  public static HotWord addSearchWord(String key) {
    String value = getPreManager().getValue("search_history", "");//获取值
    // An empty stored string parses to null in Gson, which starts a fresh array.
    JsonArray jsonArray = GsonUtils.gson().fromJson(value, JsonArray.class);//反序列化
    if (jsonArray == null) {//如果没有
      jsonArray = new JsonArray();//新建jsonarray
    }
    // The oldest entry is dropped before the duplicate check, so re-adding a word that is already
    // in a full list can leave nine entries.
    if (jsonArray.size() >= 10) {//如果大于等于10
      jsonArray.remove(0);//移除第0个
    }
    HotWord hotWord = new HotWord("", key);//关键字
    // The HotWord is serialized to JSON and wrapped as a string primitive, so duplicates are found
    // by exact JSON text. Re-adding a word moves it to the end.
    JsonPrimitive jsonPrimitive = new JsonPrimitive(GsonUtils.gson().toJson(hotWord));//关键字转化成串
    if (!jsonArray.contains(jsonPrimitive)) { //不包含
      jsonArray.add(jsonPrimitive);//添加进去
      getPreManager().saveValue("search_history", jsonArray.toString());//保存
    } else {
      jsonArray.remove(jsonPrimitive);//移除
      jsonArray.add(jsonPrimitive);//添加
      getPreManager().saveValue("search_history", jsonArray.toString());
    }
    return hotWord;
  }

  public static List<HotWord> getSearchWords() {
    List<HotWord> list = new ArrayList<>();
    String value = getPreManager().getValue("search_history", "");//获取串
    JsonArray jsonArray = GsonUtils.gson().fromJson(value, JsonArray.class);//反序列化
    if(jsonArray != null && jsonArray.size()>0) {
      // Iterating from the end returns the most recently added word first, and each entry is
      // decoded from its inner JSON string.
      for ( int i=jsonArray.size()-1; i>=0; i--) {
        Log.e("aa", "i" + i);
        list.add(GsonUtils.gson().fromJson(jsonArray.get(i).getAsString(), HotWord.class));
      }
    }
    return list;
  }

  public static void clearSearchWords() {
    getPreManager().saveValue("search_history", "");
  }

  /**
   * 商品规格列表
   */

  public static void saveGoodsSpecificationList(List<GoodsDetailsResponse.AttributeListBean> attributeList) {
    // Clearing first means a null list, which setDataList ignores, leaves the key empty instead of
    // holding stale data.
    clearGoodsSpecificationList();
    setDataList("goods_specification_list", attributeList);
  }

  public static List<GoodsDetailsResponse.AttributeListBean> getGoodsSpecificationList() {
   return getDataList("goods_specification_list", GoodsDetailsResponse.AttributeListBean.class);
  }

  public static void clearGoodsSpecificationList() {
    getPreManager().saveValue("goods_specification_list", "");
  }


  /**
   * 商品规格价格库存列表
   */

  public static void saveGoodsSpecificationPriceAndInventoryList(List<GoodsDetailsResponse.SkuListBean> skuList) {
    clearGoodsSpecificationPriceAndInventoryList();
    setDataList("goods_specification_price_inventory_list", skuList);
  }

  public static List<GoodsDetailsResponse.SkuListBean> getGoodsSpecificationPriceAndInventoryList() {
    return getDataList("goods_specification_price_inventory_list", GoodsDetailsResponse.SkuListBean.class);
  }

  public static void clearGoodsSpecificationPriceAndInventoryList() {
    getPreManager().saveValue("goods_specification_price_inventory_list", "");
  }

  public static boolean hasPayPassword() {
    // Only a flag is stored under "pay_password", and it defaults to false when unset.
    return getPreManager().getValue("pay_password", false);
  }

  public static void setPayPassWord(boolean b) {
    getPreManager().saveValue("pay_password", b);
  }

  /**
   * list列表缓存
   */
  public static <T> void setDataList(String tag, List<T> datalist) {
    if (null == datalist || datalist.size() < 0) {
      return;
    }
    Gson gson = new Gson();
    //转换成json数据，再保存
    String strJson = gson.toJson(datalist);
    getPreManager().saveValue(tag, strJson);
  }

  /**
   * list 列表读取
   */
  public static <T> List<T> getDataList(String tag, Class<T> mclass) {
    List<T> datalist = new ArrayList<>();
    String strJson = getPreManager().getValue(tag, null);
    // Null or empty stored text returns an empty list. Otherwise the text must be a JSON array,
    // and each element is decoded to mclass.
    if (null == strJson || "".equals(strJson)) {
      return datalist;
    }
    Gson gson = new Gson();
    JsonArray array = new JsonParser().parse(strJson).getAsJsonArray();
    for (JsonElement elem : array) {
      datalist.add(gson.fromJson(elem, mclass));
    }
    return datalist;
  }

  public static <T> T getData(String tag, Class<T> mclass) {
    String strJson = getPreManager().getValue(tag, null);
    // An absent key yields null text, which Gson turns into a null result.
    return GsonUtils.gson().fromJson(strJson, mclass);
  }

  public static LoginResponse getUser() {
    return getData("login_response_data", LoginResponse.class);
  }
}
