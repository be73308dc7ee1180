/*
 * Represents one blood-oxygen reading with an id and a timestamp. It is built from a raw map
 * through DeviceMethodArgument and converts into a Google Fit oxygen-saturation DataPoint. A
 * reading that fails the checks produces null instead of a point, and the list class skips it.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.HealthFields;

import java.util.concurrent.TimeUnit;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;

public class CarneoBloodOxygen extends CarneoData {

    private final int bloodOxygen;


    public CarneoBloodOxygen(int id, int bloodOxygen, LocalDateTime createdAt) {
        super(id, createdAt);
        this.bloodOxygen = bloodOxygen;
    }


    public int getBloodOxygen() {
        return bloodOxygen;
    }


    /**
     * Returns null when DeviceMethodArgument reports an error, so callers must handle a missing
     * reading.
     */
    public static CarneoBloodOxygen fromMap(Object map) {
        DeviceMethodArgument dma = new DeviceMethodArgument(map);

        if (dma.hasError())
            return null;

        int id = dma.getInt("id");
        int bloodOxygen = dma.getInt("bloodOxygen");
        LocalDateTime createdAt = dma.getLocalDateTime("createdAt");

        return new CarneoBloodOxygen(id, bloodOxygen, createdAt);
    }


    public DataPoint getGoogleFitBloodOxygenDataPoint(DataSource oxygenDataSource) {
        // Only values from 1 to 100 that have a timestamp pass; e.g. 97 is kept, while 0 or 101
        // gives null.
        if ((this.bloodOxygen > 0)
            && (this.bloodOxygen <= 100)
            && (this.createdAt != null)) {
            long createdAtMillis = getCreatedAtAsMillis();

            // Timestamps below this fixed lower bound are dropped instead of sent.
            if (createdAtMillis < 1262304000000L)
                return null;

            // The supplemental oxygen flow rate is always written as 0 next to the saturation.
            return
                DataPoint.builder(oxygenDataSource)
                    .setField(HealthFields.FIELD_OXYGEN_SATURATION, (float) this.bloodOxygen)
                    .setField(HealthFields.FIELD_SUPPLEMENTAL_OXYGEN_FLOW_RATE, 0f)
                    .setTimestamp(createdAtMillis, TimeUnit.MILLISECONDS)
                    .build();
        }
        return null;
    }
}
