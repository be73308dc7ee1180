/*
 * Mutable bundle of a target type byte, a target value, an optional custom value and a sleep hour
 * and minute. The two-argument constructor sets both sleep fields to zero. custom stays 0 until
 * setCustomValue is called, and that method returns this so it can be chained right after
 * construction.
 */
package sk.evdaro.carneo.Managers.Types.hlife;

public class HLifeTargetSettings {
    public byte type;
    public int target;
    public int custom;
    public byte sleepHour;
    public byte sleepMinute;


    public HLifeTargetSettings(byte type, int target) {
        this.type = type;
        this.target = target;
        this.sleepHour = 0;
        this.sleepMinute = 0;
    }

    public HLifeTargetSettings(byte type, int target, byte sleepHour, byte sleepMinute) {
        this.type = type;
        this.target = target;
        this.sleepHour = sleepHour;
        this.sleepMinute = sleepMinute;
    }

    public HLifeTargetSettings setCustomValue(int value) {
        this.custom = value;
        return this;
    }
}
