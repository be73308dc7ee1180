/*
 * Represents a calorie amount recorded at a timestamp, parsed from a raw map. It turns into a
 * Google Fit calorie DataPoint that covers a time interval rather than a single instant. The
 * interval comes from CarneoData.getDataInterval, using the previous point's time and the duration
 * setting. The calorie value is capped to what that interval allows.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.Field;

import java.util.concurrent.TimeUnit;

import org.threeten.bp.LocalDateTime;

import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;
import sk.evdaro.carneo.Managers.Types.LongInterval;

public class CarneoCalorie extends CarneoData {

    public static final int DATE_TIME_OFFSET = 1;

    private final double calories;


    public CarneoCalorie(int id, double calories, LocalDateTime createdAt) {
        super(id, createdAt);
        this.calories = calories;
    }


    public double getCalories() {
        return calories;
    }


    public static CarneoCalorie fromMap(Object map) {
        DeviceMethodArgument dma = new DeviceMethodArgument(map);

        if (dma.hasError())
            return null;

        int id = dma.getInt("id");
        double calories = dma.getDouble("calories");
        LocalDateTime createdAt = dma.getLocalDateTime("createdAt");

        return new CarneoCalorie(id, calories, createdAt);
    }


    public DataPoint getGoogleFitCalorieDataPoint(DataSource calorieDataSource, long previousPoinCreatedAtMillis, CarneoDataDuration duration) {
        // Zero or negative calories and a missing timestamp both yield null.
        if ((this.calories > 0) && (this.createdAt != null)) {
            // DataPoint time interval starting from initial value not counting time of initial value
            if ((getCreatedAtAsMillis() + 1) < 1262304000000L)
                return null;

            // Maximal calorie limit 2000/hour
            LongInterval dataInterval = super.getDataInterval(previousPoinCreatedAtMillis, duration);
            // The cap is the interval length in ms times 2000/3600, floored, then divided by 1000.
            // E.g. a default half-hour interval spans 1799999 ms, which gives
            // floor(999999.44)/1000 = 999.999, so a reading of 1200 is sent as 999.999.
            float maximalCaloriesLimit = (float)Math.floor((dataInterval.to - dataInterval.from) * 2000f / 3600.0d) / 1000f;

            return DataPoint.builder(calorieDataSource)
                    .setField(Field.FIELD_CALORIES, Math.min((float) calories, maximalCaloriesLimit))
                    .setTimeInterval(dataInterval.from, dataInterval.to, TimeUnit.MILLISECONDS)
                    .build();
        }
        return null;
    }
}
