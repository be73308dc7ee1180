/*
 * Turns a device's sport summary into a list of GPS track points and serialises each point to
 * JSON. The factory splits the comma-separated time list and the semicolon-separated
 * "longitude,latitude" list, then pairs them by position. It keeps only points inside the session
 * window, from the start time to start plus duration. Each kept point gets an altitude
 * interpolated from the 10-second altitude samples, rounded to two decimals. Malformed points are
 * skipped one at a time, while missing input yields null.
 */
package sk.evdaro.carneo.Managers.Data;

import com.zaldevel.ble.bean.DevSportInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.threeten.bp.LocalDateTime;

public class SyncSportLocationItem extends SyncCustomData {
    private LocalDateTime timestamp;
    private double altitude;
    private double latitude;
    private double longitude;

    /**
     * Returns null when the bean or either string is missing, but an empty list when every point
     * is malformed or falls outside the session window.
     */
    static ArrayList<SyncSportLocationItem> fromZaldevelDevSportInfoBean(DevSportInfoBean devSportInfoBean) {
        if (devSportInfoBean == null) {
            return null;
        }
        String recordGpsTimeString = devSportInfoBean.getRecordGpsTime();
        String gpsMapData = devSportInfoBean.getMap_data();
        if (recordGpsTimeString == null || recordGpsTimeString.isEmpty() ||
            gpsMapData == null || gpsMapData.isEmpty()) {
            return null;
        }
        String[] gpsTimes = recordGpsTimeString.split(",");
        String[] gpsMapDataArray = gpsMapData.split(";");
        // Times and coordinates are paired by position, so extra entries in the longer list are
        // ignored.
        int count = Math.min(gpsTimes.length, gpsMapDataArray.length);
        if (count == 0) {
            return null;
        }

        // recordPointSportData holds one altitude sample per 10 s; values in between are interpolated
        long startTime = devSportInfoBean.getReportSportStartTime();
        // The duration is in seconds and is scaled to milliseconds to match startTime.
        long endTime = startTime + devSportInfoBean.getReportDuration() * 1000L;

        List<DevSportInfoBean.RecordPointSportData> recordPointSportData = devSportInfoBean.getRecordPointSportData();

        ArrayList<SyncSportLocationItem> syncSportLocationItems = new ArrayList<>();
        for (int i = 0; i < count; i++) {
             String goodTimeItem = gpsTimes[i].trim();
             String goodDataItem = gpsMapDataArray[i].trim();
             // Each pair is longitude first, then latitude; entries without exactly two parts are
             // skipped silently.
             String[] longLatTuple = goodDataItem.split(",");
             if (longLatTuple.length == 2) {
                 try {
                     // GPS times arrive in seconds and are converted to milliseconds before being
                     // compared with the window.
                     long itemTimeMillis = Long.parseLong(goodTimeItem) * 1000;
                     String longitude = longLatTuple[0];
                     double doubleLongitude = Double.parseDouble(longitude);
                     String latitude = longLatTuple[1];
                     double doubleLatitude = Double.parseDouble(latitude);
                     if (itemTimeMillis >= startTime && itemTimeMillis <= endTime) { // startTime & endTime stored in millis
                         // For example, a point 25 s after the start gives elapsedTime 2.5, so
                         // index is 2 and the fractional part is 0.5.
                         double elapsedTime = ((double) (itemTimeMillis - startTime)) / 10000.0; // in 10-second steps
                         double privateAltitude = 0.0;
                         int index = (int) elapsedTime;
                         long objAlt;
                         // Altitude stays 0.0 when there are no samples or the index lies beyond
                         // the last sample.
                         if (recordPointSportData != null && index >= 0 && index < recordPointSportData.size()) {
                             if (index < recordPointSportData.size() - 1) {
                                 objAlt = recordPointSportData.get(index).altitude;
                                 DevSportInfoBean.RecordPointSportData nextRecord = recordPointSportData.get(index + 1);
                                 // Linear interpolation between neighbouring samples: with samples
                                 // 100 and 110 at index 2 and 3, elapsedTime 2.5 gives 100 + 10 ×
                                 // 0.5 = 105.0.
                                 privateAltitude = objAlt + ((nextRecord.altitude - objAlt) * (elapsedTime - (double) index));
                             } else {
                                 // The last sample has no successor, so its value is used as is.
                                 privateAltitude = recordPointSportData.get(index).altitude;
                             }
                         }

                         SyncSportLocationItem locationItem = new SyncSportLocationItem();
                         locationItem.timestamp = SyncUtils.localDateTimeFromTimestamp(itemTimeMillis);

                         // Rounds to two decimals: 105.456 becomes 10545.6, rounds to 10546 and
                         // ends as 105.46.
                         privateAltitude = (double)Math.round(privateAltitude * 100d) / 100d;
                         locationItem.altitude = privateAltitude;
                         locationItem.latitude = doubleLatitude;
                         locationItem.longitude = doubleLongitude;

                         syncSportLocationItems.add(locationItem);
                     }
                 } catch (Exception ignore) {
                     // skip invalid item
                 }
             }
        }
        return syncSportLocationItems;
    }


    ////////////////////////////////////////////////////////
    // SyncCustomData override
    @Override
    public JSONObject toJson() {
        // Every value is written as a string; timestamp must be non-null, which the factory
        // ensures for each item it returns.
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp.format(SyncUtils.syncDateTimeFormatter));
        map.put("altitude", Double.toString(altitude));
        map.put("latitude", Double.toString(latitude));
        map.put("longitude", Double.toString(longitude));
        return new JSONObject(map);
    }

}
