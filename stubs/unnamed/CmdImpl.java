// Stand-in for the SN watch SDK: builds command frames as HEAD, group, command, payload (big-endian).
package unnamed;

import com.dalvanex.blesdk.encapsulation.cmd.ICmd;
import com.dalvanex.blesdk.encapsulation.cmd.SNCMD;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CmdImpl implements ICmd {

    /** Text is sent in parts of this many bytes. */
    static final int TEXT_PART = 16;

    /** Writes one frame; the watch stand-in builds its replies with it too. */
    public static class Frame {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        public Frame(int group, int command) {
            out.write(SNCMD.HEAD);
            out.write(group);
            out.write(command);
        }

        public Frame u8(int v) { out.write(v); return this; }

        public Frame u16(int v) { u8(v >> 8); return u8(v); }

        public Frame u32(int v) { u16(v >> 16); return u16(v); }

        public Frame bool(boolean b) { return u8(b ? 1 : 0); }

        /** "yyyy-MM-dd HH:mm[:ss]" as year (2 bytes), month, day, hour, minute, second. */
        public Frame dateTime(String s) {
            String[] p = s.trim().split("\\D+");
            u16(Integer.parseInt(p[0]));
            for (int i = 1; i < 6; i++) u8(i < p.length ? Integer.parseInt(p[i]) : 0);
            return this;
        }

        public Frame bytes(byte[] b, int from, int to) { out.write(b, from, to - from); return this; }

        public byte[] build() { return out.toByteArray(); }
    }

    @Override
    public byte[] getDeviceInfo() { return new Frame(0x01, 0x01).build(); }

    @Override
    public byte[] setDeviceTime(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return new Frame(0x02, 0x01).u16(c.get(Calendar.YEAR)).u8(c.get(Calendar.MONTH) + 1).u8(c.get(Calendar.DAY_OF_MONTH))
                .u8(c.get(Calendar.HOUR_OF_DAY)).u8(c.get(Calendar.MINUTE)).u8(c.get(Calendar.SECOND)).build();
    }

    @Override
    public byte[] setDeviceUserInfo(int gender, int age, float height, float weight, int hand, int unit, int a, int b, int language, int targetSteps) {
        return new Frame(0x02, 0x02).u8(gender).u8(age).u16(Math.round(height * 10)).u16(Math.round(weight * 10))
                .u8(hand).u8(unit).u8(a).u8(b).u8(language).u32(targetSteps).build();
    }

    @Override
    public byte[] setAlarmReminderInfo(boolean enabled, int index, boolean[] week, int hour, int minute, int type) {
        return new Frame(0x02, 0x03).u8(index).bool(enabled).u8(BitUtils.packBits(week)).u8(hour).u8(minute).u8(type).build();
    }

    @Override
    public byte[] setScheduleReminderInfo(boolean enabled, int index, String dateTime, int type) {
        return new Frame(0x02, 0x04).u8(index).bool(enabled).dateTime(dateTime).u8(type).build();
    }

    @Override
    public byte[] setSedentaryReminderInfo(boolean enabled, boolean[] week, int startHour, int startMinute, int endHour, int endMinute, int interval) {
        return reminder(0x05, enabled, week, startHour, startMinute, endHour, endMinute, interval);
    }

    @Override
    public byte[] setDrinkReminderInfo(boolean enabled, boolean[] week, int startHour, int startMinute, int endHour, int endMinute, int interval) {
        return reminder(0x06, enabled, week, startHour, startMinute, endHour, endMinute, interval);
    }

    private static byte[] reminder(int command, boolean enabled, boolean[] week, int startHour, int startMinute, int endHour, int endMinute, int interval) {
        return new Frame(0x02, command).bool(enabled).u8(BitUtils.packBits(week)).u8(startHour).u8(startMinute)
                .u8(endHour).u8(endMinute).u16(interval).build();
    }

    @Override
    public byte[] setDeviceNightModeInfo(boolean enabled, int startHour, int startMinute, int endHour, int endMinute) {
        return new Frame(0x02, 0x07).bool(enabled).u8(startHour).u8(startMinute).u8(endHour).u8(endMinute).build();
    }

    @Override
    public byte[] setDeviceConfigInfo(boolean a, boolean b, boolean c, boolean d, boolean e, int f) {
        return new Frame(0x02, 0x08).bool(a).bool(b).bool(c).bool(d).bool(e).u8(f).build();
    }

    @Override
    public byte[] setDeviceWeatherInfo(int type, int temperature, int maxTemperature, int minTemperature, int day) {
        return new Frame(0x02, 0x09).u8(day).u8(type).u8(temperature).u8(maxTemperature).u8(minTemperature).build();
    }

    @Override
    public byte[] setCameraModeStatus(boolean on) { return new Frame(0x03, 0x00).bool(on).build(); }

    @Override
    public byte[] setHeartRateStatus(boolean on) { return new Frame(0x03, 0x02).bool(on).build(); }

    @Override
    public byte[] setBloodOxygenStatus(boolean on) { return new Frame(0x03, 0x03).bool(on).build(); }

    @Override
    public byte[] setBloodPressureStatus(boolean on) { return new Frame(0x03, 0x04).bool(on).build(); }

    @Override
    public byte[] setFindDeviceStatus(boolean on) { return new Frame(0x03, 0x07).bool(on).build(); }

    @Override
    public List<byte[]> setCallMessage(String title, String content) { return message(0x01, title, content); }

    @Override
    public List<byte[]> setSMSMessage(String title, String content) { return message(0x02, title, content); }

    @Override
    public List<byte[]> setAppMessage(String title, String content) { return message(0x03, title, content); }

    /** Title and content in UTF-8, split by a 0 byte, in parts: part number, part count, bytes. */
    private static List<byte[]> message(int command, String title, String content) {
        byte[] text = (title + "\0" + content).getBytes(StandardCharsets.UTF_8);
        int count = (text.length + TEXT_PART - 1) / TEXT_PART;
        List<byte[]> parts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int end = Math.min(text.length, (i + 1) * TEXT_PART);
            parts.add(new Frame(0x04, command).u8(i).u8(count).bytes(text, i * TEXT_PART, end).build());
        }
        return parts;
    }

    @Override
    public byte[] getRealTimeSportData() { return new Frame(0x10, 0x00).build(); }

    @Override
    public byte[] getHistorySportData() { return new Frame(0x10, 0x01).build(); }

    @Override
    public byte[] getHistorySleepData() { return new Frame(0x10, 0x02).build(); }

    @Override
    public byte[] getHistoryHeartRateData() { return new Frame(0x10, 0x03).build(); }

    @Override
    public byte[] getHistorySportModelData() { return new Frame(0x10, 0x08).build(); }
}
