/*
 * An immutable phone contact record that tidies its name and numbers, decides whether it can be
 * used, and renders itself as debug text or JSON. The constructor trims the name and both number
 * fields. isValid then checks those trimmed values: a name is required, plus at least one number.
 * toJson turns every field, numbers included, into a string value, and toJsonString serialises
 * that object.
 */
package sk.evdaro.carneo.Managers.Types;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhoneContact {

    private final int id;
    private final int contactId;
    private final String fullName;
    private final String phonebookLabel;
    private final String companyName;
    private final String companyTitle;
    private final String phoneNumber;
    private final String phoneNormalizedNumber;
    private final String phonePhotoData;
    private final String braceletPhotoData;
    private final long lastUpdated;

    public PhoneContact(int id, int contactId, String fullName, String phonebookLabel, String companyName,
                        String companyTitle, String phoneNumber, String phoneNormalizedNumber,
                        String phonePhotoData, String braceletPhotoData, long lastUpdated) {
        this.id = id;
        this.contactId = contactId;
        // Only the name and the two number fields are trimmed; the label, company and photo fields
        // are stored exactly as given. Trimming first means a whitespace-only name such as "  "
        // becomes "" and fails isValid.
        this.fullName = fullName != null ? fullName.trim() : null;
        this.phonebookLabel = phonebookLabel;
        this.companyName = companyName;
        this.companyTitle = companyTitle;
        this.phoneNumber = phoneNumber != null ? phoneNumber.trim() : null;
        this.phoneNormalizedNumber = phoneNormalizedNumber != null ? phoneNormalizedNumber.trim() : null;
        this.phonePhotoData = phonePhotoData;
        this.braceletPhotoData = braceletPhotoData;
        this.lastUpdated = lastUpdated;
    }

    public boolean isValid() {
        if (fullName == null || fullName.isEmpty())
            return false;
        // Either number is enough: a phoneNumber of null with a normalized number of "123" still
        // passes, and only both being null or empty rejects the contact.
        if ((phoneNumber == null || phoneNumber.isEmpty()) && (phoneNormalizedNumber == null || phoneNormalizedNumber.isEmpty()))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Strings are quoted and nulls print as a bare NULL, so a null field can be told apart
        // from an empty one, which prints as "".
        return "id = " + id +
                ", contactId = " + contactId +
                ", fullName = " + (fullName != null ? "\"" + fullName + "\"" : "NULL") +
                ", phonebookLabel = " + (phonebookLabel != null ? "\"" + phonebookLabel + "\"" : "NULL") +
                ", companyName = " + (companyName != null ? "\"" + companyName + "\"" : "NULL") +
                ", companyTitle = " + (companyTitle != null ? "\"" + companyTitle + "\"" : "NULL") +
                ", phoneNumber = " + (phoneNumber != null ? "\"" + phoneNumber + "\"" : "NULL") +
                ", phoneNormalizedNumber = " + (phoneNormalizedNumber != null ? "\"" + phoneNormalizedNumber + "\"" : "NULL") +
                ", phonePhotoData = " + (phonePhotoData != null ? "\"" + phonePhotoData + "\"" : "NULL") +
                ", braceletPhotoData = " + (braceletPhotoData != null ? "\"" + braceletPhotoData + "\"" : "NULL") +
                ", lastUpdated = " + lastUpdated;
    }

    public JSONObject toJson() {
        // Every value, including id and lastUpdated, is stored as a string, so JSON readers get
        // "5" rather than 5. Null fields become "", so the JSON cannot distinguish null from
        // empty.
        Map<String, String> map = new HashMap<>();
        map.put("id", Integer.toString(id));
        map.put("contactId", Integer.toString(contactId));
        map.put("fullName", fullName != null ? fullName : "");
        map.put("phonebookLabel", phonebookLabel != null ? phonebookLabel : "");
        map.put("companyName", companyName != null ? companyName : "");
        map.put("companyTitle", companyTitle != null ? companyTitle : "");
        map.put("phoneNumber", phoneNumber != null ? phoneNumber : "");
        map.put("phoneNormalizedNumber", phoneNormalizedNumber != null ? phoneNormalizedNumber : "");
        map.put("phonePhotoData", phonePhotoData != null ? phonePhotoData : "");
        map.put("braceletPhotoData", braceletPhotoData != null ? braceletPhotoData : "");
        map.put("lastUpdated", Long.toString(lastUpdated));
        return new JSONObject(map);
    }

    public String toJsonString() {
        return toJson().toString();
    }
}
