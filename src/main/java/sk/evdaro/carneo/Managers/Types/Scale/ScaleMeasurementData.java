/*
 * A scale reading that extends ScaleInfo with a lock flag and body-composition values: weight,
 * fat, water, muscle, bmr, visceral fat and bone. The second constructor copies the identity
 * fields out of an existing ScaleInfo and then delegates to the full constructor, so a reading can
 * be built from the info already held for a device. Serialization reuses the parent's map and adds
 * the measurement keys. As a result, toJson and toJsonString emit one flat object in which every
 * value is a string.
 */
package sk.evdaro.carneo.Managers.Types.Scale;

import java.util.Map;

import sk.evdaro.carneo.Managers.Types.ScaleModel;

public class ScaleMeasurementData extends ScaleInfo {
    public final boolean isLocked;
    public final double weight;
    public final double fat;
    public final double water;
    public final double muscle;
    public final double bmr;
    public final double visceralFat;
    public final double bone;

    public ScaleMeasurementData(ScaleModel scaleModel, String name, String bluetoothName, String macAddress,
                                int bondState, boolean isLocked,
                                double weight,
                                double fat,
                                double water,
                                double muscle,
                                double bmr,
                                double visceralFat,
                                double bone) {
        super(scaleModel, name, bluetoothName, macAddress, bondState);
        this.isLocked = isLocked;
        this.weight = weight;
        this.fat = fat;
        this.water = water;
        this.muscle = muscle;
        this.bmr = bmr;
        this.visceralFat = visceralFat;
        this.bone = bone;
    }

    public ScaleMeasurementData(ScaleInfo scaleInfo,
                                boolean isLocked,
                                double weight,
                                double fat,
                                double water,
                                double muscle,
                                double bmr,
                                double visceralFat,
                                double bone) {
        // scaleInfo must be non-null, because its fields are read directly before delegation.
        this(scaleInfo.scaleModel, scaleInfo.name, scaleInfo.bluetoothName, scaleInfo.macAddress, scaleInfo.bondState, isLocked, weight, fat, water, muscle, bmr, visceralFat, bone);
    }

    @Override
    protected Map<String, String> toMap() {
        // The parent builds a new HashMap on each call, so adding keys here changes only this
        // call's output.
        Map<String, String> valuesMap = super.toMap();
        // The lock flag is stored as "1" or "0", not as "true" or "false".
        valuesMap.put("isLocked", this.isLocked ? "1" : "0");
        // Double.toString turns 72.5 into "72.5" and NaN into "NaN", and that text is stored
        // unchanged.
        valuesMap.put("weight", Double.toString(this.weight));
        valuesMap.put("fat", Double.toString(this.fat));
        valuesMap.put("water", Double.toString(this.water));
        valuesMap.put("muscle", Double.toString(this.muscle));
        valuesMap.put("bmr", Double.toString(this.bmr));
        valuesMap.put("visceralFat", Double.toString(this.visceralFat));
        valuesMap.put("bone", Double.toString(this.bone));
        return valuesMap;
    }
}
