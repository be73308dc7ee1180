/*
 * Holds a firmware version string and an operation id. It renders them as readable text, or as a
 * flat JSON object whose values are all strings.
 */
package sk.evdaro.carneo.Managers.Model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FirmwareVersion {

    private final String version;
    private final int operationId;

    public FirmwareVersion(String version, int operationId) {
        this.version = version;
        this.operationId = operationId;
    }

    @Override
    public String toString() {
        return "version = \"" + (version == null ? "" : version) + "\", " +
                "operationId = " + operationId;
    }

    public JSONObject toJson() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("version", version);
        // The operation id is written as decimal text, for example 7 becomes "7", so every JSON
        // value is a string.
        map.put("operationId", Integer.toString(operationId));
        return new JSONObject(map);
    }

    public String toJsonString() {
        JSONObject json = toJson();
        return json.toString();
    }
}
