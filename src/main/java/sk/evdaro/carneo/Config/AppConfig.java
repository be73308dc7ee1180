/*
 * Holds a single compile-time constant, the target Android SDK level of 31.
 */
package sk.evdaro.carneo.Config;

public abstract class AppConfig {

    public static final int TARGET_SDK_VERSION = 31;

}
