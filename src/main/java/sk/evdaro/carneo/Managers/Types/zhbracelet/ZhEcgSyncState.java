/*
 * Three states an ECG synchronization can be in, declared in start, data, end order.
 */
package sk.evdaro.carneo.Managers.Types.zhbracelet;

/**
 * ECG sync states
 */
public enum ZhEcgSyncState {
    WAIT_FOR_START,
    WAIT_FOR_DATA,
    WAIT_FOR_END
}
