/*
 * A list of watch faces backed by an ArrayList that drops nulls on insert. AbstractList's append
 * method calls add(size(), e), so appends pass through the same null check and still report true.
 * set stores whatever value it is given.
 */
package sk.evdaro.carneo.Managers.Types.crp;

import com.caltenex.ble.conn.bean.CRPSifliSupportWatchFaceInfo;

import java.util.AbstractList;
import java.util.ArrayList;

public class CrpWatchFaceList extends AbstractList<CRPSifliSupportWatchFaceInfo.WatchFace> {
    private final ArrayList<CRPSifliSupportWatchFaceInfo.WatchFace> list = new ArrayList<CRPSifliSupportWatchFaceInfo.WatchFace>();

    @Override
    public void add(int index, CRPSifliSupportWatchFaceInfo.WatchFace data) {
        // A null element is ignored without an exception, so the index is range-checked only when
        // data is non-null.
        if (data != null) { list.add(index, data); }
    }

    @Override
    public CRPSifliSupportWatchFaceInfo.WatchFace get(int index) {
        return list.get(index);
    }

    @Override
    public CRPSifliSupportWatchFaceInfo.WatchFace set(int index, CRPSifliSupportWatchFaceInfo.WatchFace data) {
        return list.set(index, data);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public CRPSifliSupportWatchFaceInfo.WatchFace remove(int index) {
        return list.remove(index);
    }
}
