package com.valbelia.bluetooth;

/**
 * Compile-time constants: Java inlines them into referencing classes, so changing a value requires
 * recompiling those users.
 */
public final class BuildInfo {
   /**
    * Debug build flag
    */
    public static final boolean DEBUG = false;

   /**
    * Application ID
    */
    public static final String APPLICATION_ID = "com.valbelia.bluetooth";

   /**
    * Build type (debug, release,...)
    */
    public static final String   BUILD_TYPE  = "release";

   /**
    * Used Product Flavor
    */
    public static final String   FLAVOR      = "";

   /**
    * Used External Version Code
    */
    public static final int      VERSION_CODE = 8;

   /**
    * Used External Version Name
    */
    public static final String   VERSION_NAME = "m1.3.7";
}
