/*
 * Fixed set of labels an alarm entry can carry.
 */
package sk.evdaro.carneo.Managers.Types.zaldevel;

public enum ZaldevelClockLabel {
    ALARM,
    GET_UP,
    MEETING,
    APPOINTMENT,
    DINNER;
}
