package ge.mobility.georgiancurrency;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
