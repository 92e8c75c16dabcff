package com.garsavik.function;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
