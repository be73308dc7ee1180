/*
 * Empty subclass of Prefs through which classes such as DeviceConfig reach its static accessors.
 */
package unnamed;

public class PrefsBase extends Prefs {
}
