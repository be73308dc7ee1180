// Stand-in for the SN watch SDK: parses sport, heart rate and sport mode history.
package unnamed;

import com.dalvanex.blesdk.decode.entity.health.HeartRateBean;
import com.dalvanex.blesdk.decode.entity.sport.SportBean;
import com.dalvanex.blesdk.decode.entity.sport.SportModeBean;

import java.util.ArrayList;
import java.util.List;

public class HistoryDataParser implements RecordListener {
    @Override
    public void onRecord(byte[] bytes) {
        if (!FrameReader.isGroup(bytes, 0x10)) return;
        FrameReader r = new FrameReader(bytes);
        int code = FrameReader.code(bytes);
        switch (bytes[2]) {
            case 0x01: {
                List<SportBean> beans = new ArrayList<>();
                for (int i = r.u8(); i > 0; i--) {
                    SportBean bean = new SportBean();
                    for (int j = r.u16(); j > 0; j--) bean.getSteps().add(new SportBean.StepBean(r.dateTime(), r.u32()));
                    for (int j = r.u16(); j > 0; j--) bean.getDistances().add(new SportBean.DistanceBean(r.dateTime(), r.u32()));
                    for (int j = r.u16(); j > 0; j--) bean.getCalories().add(new SportBean.CalorieBean(r.dateTime(), r.u32()));
                    beans.add(bean);
                }
                EventBusFacade.postCodeWithData(code, beans);
                break;
            }
            case 0x03: {
                List<HeartRateBean> beans = new ArrayList<>();
                for (int i = r.u8(); i > 0; i--) {
                    HeartRateBean bean = new HeartRateBean();
                    for (int j = r.u16(); j > 0; j--) bean.getHeartRateDetails().add(new HeartRateBean.HeartRateDetailsBean(r.dateTime(), r.u8()));
                    beans.add(bean);
                }
                EventBusFacade.postCodeWithData(code, beans);
                break;
            }
            case 0x08: {
                List<SportModeBean> beans = new ArrayList<>();
                for (int i = r.u16(); i > 0; i--) {
                    beans.add(new SportModeBean(r.u8(), r.dateTime(), r.dateTime(), r.u32(), r.u32(), r.u32(), r.u8()));
                }
                EventBusFacade.postCodeWithData(code, beans);
                break;
            }
        }
    }
}
