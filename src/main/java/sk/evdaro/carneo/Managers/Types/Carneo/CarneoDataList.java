/*
 * Base for lists of records decoded from a raw ArrayList of maps. Subclasses call insertData from
 * their constructors with a parsing method reference, and after that the list is only read.
 * Records keep their input order, and the interval methods treat the first and last entries as the
 * earliest and latest.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sk.evdaro.carneo.Managers.Types.LongInterval;

public abstract class CarneoDataList<T extends CarneoData> {

    protected List<T> list = new ArrayList<>();

    CarneoDataList() { }

    public boolean isEmpty() {
        return this.list.isEmpty();
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    public int recordsCount() {
        return this.list.size();
    }

    public T get(int i) {
        return this.list.get(i);
    }

    public List<Integer> getIds() {
        List<Integer> ids = new ArrayList<>();

        for (T d : this.list) {
            ids.add(d.id);
        }

        return ids;
    }

    /**
     * Bad input is skipped silently: non-list data leaves the list empty, and non-map elements or
     * null conversions are dropped.
     */
    protected void insertData(Object data, CarneoDataConverter<T> converter) {

        if (data instanceof ArrayList) {

            for (Object o : (ArrayList) data) {

                if (o instanceof HashMap) {
                    T d = converter.convert((HashMap) o);

                    if (d != null) {
                        this.list.add(d);
                    }
                }
            }
        }
    }

    protected LongInterval getDataInterval(long timestampOffset, long calculationBackTime) {

        if (this.list.isEmpty()) {
            return null;
        }

        // E.g. a first record created at 1000 and a last one at 5000, with offset 10 and back time
        // 300, give 1010 to 5310.
        return new LongInterval(this.list.get(0).getCreatedAtAsMillis() + timestampOffset, this.list.get(this.list.size() - 1).getCreatedAtAsMillis() + timestampOffset + calculationBackTime);
    }

    /**
     * The whole list's interval, with no offset and no back time.
     */
    public LongInterval getDataInterval() {
        return getDataInterval(0, 0);
    }
}
