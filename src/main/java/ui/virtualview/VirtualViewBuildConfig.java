/*
 * Fixed build values for a virtual-view module: package name, release build type, empty flavor,
 * version code and name, and debug turned off.
 */
package ui.virtualview;

public final class VirtualViewBuildConfig {

  public static final String PACKAGE_NAME = "com.vivo.advv.virtualview";

  public static final String BUILD_TYPE = "release";

  @Deprecated
  public static final String PACKAGE_NAME_LEGACY = "com.vivo.advv.virtualview";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = 3;

  public static final String VERSION_NAME = "1.0.0.3";

  public static final boolean DEBUG = false;
}
