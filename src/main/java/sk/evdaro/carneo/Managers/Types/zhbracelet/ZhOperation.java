package sk.evdaro.carneo.Managers.Types.zhbracelet;

/**
 * Operation (command) IDs used in synchronization
 */
public enum ZhOperation {
    /**
     * Ordinals follow declaration order, so reordering changes any ordinal-based value.
     */
    MOTION_INFO,
    SLEEP_INFO,
    PO_HEART_INFO,
    DEVICE_INFO,
    RESPONSE_COMPLETE,
    OFFLINE_ECG_START,
    OFFLINE_ECG_INFO,
    OFFLINE_ECG_END
}
