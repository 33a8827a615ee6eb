/*
 * RxJava helpers: a millisecond countdown delivered on the Android main thread, and a way to run a
 * callback on the main thread with its errors logged.
 */
package com.lanvomex.mmplanet.utils;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class RxUtils {


  public static void countDown(final long milliseconds, ICountDownListener countDownListener) {
    // interval ticks every millisecond from 0, and take keeps the first milliseconds ticks. onNext
    // therefore receives milliseconds down to 1 and then onFinish fires; with 3 it sends 3, 2, 1.
    // Callers stop it with the Disposable passed to onSubscribe.
    Observable.interval(0, 1, TimeUnit.MILLISECONDS)
        .take(milliseconds)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Long>() {
          @Override
          public void onSubscribe(Disposable d) {
            if (countDownListener != null) {
              countDownListener.onSubscribe(d);
            }
          }

          @Override
          public void onNext(Long aLong) {
            if (countDownListener != null) {
              countDownListener.onNext(milliseconds - aLong);
            }
          }

          @Override
          public void onError(Throwable e) {
          }

          @Override
          public void onComplete() {
            if (countDownListener != null) {
              countDownListener.onFinish();
            }
          }
        });
  }

  public static void rxMainThread(IRXCallListener rxCallListener) {
    // The emitter never emits or completes, so only an exception thrown by call reaches the error
    // handler, which logs it.
    Observable.create((ObservableOnSubscribe<IRXCallListener>) emitter -> rxCallListener.call())
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe(b -> {
        }, e -> {
          Log.e("RxUtils", "rxMainThread:" + (e != null ? e.getMessage() : "Error"));
        });
  }

  public interface ICountDownListener {
    void onSubscribe(Disposable d);

    void onNext(Long value);

    void onFinish();
  }

  public interface IRXCallListener {
    void call();
  }
}
