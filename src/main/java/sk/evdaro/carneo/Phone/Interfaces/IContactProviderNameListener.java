/*
 * Receives one contact lookup result; values are empty strings when nothing matched.
 */
package sk.evdaro.carneo.Phone.Interfaces;

public interface IContactProviderNameListener {
    void contactName(String queriedPhoneNumber, String number, String normalizedNumber, String displayName);
}
