/*
 * Keeps static collections of open activities and fragments so any caller can look them up by
 * class name, finish some or all of them, or end the process. Lookups compare
 * getClass().getName(), the fully qualified class name, so callers must pass that form. Activities
 * leave the queue through removeActivity or when closeActivity, goToActivities or clearActivities
 * finishes them.
 */
package com.lanvomex.framework;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ExitApplication {
  /**
   * A concurrent queue, so iterator.remove during the loops below and additions from other threads
   * don't throw ConcurrentModificationException.
   */
  private static ConcurrentLinkedQueue<FragmentActivity> mActivityList;
  private static List<Fragment> mFragmentList;
  private static ExitApplication mInstance;

  private ExitApplication() {
    mActivityList = new ConcurrentLinkedQueue<>();
    mFragmentList = new LinkedList<>();
  }

  public static ExitApplication getInstance() {
    if (mInstance == null) {
      synchronized (ExitApplication.class) {
        if (mInstance == null) {
          mInstance = new ExitApplication();
        }
      }
    }
    return mInstance;
  }

  public void addFragment(Fragment fragment) {
    if (fragment != null) {
      mFragmentList.add(fragment);
    }
  }

  public void removeFragment(Fragment fragment) {
    if (fragment != null) {
      mFragmentList.remove(fragment);
    }
  }

  public void addActivity(FragmentActivity fragment) {
    if (fragment != null) {
      mActivityList.add(fragment);
    }
  }

  public void removeActivity(Activity fragment) {
    if (fragment != null) {
      mActivityList.remove(fragment);
    }
  }

  /**
   * With several open instances of one class the loop keeps the last match, the most recently
   * added, and finishes only it; it stays queued until removeActivity is called.
   */
  public void finishActivity(String className) {
    Activity fragment = null;
    for (Activity temp : mActivityList) {
      if (temp.getClass().getName().equals(className)) {
        fragment = temp;
      }
    }
    if (fragment != null) {
      fragment.finish();
    }
  }

  /**
   * Finishes and unregisters every matching instance, not just one.
   */
  public void closeActivity(String startClassName) {
    if (mActivityList != null) {
      Iterator<FragmentActivity> iterator = mActivityList.iterator();
      while (iterator.hasNext()) {
        FragmentActivity fragmentActivity = iterator.next();
        String tmp = fragmentActivity.getClass().getName();
        if (tmp.equals(startClassName)) {
          fragmentActivity.finish();
          iterator.remove();
        }
      }
    }
  }

  public boolean isExistActivity(String clsName) {
    for (Activity temp : mActivityList) {
      if (temp.getClass().getName().equals(clsName)) {
        return true;
      }
    }
    return false;
  }

  public void clearActivities() {
    if (mActivityList != null) {
      for (Activity temp : mActivityList) {
        if (temp != null) {
          temp.finish();
        }
      }
      mActivityList.clear();
    }
  }

  /**
   * Returns the most recently added match, or null if none is open.
   */
  public FragmentActivity getActivity(String className) {
    FragmentActivity fragment = null;
    for (FragmentActivity temp : mActivityList) {
      if (temp.getClass().getName().equals(className)) {
        fragment = temp;
      }
    }
    return fragment;
  }

  /**
   * Keeps at most the two named classes: with A, B, C, D open, saving A and starting D finishes
   * and unregisters B and C.
   */
  public void goToActivities(final String saveClassName, final String startClassName) {
    if (mActivityList != null) {
      Iterator<FragmentActivity> iterator = mActivityList.iterator();
      while (iterator.hasNext()) {
        FragmentActivity fragmentActivity = iterator.next();
        String tmp = fragmentActivity.getClass().getName();
        if (!tmp.equals(saveClassName) && !tmp.equals(startClassName)) {
          fragmentActivity.finish();
          iterator.remove();
        }
      }
    }
  }

  /**
   * Returns the first match in insertion order, unlike getActivity.
   */
  public Fragment getFragment(String className) {
    for (Fragment temp : mFragmentList) {
      if (temp.getClass().getName().equals(className)) {
        return temp;
      }
    }
    return null;
  }

  /**
   * Every code finishes all activities; only code 1 also kills the process.
   */
  public void exitApp(int code) {
    clearActivities();
    //退出
    if (code == 1) {
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(1);
    }
  }


}
