/*
 * Holds fixed build constants: debug off, the library package name, and the release build type.
 */
package unnamed;

public final class CommonConfig {

    public static final boolean DEBUG = false;     

    public static final String LIBRARY_PACKAGE = "com.dalrira.android.common";     

    public static final String BUILD_TYPE = "release";
}
