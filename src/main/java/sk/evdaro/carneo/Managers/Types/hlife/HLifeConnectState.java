/*
 * Three connection states: disconnected, connecting and connected.
 */
package sk.evdaro.carneo.Managers.Types.hlife;

public enum HLifeConnectState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
