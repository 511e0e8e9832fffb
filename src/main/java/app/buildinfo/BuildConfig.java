package app.buildinfo;

public final class BuildConfig {

  public static final String PACKAGE_NAME = "com.example.forum.sudoku.vivo";

  public static final String BUILD_TYPE = "release";

  public static final String CHANNEL = "vivo";

  public static final String FLAVOR = "vivo";

  public static final String VERSION_NAME = "3.1.5";

  public static final int VERSION_CODE = 3105;

  public static final boolean ENABLED = true;

  public static final boolean DEBUG = false;
}
