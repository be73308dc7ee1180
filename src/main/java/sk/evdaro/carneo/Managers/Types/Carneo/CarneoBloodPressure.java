/*
 * Represents one blood-pressure reading, systolic and diastolic with an id and a timestamp. It is
 * parsed from a raw map through DeviceMethodArgument and converts into a Google Fit blood-pressure
 * DataPoint. Any reading that fails the checks yields null, and the list class skips it.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.HealthFields;

import java.util.concurrent.TimeUnit;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;

public class CarneoBloodPressure extends CarneoData {

    private final int systolic;
    private final int diastolic;


    public CarneoBloodPressure(int id, int systolic, int diastolic, LocalDateTime createdAt) {
        super(id, createdAt);
        this.systolic = systolic;
        this.diastolic = diastolic;
    }


    public int getSystolic() {
        return systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }


    /**
     * Returns null when DeviceMethodArgument reports an error.
     */
    public static CarneoBloodPressure fromMap(Object map) {
        DeviceMethodArgument dma = new DeviceMethodArgument(map);

        if (dma.hasError())
            return null;

        int id = dma.getInt("id");
        int systolic = dma.getInt("systolic");
        int diastolic = dma.getInt("diastolic");
        LocalDateTime createdAt = dma.getLocalDateTime("createdAt");

        return new CarneoBloodPressure(id, systolic, diastolic, createdAt);
    }


    public DataPoint getGoogleFitBloodPressureDataPoint(DataSource heartRateDataSource) {
        // Both values must be positive, systolic must be strictly above diastolic, and a timestamp
        // must be present; e.g. 120/80 passes, while 80/80 or 0/70 returns null.
        if ((this.systolic > 0)
            && (this.diastolic > 0)
            && (this.systolic > this.diastolic)
            && (this.createdAt != null)) {
            long createdAtMillis = getCreatedAtAsMillis();

            // Readings stamped before this fixed lower bound are dropped.
            if (createdAtMillis < 1262304000000L)
                return null;
            // A systolic value above 500 also returns null, so e.g. 520/90 is not sent even though
            // it passed the earlier checks.
            if (this.systolic > 500) {
                // Out of range
                return null;
            }

            return
                DataPoint.builder(heartRateDataSource)
                    .setField(HealthFields.FIELD_BLOOD_PRESSURE_SYSTOLIC, (float) this.systolic)
                    .setField(HealthFields.FIELD_BLOOD_PRESSURE_DIASTOLIC, (float) this.diastolic)
                    .setTimestamp(createdAtMillis, TimeUnit.MILLISECONDS)
                    .build();
        }
        return null;
    }
}
