// Stand-in for the SN watch SDK: parses sleep history: nights, each with its segments.
package unnamed;

import com.dalvanex.blesdk.decode.entity.sleep.SleepBean;

import java.util.ArrayList;
import java.util.List;

public class SleepDataParser implements RecordListener {
    @Override
    public void onRecord(byte[] bytes) {
        if (!FrameReader.isGroup(bytes, 0x10) || bytes[2] != 0x02) return;
        FrameReader r = new FrameReader(bytes);
        List<SleepBean> beans = new ArrayList<>();
        for (int i = r.u8(); i > 0; i--) {
            SleepBean bean = new SleepBean();
            for (int j = r.u8(); j > 0; j--) {
                SleepBean.SleepDetailsBean details = new SleepBean.SleepDetailsBean(r.dateTime(), r.dateTime(), r.u16(), r.u16());
                for (int k = r.u16(); k > 0; k--) {
                    details.getSleepData().add(new SleepBean.SleepDetailsBean.SleepData(r.u8(), r.u16()));
                }
                bean.getSleepDetailsBeans().add(details);
            }
            beans.add(bean);
        }
        EventBusFacade.postCodeWithData(FrameReader.code(bytes), beans);
    }
}
