// Stand-in for the Veepoo watch SDK: the watch's alarm list after an alarm command.
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.EMultiAlarmOprate;
import com.veepoo.protocol.model.settings.Alarm2Setting;

import java.util.List;

public class AlarmData2 {
    private final EMultiAlarmOprate oprate;
    private final List<Alarm2Setting> alarm2SettingList;

    public AlarmData2(EMultiAlarmOprate oprate, List<Alarm2Setting> alarm2SettingList) {
        this.oprate = oprate;
        this.alarm2SettingList = alarm2SettingList;
    }

    public EMultiAlarmOprate getOprate() {
        return oprate;
    }

    public List<Alarm2Setting> getAlarm2SettingList() {
        return alarm2SettingList;
    }
}
