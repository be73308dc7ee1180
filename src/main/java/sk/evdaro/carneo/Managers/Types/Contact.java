/*
 * Holds one contact bound to a device id, with its position, name, phone number, image data as a
 * string and creation time. Only the change marker can be altered after construction, which lets a
 * contact be flagged as added, modified or deleted without rebuilding it.
 */
package sk.evdaro.carneo.Managers.Types;

import org.threeten.bp.LocalDateTime;

public class Contact {

    private final int id;
    public  int getId() { return this.id; }

    private final int deviceId;
    public  int getDeviceId() { return this.deviceId; }

    private final int order;
    public  int getOrder() { return this.order; }

    private final String fullName;
    public  String getFullName() { return this.fullName; }

    private final String phoneNumber;
    public  String getPhoneNumber() { return this.phoneNumber; }

    private final String imageData;
    public  String getImageData() { return this.imageData; }

    /**
     * The one mutable field. It is set through setChange after construction.
     */
    private ContactChange change;
    public  ContactChange getChange() { return this.change; }
    public  void setChange(ContactChange change) { this.change = change; }

    private final LocalDateTime createdAt;
    public LocalDateTime getCreatedAt() { return this.createdAt; }

    /**
     * The argument order differs from the field order: change comes before fullName. Callers must
     * pass arguments positionally in this sequence.
     */
    public Contact(int id, int deviceId, int order, ContactChange change, String fullName, String phoneNumber, String imageData, LocalDateTime createdAt) {
        this.id          = id;
        this.deviceId    = deviceId;
        this.order       = order;
        this.change      = change;
        this.fullName    = fullName;
        this.phoneNumber = phoneNumber;
        this.imageData   = imageData;
        this.createdAt   = createdAt;
    }
}
