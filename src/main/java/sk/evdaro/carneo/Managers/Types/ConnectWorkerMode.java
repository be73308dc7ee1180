/*
 * Four named modes with no behaviour or numeric mapping of their own.
 */
package sk.evdaro.carneo.Managers.Types;

public enum ConnectWorkerMode {
    OFFLINE,
    MANUAL,
    CONNECT_WITH_SYNC,
    RECONNECT
}
