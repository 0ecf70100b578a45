package com.welrira.subject;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
