/*
 * Keeps watch face entries in an internal ArrayList behind the List interface, tags them with an
 * operation id, and serialises them as an object holding operationId and a list array.
 */
package sk.evdaro.carneo.Managers.Types.qc;

import java.util.AbstractList;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QcWatchFaceInfoList extends AbstractList<QcWatchFaceInfo> {
    private final ArrayList<QcWatchFaceInfo> list = new ArrayList<>();
    /**
     * Stays 0 until setOperationId is called, and is written to JSON as is.
     */
    private int operationId = 0;

    public void setOperationId(int id) {
        operationId = id;
    }

    /**
     * Null elements are dropped, so add(null), which AbstractList routes through here, returns
     * true but leaves size unchanged.
     */
    @Override
    public void add(int index, QcWatchFaceInfo element) {
        if (element != null) {
            list.add(index, element);
        }
    }

    @Override
    public QcWatchFaceInfo get(int index) {
        return list.get(index);
    }

    /**
     * 替换并返回被替换的旧值
     */
    @Override
    public QcWatchFaceInfo set(int index, QcWatchFaceInfo element) {
        return list.set(index, element);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public QcWatchFaceInfo remove(int index) {
        return list.remove(index);
    }

    /**
     * Each entry's toJson runs at call time, so changes made to the list show up in the next call.
     */
    public JSONObject toJson() {
        JSONArray array = new JSONArray();
        for (QcWatchFaceInfo info: list) {
            array.put(info.toJson());
        }
        JSONObject object = new JSONObject();
        try {
            object.put("operationId", operationId);
            object.put("list", array);
        } catch (JSONException e) {
            // 不会触发的错误，不需要处理
        }
        return object;
    }

    public String toJsonString() {
        return toJson().toString();
    }
}
