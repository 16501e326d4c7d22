package calnonex.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "calnonex.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "calnonex";
  public static final int VERSION_CODE = 2278;
  public static final String VERSION_NAME = "3.38";
  // Fields from build type: release
  public static final String HTTP_URL = "https://";
  public static final boolean IS_PRODUCTION = true;
  public static final boolean PLACE_REG_ID_TO_SERVER = true;
  public static final boolean ALLOW_FORCE_UPDATE = true;
  public static final boolean ADD_UNIQUE_DEVICE_CHECK = true;
}
