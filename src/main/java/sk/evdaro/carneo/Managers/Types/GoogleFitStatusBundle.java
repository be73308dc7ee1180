/*
 * Describes the outcome of one Google Fit operation for one device. The result is built only
 * through four static factories and serialised to a JSON object. Factories taking an id list
 * derive the saved count from its size. Warning and error bundles carry no data set, ids or count.
 */
package sk.evdaro.carneo.Managers.Types;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleFitStatusBundle
{
    /**
     * The factories pass this in as operId and the device id as id.
     */
    private final int operationId;
    private final int deviceId;
    private final GoogleFitReturnStatusType type;
    private final String dataSet;
    private final List<Integer> ids;
    private final int savedRecords;

    /**
     * Private, so the status type and the saved count stay consistent with the factory that was
     * used.
     */
    private GoogleFitStatusBundle(int operId, int id, GoogleFitReturnStatusType type, String dataSet, List<Integer> ids, int savedRecords)
    {

        this.operationId = operId;
        this.deviceId = id;
        this.type = type;
        this.dataSet = dataSet;
        this.ids = ids;
        this.savedRecords = savedRecords;
    }
    public static GoogleFitStatusBundle notify(int operId, int id, String dataSet, List<Integer> ids)
    {

        // savedRecords is the list size, for example 3 for [4, 9, 12], or 0 when ids is null.
        return new GoogleFitStatusBundle(operId, id, GoogleFitReturnStatusType.notification, dataSet, ids, ids != null ? ids.size() : 0);
    }

    /**
     * Overload for when only a count is known; ids stays null and serialises as an empty array.
     */
    public static GoogleFitStatusBundle notify(int operId, int id, String dataSet, int savedRecords)
    {

        return new GoogleFitStatusBundle(operId, id, GoogleFitReturnStatusType.notification, dataSet, null, savedRecords);
    }

    public static GoogleFitStatusBundle success(int operId, int id, String dataSet, List<Integer> ids)
    {

        return new GoogleFitStatusBundle(operId, id, GoogleFitReturnStatusType.success, dataSet, ids, ids != null ? ids.size() : 0);
    }
    /**
     * Warning and error carry only the identifiers, so toJson emits an empty dataSet, saved "0"
     * and no ids.
     */
    public static GoogleFitStatusBundle warning(int operId, int id)
    {

        return new GoogleFitStatusBundle(operId, id, GoogleFitReturnStatusType.warning, null, null, 0);
    }
    public static GoogleFitStatusBundle error(int operId, int id)
    {

        return new GoogleFitStatusBundle(operId, id, GoogleFitReturnStatusType.error, null, null, 0);
    }

    /**
     * Scalar fields are all written as strings through a String map. For example, a success bundle
     * gives "type":"1". The ids are then added as a JSON array of numbers.
     */
    public JSONObject toJson()
    {

        Map<String, String> data = new HashMap<>();
        data.put("operationId", Integer.toString(this.operationId));
        data.put("deviceId", Integer.toString(this.deviceId));
        data.put("type", Integer.toString(this.type.ordinal()));
        // A null data set becomes an empty string, so the key is always present.
        data.put("dataSet", this.dataSet != null ? this.dataSet : "");
        data.put("saved", Integer.toString(this.savedRecords));
        JSONObject json = new JSONObject(data);

        JSONArray arr = new JSONArray();

        if (this.ids != null) for(int i : this.ids) arr.put(i);

        // JSONObject.put declares a checked JSONException, and it is swallowed here. If it ever
        // fires, the "ids" key is simply absent.
        try{ json.put("ids", arr); } catch (Exception ex){}


        return json;
    }

    public String toJsonString(){

        return toJson().toString();
    }

}
