/*
 * Immutable pair of a duration value and its kind, fixed or maximal.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

public class CarneoDataDuration {

    public final CarneoDataDurationType type;
    public final int duration;

    public CarneoDataDuration(CarneoDataDurationType type, int duration) {
        this.type = type; this.duration = duration;
    }
}
