/*
 * Gives the app one shared object that lazily creates and caches a preference, an account and an
 * HTTP manager, each built on its first request and returned on every later call.
 */
package com.lanvomex.framework;

import com.lanvomex.framework.core.IAccountManager;
import com.lanvomex.framework.core.IAppProxyManager;
import com.lanvomex.framework.core.IHttpManager;
import com.lanvomex.framework.core.IPrefManager;
import com.lanvomex.framework.core.impl.AccountManager;
import com.lanvomex.framework.core.impl.HttpManager;
import com.lanvomex.framework.core.impl.PrefManager;

public class AppProxyFactory implements IAppProxyManager {

  private static AppProxyFactory sAppProxy;

  public static AppProxyFactory getInstance() {
    if (sAppProxy == null) {
      synchronized (AppProxyFactory.class) {
        // Double-checked creation: this second null check inside the class lock stops a thread
        // that waited on the lock from building a second instance.
        if (sAppProxy == null) {
          sAppProxy = new AppProxyFactory();
        }
      }
    }
    return sAppProxy;
  }

  private IPrefManager mPrefManager;

  @Override
  public IPrefManager getPrefManager() {
    if (mPrefManager == null) {
      mPrefManager = new PrefManager();
    }
    return mPrefManager;
  }

  private IAccountManager mAccountManager;

  @Override
  public IAccountManager getAccountManager() {
    if (mAccountManager == null) {
      mAccountManager = new AccountManager();
    }
    return mAccountManager;
  }

  private IHttpManager mHttpManager;

  @Override
  public IHttpManager getHttpManager() {
    if (mHttpManager == null) {
      synchronized (AppProxyFactory.class) {
        // Same double-checked pattern as getInstance, using the same class lock.
        if (mHttpManager == null) {
          mHttpManager = new HttpManager();
        }
      }
    }
    return mHttpManager;
  }
}
