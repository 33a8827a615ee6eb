/*
 * Exposes the three shared managers: preferences, account and HTTP access.
 */
package com.lanvomex.framework.core;

public interface IAppProxyManager {
  IPrefManager getPrefManager();

  IAccountManager getAccountManager();

  IHttpManager getHttpManager();
}
