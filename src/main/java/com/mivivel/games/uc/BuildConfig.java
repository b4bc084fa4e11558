package com.mivivel.games.uc;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
