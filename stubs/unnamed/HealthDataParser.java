// Stand-in for the SN watch SDK: parses measured heart rate, blood oxygen and blood pressure.
package unnamed;

import com.dalvanex.blesdk.decode.entity.health.BloodOxygenValue;
import com.dalvanex.blesdk.decode.entity.health.BloodPressureValue;
import com.dalvanex.blesdk.decode.entity.health.HeartRateValue;

public class HealthDataParser implements RecordListener {
    @Override
    public void onRecord(byte[] bytes) {
        if (!FrameReader.isGroup(bytes, 0x20)) return;
        FrameReader r = new FrameReader(bytes);
        int code = FrameReader.code(bytes);
        switch (bytes[2]) {
            case 0x02:
                EventBusFacade.postCodeWithData(code, new HeartRateValue(r.u8()));
                break;
            case 0x03:
                EventBusFacade.postCodeWithData(code, new BloodOxygenValue(r.u8()));
                break;
            case 0x04:
                EventBusFacade.postCodeWithData(code, new BloodPressureValue(r.u8(), r.u8()));
                break;
        }
    }
}
