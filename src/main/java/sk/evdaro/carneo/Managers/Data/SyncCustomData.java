/*
 * Base type for sync records, each serializing itself to a JSONObject.
 */
package sk.evdaro.carneo.Managers.Data;

import org.json.JSONObject;

public abstract class SyncCustomData {
    public abstract JSONObject toJson();
}
