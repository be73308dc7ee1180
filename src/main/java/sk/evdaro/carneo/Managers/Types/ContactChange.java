/*
 * Change markers for a contact, decoded from their ordinals.
 */
package sk.evdaro.carneo.Managers.Types;

public enum ContactChange {

    NO_CHANGE,
    ADDED,
    MODIFIED,
    DELETED;

    /**
     * Out-of-range values decode as NO_CHANGE.
     */
    public static ContactChange fromInteger(int value) {
        for (ContactChange contactChange : ContactChange.values()) {
            if (value == contactChange.ordinal()) {
                return contactChange;
            }
        }
        return ContactChange.NO_CHANGE;
    }
}
