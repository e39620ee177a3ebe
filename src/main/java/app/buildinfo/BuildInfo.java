/*
 * Release build constants; because they are compile-time constants, each class that reads them
 * gets a copy when it compiles.
 */
package app.buildinfo;

public final class BuildInfo {
  public static final boolean DEBUG_ENABLED = false;
  public static final String APPLICATION_ID = "tv.example.bbwebp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1000;
  public static final String VERSION_NAME = "1.0.0";
}
