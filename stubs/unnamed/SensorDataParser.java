// Stand-in for the SN watch SDK: parses the real-time sport totals (steps, distance, calories).
package unnamed;

import com.dalvanex.blesdk.decode.entity.sport.SportValue;

public class SensorDataParser implements RecordListener {
    @Override
    public void onRecord(byte[] bytes) {
        if (!FrameReader.isGroup(bytes, 0x10) || bytes[2] != 0x00) return;
        FrameReader r = new FrameReader(bytes);
        EventBusFacade.postCodeWithData(FrameReader.code(bytes), new SportValue(r.u32(), r.u32(), r.u32()));
    }
}
