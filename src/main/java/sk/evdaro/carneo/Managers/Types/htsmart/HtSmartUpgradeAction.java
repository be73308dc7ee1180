/*
 * Names the four kinds of upgrade: firmware, dial, game and sport.
 */
package sk.evdaro.carneo.Managers.Types.htsmart;

public enum HtSmartUpgradeAction {
    FIRMWARE,
    DIAL,
    GAME,
    SPORT
}
