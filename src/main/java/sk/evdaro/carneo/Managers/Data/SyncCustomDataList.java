/*
 * A list of sync records backed by an ArrayList and serialized as a JSON array of each item's
 * toJson output. AbstractList routes add(item) through add(index, item), so any null insert is
 * ignored and converters can pass their null results straight in.
 */
package sk.evdaro.carneo.Managers.Data;

import java.util.AbstractList;
import java.util.ArrayList;

import org.json.JSONArray;

public class SyncCustomDataList<T extends SyncCustomData> extends AbstractList<T> {
    private final ArrayList<T> list;

    public SyncCustomDataList() {
        list = new ArrayList<T>();
    }

    // Null items are silently skipped
    @Override
    public void add(int index, T object) {
        if (object != null) {
            list.add(index, object);
        }
    }

    @Override
    public T get(int index) {
        return list.get(index);
    }

    @Override
    public T set(int index, T object) {
        // Unlike add, set has no null check.
        return list.set(index, object);
    }

    @Override
    public int size() {
        return list.size();
    }

    /**
     * Items keep list order, and each element is whatever the item's own toJson returns.
     */
    public JSONArray toJson() {
        JSONArray array = new JSONArray();

        for (int i = 0, count = list.size(); i < count; i++) {
            array.put(list.get(i).toJson());
        }

        return array;
    }
}
