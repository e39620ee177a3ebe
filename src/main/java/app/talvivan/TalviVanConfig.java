/*
 * Debug build constants. DEBUG_ENABLED is parsed from a string when the class initialises, so
 * unlike a literal it is not a compile-time constant and is read at run time.
 */
package app.talvivan;

public final class TalviVanConfig {
  public static final boolean DEBUG_ENABLED = Boolean.parseBoolean("true");
  public static final String PACKAGE_NAME = "tv.example.bobo.lib.location";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1000;
  public static final String VERSION_NAME = "1.0.0";
}
