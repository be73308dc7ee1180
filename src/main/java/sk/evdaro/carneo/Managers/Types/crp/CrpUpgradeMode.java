/*
 * Three upgrade modes: none, plain upgrade, and upgrade with a reconnect.
 */
package sk.evdaro.carneo.Managers.Types.crp;

public enum CrpUpgradeMode {
    none,
    upgrade,
    upgradeWithReconnect;
}
