/*
 * Immutable pair of a progress count and its total with no range check, so progress may exceed
 * total; toString gives e.g. ZaldevelProgress{progress=3, total=10}.
 */
package sk.evdaro.carneo.Managers.Types.zaldevel;

public final class ZaldevelProgress {
    public final int progress;
    public final int total;

    public ZaldevelProgress(int progress, int total) {
        this.progress = progress;
        this.total = total;
    }

    @Override
    public String toString() {
        return "ZaldevelProgress{" +
                "progress=" + progress +
                ", total=" + total +
                '}';
    }
}
