/*
 * Reports total device RAM in gibibytes, either from ActivityManager's memory info or by parsing
 * /proc/meminfo. Both methods return 0 whenever reading or parsing fails.
 */
package sk.evdaro.carneo.Helpers;

import android.app.ActivityManager;
import android.content.Context;

import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryHelper {

    public static double getTotalRam(Context context)
    {
        double totalRam = 0;

        try
        {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            final double dataDivide = 1024;
            double totalMemory = memoryInfo.totalMem;
            // totalMem is in bytes, so dividing by 1024 cubed gives GiB; for example, 4294967296
            // bytes yields 4.0.
            totalRam = totalMemory / ( dataDivide * dataDivide * dataDivide);
        }
        catch (Exception e) {}

        return totalRam;
    }

    public static double getTotalRam()
    {
        double totalRam = 0;

        try (RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r"))
        {
            String load = reader.readLine();

            Pattern pattern = Pattern.compile("(\\d+)");
            Matcher matcher = pattern.matcher(load);

            String value = "";

            // Keeps the last run of digits on the first line, which is the MemTotal figure in
            // kilobytes.
            while (matcher.find())
                value = matcher.group(1);

            final double dataDivide  = 1024;
            // Kilobytes divided by 1024 squared gives GiB, so 3882836 kB yields about 3.70. If no
            // digits were found, parsing the empty string throws and the result stays 0.
            totalRam = Double.parseDouble(value) / ( dataDivide * dataDivide); // Gb
        }
        catch (Exception e) {}

        return totalRam;
    }
}
