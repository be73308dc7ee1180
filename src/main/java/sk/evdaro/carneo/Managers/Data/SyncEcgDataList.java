package sk.evdaro.carneo.Managers.Data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The ECG records of one sync, serialised in list order.
 */
public class SyncEcgDataList extends ArrayList<SyncEcgData> {

    public JSONArray toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (SyncEcgData data : this) {
            array.put(data.toJson());
        }
        return array;
    }
}
