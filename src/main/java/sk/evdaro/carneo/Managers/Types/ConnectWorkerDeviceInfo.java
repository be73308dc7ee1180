/*
 * Tracks one device a connect worker is handling: its model, MAC address and a copied user
 * profile, plus mutable retry state. nextAttempt stamps the attempt time and increments a counter,
 * clearAttempts resets both, and setConnected records when a connection succeeded.
 * getLastAttemptGap reports how long ago the last attempt was. clone copies both the fixed fields
 * and the retry state.
 */
package sk.evdaro.carneo.Managers.Types;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.temporal.ChronoUnit;

import sk.evdaro.carneo.Managers.Model.UserProfile;

public class ConnectWorkerDeviceInfo {

    private final DeviceModel deviceModel;
    public  DeviceModel getDeviceModel() { return this.deviceModel; }

    private final String macAddress;
    public  String getMacAddress() { return this.macAddress; }

    private final UserProfile userProfile;
    public  UserProfile getUserProfile() { return this.userProfile; }

    /**
     * Retry state. It is zero and null until nextAttempt runs, and clearAttempts returns it to
     * that state.
     */
    private int attemptsCount;
    private LocalDateTime lastAttempt;
    private LocalDateTime connected;

    public ConnectWorkerDeviceInfo(DeviceModel deviceModel, String macAddress, UserProfile userProfile) {
        this.deviceModel = deviceModel;
        this.macAddress  = macAddress;
        // Stores the result of UserProfile.fromUserProfile rather than the caller's object. A null
        // profile stays null.
        this.userProfile = userProfile != null ? UserProfile.fromUserProfile(userProfile) : null;
        this.attemptsCount = 0;
    }

    public LocalDateTime getLastAttempt() {
        return this.lastAttempt;
    }

    /**
     * Milliseconds since the last attempt, or -1 if there has been none. A lastAttempt later than
     * now, for example after a clock change, also gives -1, so callers can treat negatives as
     * "unknown".
     */
    public long getLastAttemptGap() {
        LocalDateTime now = LocalDateTime.now();
        if (this.lastAttempt == null || this.lastAttempt.isAfter(now)) {
            return -1;
        }
        long gap = ChronoUnit.MILLIS.between(this.lastAttempt, now);
        return gap >= 0 ? gap : -1;
    }

    public int getAttemptsCount() {
        return this.attemptsCount;
    }

    public void clearAttempts() {
        this.attemptsCount = 0;
        this.lastAttempt = null;
    }

    /**
     * Returns the new count, so the first call after construction or clearAttempts returns 1.
     */
    public int nextAttempt() {
        this.lastAttempt = LocalDateTime.now();
        return ++this.attemptsCount;
    }

    public void setConnected() {
        this.connected = LocalDateTime.now();
    }

    public LocalDateTime getConnected() {
        return this.connected;
    }

    /**
     * Returns null for null input. The constructor passes the profile through fromUserProfile
     * again, and the attempt count and both timestamps are copied, with null timestamps kept null.
     */
    public static ConnectWorkerDeviceInfo clone(ConnectWorkerDeviceInfo connectWorkerDeviceInfo) {
        ConnectWorkerDeviceInfo cloned = null;
        if (connectWorkerDeviceInfo != null) {
            cloned = new ConnectWorkerDeviceInfo(
                connectWorkerDeviceInfo.deviceModel,
                connectWorkerDeviceInfo.macAddress,
                connectWorkerDeviceInfo.userProfile);
            cloned.lastAttempt  =
                connectWorkerDeviceInfo.lastAttempt != null
                ? connectWorkerDeviceInfo.lastAttempt.plusNanos(0)
                : null;
            cloned.attemptsCount = connectWorkerDeviceInfo.attemptsCount;
            cloned.connected = connectWorkerDeviceInfo.connected != null ? connectWorkerDeviceInfo.connected.plusNanos(0) : null;
        }
        return cloned;
    }
}
