/*
 * Bit flags for days of the week, Sunday in the lowest bit, combined with OR; for example MONDAY |
 * FRIDAY | ENABLED gives 0xC4.
 */
package sk.evdaro.carneo.Managers.Types.zhbracelet;

/**
 * Flag for day of week
 */
public class ZhDayOfWeek {
    public static final int SUNDAY = 0x01;
    public static final int SATURDAY = 0x02;
    public static final int FRIDAY = 0x04;
    public static final int THURSDAY = 0x08;
    public static final int WEDNESDAY = 0x10;
    public static final int TUESDAY = 0x20;
    public static final int MONDAY = 0x40;
    public static final int ENABLED = 0x80;
}
