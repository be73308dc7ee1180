/*
 * Holds the latest steps, distance and calories for one device and serializes them as a JSON
 * object. The setters normalize values as they arrive: distance is rounded to a whole number and
 * calories to one decimal place. toJson stamps the date at the moment it runs and writes every
 * value as a string.
 */
package sk.evdaro.carneo.Managers.Data;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import sk.evdaro.carneo.Managers.Types.DeviceModel;

//class for storing run-time data like steps, calories and distance, ready for outputting into JSON format
public class SyncRealData {

    private static final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US);

    private final String macAddress;
    private final DeviceModel deviceModel;

    private int steps = 0;
    private int distance = 0;
    private double calories = 0.0;

    public SyncRealData(String macAddress, DeviceModel deviceModel) {
        this.macAddress = macAddress;
        this.deviceModel = deviceModel;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
    public void setDistance(double distance) {
        // Math.round rounds halves up, so 2.5 becomes 3 and 2.4 becomes 2.
        this.distance = (int) Math.round(distance);
    }

    public void setCalories(double calories) {
        // Keeps one decimal place: 12.345 becomes 123.45, rounds to 123 and ends as 12.3.
        this.calories = Math.round(calories * 10.0) / 10.0;
    }

    public void setData(int s, int d, double c) {
        setSteps(s);
        setDistance(d);
        setCalories(c);
    }
    public void setData(int s, double d, double c) {
        setSteps(s);
        setDistance(d);
        setCalories(c);
    }

    public JSONObject toJson() {
        Map<String, Object> objects = new HashMap<>();
        // The date is the day toJson runs, not the day the values were set.
        objects.put("date", LocalDate.now().format(dateFormatter));
        objects.put("macAddress", macAddress);
        // The model is sent as its enum position, so reordering the DeviceModel constants changes
        // the value written.
        objects.put("deviceModel", Integer.toString(deviceModel.ordinal()));

        objects.put("realSteps", Integer.toString(steps));
        objects.put("realDistance", Integer.toString(distance));
        objects.put("realCalories", Double.toString(calories));

        return new JSONObject(objects);
    }

    public String toJsonString() {
        return toJson().toString();
    }
}
