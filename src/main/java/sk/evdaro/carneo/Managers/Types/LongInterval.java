/*
 * Interval with long bounds, autoboxed to Long for the generic superclass.
 */
package sk.evdaro.carneo.Managers.Types;

public class LongInterval extends Interval<Long> {

    public LongInterval(long from, long to) {

        super(from, to);
    }
}
