package sk.evdaro.carneo.Managers.Types;

/**
 * A span between two values of one type.
 */
public class Interval<T> {
    public final T from;
    public final T to;

    public Interval(T from, T to) {
        this.from = from;
        this.to = to;
    }
}
