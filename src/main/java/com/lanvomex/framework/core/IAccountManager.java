/*
 * Declares account operations: token, phone and member-id storage, login state, and turning a
 * BaseRequest into OkHttp request bodies, a sorted parameter map or a parameter string.
 */
package com.lanvomex.framework.core;

import com.lanvomex.framework.data.request.BaseRequest;

import java.util.SortedMap;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public interface IAccountManager {

  void login();

  void logout();

  String getToken();

  void saveToken(String token);

  String getPhone();

  void savePhone(String phone);

  String getMemberId();

  void removeToken();

  void saveMemberId(String memberId);

  boolean isLogin();

  RequestBody getRequestBody(BaseRequest request);

  FormBody getFormBody(BaseRequest request);

  SortedMap<String, String> getSortedParams(BaseRequest request);

  String getStringParams(BaseRequest request);

}
