package cn.welrefen.jstv;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
