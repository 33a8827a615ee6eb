package com.lanvomex.framework;

public final class R {
  private R() {
  }
}
