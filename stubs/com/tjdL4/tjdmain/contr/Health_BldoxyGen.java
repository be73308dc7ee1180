// Stand-in for the TJD watch SDK: blood oxygen measurement.
package com.tjdL4.tjdmain.contr;

import com.tjdL4.tjdmain.WatchLink;

import java.util.ArrayList;
import java.util.List;

public class Health_BldoxyGen {
    /** Results the next measurements give, e.g. "97"; empty unless a test or run fills it. */
    public static final List<String> measurements = new ArrayList<>();

    public interface BldOxyGenListener extends WatchLink.Measure {
    }

    public static void Get_BldOxyGenMeasureResult(BldOxyGenListener listener) {
        WatchLink.measure("blood oxygen", measurements, listener);
    }

    public static void ForceClose_BldOxyGenMeasure() {
        WatchLink.log("blood oxygen measure stop");
    }
}
