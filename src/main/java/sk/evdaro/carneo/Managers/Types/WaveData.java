/*
 * Holds one ECG or PPG waveform reading and serializes it to JSON. The reading has an error state,
 * a copied array of int samples, five index scores, heart rate and systolic and diastolic values.
 * The constructors and setValues copy the samples, and every setter returns this so calls can be
 * chained before toJson or toJsonString. In the JSON the enums become ordinal numbers, each number
 * becomes a decimal string, and the samples become one hex string built by packValues.
 */
package sk.evdaro.carneo.Managers.Types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WaveData {
    private WaveDataError error;
    /**
     * Never null after construction: both setValues overloads replace null input with an empty
     * array.
     */
    private int[] values;

    /**
     * All index and vital fields stay 0 unless a setter is called, so toJson writes "0" for each
     * unset one.
     */
    private int fatigueIndex = 0;
    private int healthIndex = 0;
    private int heartIndex = 0;
    private int loadIndex = 0;
    private int qualityIndex = 0;

    private int heartRate = 0;
    private int systolic = 0;
    private int diastolic = 0;

    private final WaveDataType type;

    public WaveData(WaveDataType type, WaveDataError error, List<Integer> arr) {
        this.type = type;
        this.error = error;
        setValues(arr);
    }

    public WaveData(WaveDataType type, WaveDataError error, int[] arr) {
        this.type = type;
        this.error = error;
        setValues(arr);
    }

    public WaveData(WaveDataType type) {
        this(type, WaveDataError.NONE);
    }

    /**
     * Starts with an empty sample list, so packValues yields an empty string for this instance.
     */
    public WaveData(WaveDataType type, WaveDataError error) {
        this(type, error, new ArrayList<>());
    }

    public WaveData setError(WaveDataError error) {
        this.error = error;
        return this;
    }

    /**
     * Copies the array, so later changes to the caller's array do not alter this reading.
     */
    public WaveData setValues(int[] array) {
        if(array != null)
            values = Arrays.copyOf(array, array.length);
        else
            values = new int[]{};

        return this;
    }

    public WaveData setValues(List<Integer> list) {
        if(list != null) {
            values = new int[list.size()];
            int i = 0;

            // Each Integer is unboxed here, so a null element in the list throws
            // NullPointerException.
            for(int item : list)
                values[i++] = item;
        }
        else
            values = new int[]{};

        return this;
    }

    public WaveData setFatigueIndex(int fatigueIndex) {
        this.fatigueIndex = fatigueIndex;
        return this;
    }

    public WaveData setHealthIndex(int healthIndex) {
        this.healthIndex = healthIndex;
        return this;
    }

    public WaveData setHeartIndex(int heartIndex) {
        this.heartIndex = heartIndex;
        return this;
    }

    public WaveData setLoadIndex(int loadIndex) {
        this.loadIndex = loadIndex;
        return this;
    }

    public WaveData setQualityIndex(int qualityIndex) {
        this.qualityIndex = qualityIndex;
        return this;
    }

    public WaveData setHeartRate(int heartRate) {
        this.heartRate = heartRate;
        return this;
    }

    public WaveData setSystolic(int systolic) {
        this.systolic = systolic;
        return this;
    }

    public WaveData setDiastolic(int diastolic) {
        this.diastolic = diastolic;
        return this;
    }

    /**
     * Writes the low 16 bits of each sample as four hex digits, low byte first; the high 16 bits
     * are dropped. For example, 0x1234 formats as "00001234", and bytes "34" then "12" give
     * "3412". For -1, "FFFFFFFF" gives "FFFF". The builder starts with room for four characters
     * per sample, which is the exact output length.
     */
    private String packValues() {
        int len = values.length;
        String packedValues = "";

        if(len > 0) {
            StringBuilder builder = new StringBuilder(len * 4);

            for(int value : values) {
                String hexNumber = String.format("%08X", value);

                builder.append(hexNumber.substring(6, 8));
                builder.append(hexNumber.substring(4, 6));
            }

            packedValues = builder.toString();
        }

        return packedValues;
    }

    /**
     * The type and error are written as ordinals, so reordering either enum changes the numbers in
     * the output. Every value, numbers included, is stored as a JSON string.
     */
    public JSONObject toJson() {
        Map<String, String> map = new HashMap<>();
        map.put("type", Integer.toString(type.ordinal()));
        map.put("error", Integer.toString(error.ordinal()));
        map.put("waveData", packValues());
        map.put("fatigueIndex", Integer.toString(fatigueIndex));
        map.put("healthIndex", Integer.toString(healthIndex));
        map.put("heartIndex", Integer.toString(heartIndex));
        map.put("loadIndex", Integer.toString(loadIndex));
        map.put("qualityIndex", Integer.toString(qualityIndex));
        map.put("heartRate", Integer.toString(heartRate));
        map.put("systolic", Integer.toString(systolic));
        map.put("diastolic", Integer.toString(diastolic));

        return new JSONObject(map);
    }

    public String toJsonString() {
        return this.toJson().toString();
    }
}
