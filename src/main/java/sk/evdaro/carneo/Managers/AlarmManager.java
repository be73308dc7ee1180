/*
 * Turns alarm requests from the Flutter method channel into calls on the BLE SDK behind each watch
 * model. addAlarm, changeAlarm and deleteAlarm serve models that store alarms one by one under an
 * API ID, and updateAllAlarms serves models that take the whole list at once; each switches on
 * DeviceModel. The MethodChannel result is answered at call time and only says whether a command
 * went out. The outcome usually reaches Flutter later through deviceManager.runFlutterEventHandler
 * as "alarmAdded", "alarmChanged", "alarmDeleted", "alarmsUpdated" or "writeError", tagged with
 * the caller's operationId. Private helpers convert Flutter alarm maps and day flags into each
 * SDK's repeat encoding.
 */
package sk.evdaro.carneo.Managers;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPAlarmInfo;
import com.caltenex.ble.conn.callback.CRPAlarmCallback;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandAlarm;
import com.valbelia.command.BLEBluetoothManager;
import com.dalvanex.blesdk.encapsulation.ble.SNBLEManager;
import com.dalvanex.blesdk.encapsulation.cmd.SNCMD;
import com.dalvanex.blesdk.interfaces.OnDeviceCommStatusListener;
import com.lanriren.ble.base.communication.LargeDataHandler;
import com.lanriren.ble.base.communication.bigData.AlarmNewEntity;
import com.tjdL4.tjdmain.L4M;
import com.tjdL4.tjdmain.contr.AlarmClock;
import com.tjdL4.tjdmain.contr.L4Command;
import com.veepoo.protocol.model.datas.AlarmData2;
import com.veepoo.protocol.model.enums.EMultiAlarmOprate;
import com.veepoo.protocol.model.settings.Alarm2Setting;
import com.zaldevel.ble.ControlBleTools;
import com.zaldevel.ble.bean.ClockInfoBean;
import com.zaldevel.ble.bean.SettingTimeBean;
import com.zaldevel.ble.parsing.ParsingStateManager;
import com.zaldevel.ble.parsing.SendCmdState;
import com.zhuoting.health.bean.ClockInfo;
import com.zhuoting.health.write.ProtocolWriter;
import com.zjw.zhbraceletsdk.bean.AlarmInfo;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.text.Charsets;

import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

import sk.evdaro.carneo.Controllers.SynchronizedCallable;
import sk.evdaro.carneo.Controllers.SynchronizedExecutor;
import sk.evdaro.carneo.Controllers.SynchronizedTask;
import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Device.CommonHtSmartDevice;
import sk.evdaro.carneo.Managers.Device.CommonKctSingleton;
import sk.evdaro.carneo.Managers.Device.CommonQcDevice;
import sk.evdaro.carneo.Managers.Device.CommonTjdDevice;
import sk.evdaro.carneo.Managers.Device.CommonVeepooDevice;
import sk.evdaro.carneo.Managers.Device.CommonZhBraceletDevice;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Device.HLifeDevice;
import sk.evdaro.carneo.Managers.Device.SlimFitDevice;
import sk.evdaro.carneo.Managers.Interfaces.IDeviceOperation;
import sk.evdaro.carneo.Managers.Model.DeviceMethodArgument;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.hlife.HLifeOperation;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableType;
import sk.evdaro.carneo.Managers.Types.zaldevel.ZaldevelClockLabel;
import sk.evdaro.carneo.Utils.DateTimeUtils;

/**
 * Holds no state of its own: the public methods look up the device through the inherited
 * deviceManager and report results through it, so calls for different models share no data here.
 */
final class AlarmManager extends BaseManager {
    AlarmManager(DeviceManager parent) {
        super(parent);
    }

    /**
     * Builds the seven-character Veepoo repeat mask by inserting each day's '1' or '0' at the
     * front, so the string comes out in reverse list order. With only list indexes 0 and 1 set,
     * i=0 gives "1", i=1 gives "11", and the five later zeros make it "0000011". A null or short
     * list counts missing days as off, and null yields "0000000", which the callers use for
     * one-shot alarms.
     */
    private String getVeepooRepeatStatus(List<Boolean> weekdays) {
        StringBuilder buffer = new StringBuilder(7);

        for(int i = 0; i < 7; ++i) {
            char offs = weekdays != null && weekdays.size() > i && weekdays.get(i) ? '1' : '0';
            buffer.insert(0, offs);
        }

        return buffer.toString();
    }

    /**
     * Packs one alarm into the TJD record with clock ID, switch, time and an eight-byte day array.
     * The array starts with list index 6 and then takes indexes 0 to 5, leaving the last byte 0; a
     * list with only index 6 set yields {1,0,0,0,0,0,0,0}. When empty is true every day byte and
     * the switch are 0, which is how deleteAlarm clears a slot. weekdays must not be null because
     * its size is read first.
     */
    private AlarmClock.AlarmClockData fillAlarmClockData(int id, boolean enabled, int hours, int minutes, List<Boolean> weekdays, boolean empty) {
        AlarmClock.AlarmClockData data = new AlarmClock.AlarmClockData();
        int weekdaysCount = weekdays.size();

        byte[] bytes = new byte[8]; // Sunday, Monday, Tuesday...
        bytes[0] = (byte) (weekdaysCount > 6 && weekdays.get(6) && !empty ? 1 : 0);
        bytes[1] = (byte) (weekdaysCount > 0 && weekdays.get(0) && !empty ? 1 : 0);
        bytes[2] = (byte) (weekdaysCount > 1 && weekdays.get(1) && !empty ? 1 : 0);
        bytes[3] = (byte) (weekdaysCount > 2 && weekdays.get(2) && !empty ? 1 : 0);
        bytes[4] = (byte) (weekdaysCount > 3 && weekdays.get(3) && !empty ? 1 : 0);
        bytes[5] = (byte) (weekdaysCount > 4 && weekdays.get(4) && !empty ? 1 : 0);
        bytes[6] = (byte) (weekdaysCount > 5 && weekdays.get(5) && !empty ? 1 : 0);
        bytes[7] = (byte) 0;
        
        data.clockId_int = id;
        // The switch is off both for a disabled alarm and for a cleared slot; interval is always
        // written as 0.
        data.clock_switch = !enabled || empty ? 0 : 1;
        data.interval = 0;
        data.weeks = bytes;
        data.hours = hours;
        data.minutes = minutes;

        return data;
    }

    /**
     * Same day mask as getVeepooRepeatStatus but appended, so the string keeps list order: only
     * indexes 0 and 1 set gives "1100000", and null gives "0000000".
     */
    private String getCoolFitRepeatStatus(List<Boolean> weekdays) {
        StringBuilder buffer = new StringBuilder(7);

        for(int i = 0; i < 7; ++i) {
            char offs = weekdays != null && weekdays.size() > i && weekdays.get(i) ? '1' : '0';
            buffer.append(offs);
        }

        return buffer.toString();
    }

    /**
     * Rotates the day flags one place to the right for the SlimFit SDK: the element at list
     * position k lands at (k + 1) % size, so the last element moves to index 0. With seven flags
     * where only position 6 is true, the result is true at 0 and false elsewhere. An empty list
     * returns an empty array without reaching the modulo; a null list or a null element throws.
     */
    private boolean[] getSlimFitRepeatStatus(List<Boolean> weekdays) {
        int weekdaysCount = weekdays.size();
        boolean[] result = new boolean[weekdaysCount];

        int i = 0;

        for(Boolean value: weekdays) {
            ++i;
            result[i % weekdaysCount] = value;
        }

        return result;
    }

    /**
     * Builds the list of maps that BLEBluetoothManager packs for CoolFit. Only values that are
     * themselves HashMaps, parse without error and are enabled are kept, so a disabled alarm is
     * left out of the list rather than sent as off. Entry order follows HashMap iteration of the
     * input, which is not guaranteed to match insertion order.
     */
    private ArrayList<HashMap<String, Object>> getCoolFitAlarmList(HashMap map) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();

        if(map != null) {
            for(Object el: map.values()) {
                if(el instanceof HashMap) {
                    DeviceMethodArgument cmd = new DeviceMethodArgument(el);

                    if(!cmd.hasError() && cmd.getBoolean("enabled")) {
                        int hours = cmd.getInt("hour");
                        int minutes = cmd.getInt("minute");
                        List<Boolean> weekdays;

                        {
                            // Days are gathered Monday to Sunday, the order in which the
                            // repeat-string helpers read the list by index.
                            ArrayList<Boolean> array = new ArrayList<>();
                            array.add(cmd.getBoolean("monday"));
                            array.add(cmd.getBoolean("tuesday"));
                            array.add(cmd.getBoolean("wednesday"));
                            array.add(cmd.getBoolean("thursday"));
                            array.add(cmd.getBoolean("friday"));
                            array.add(cmd.getBoolean("saturday"));
                            array.add(cmd.getBoolean("sunday"));
                            weekdays = array;
                        }

                        LocalDate fireDate = cmd.getLocalDate("fireDate");
                        String repeatStatus;

                        // A set fireDate makes the alarm one-shot: the repeat string becomes all
                        // zeros, and the date itself is not placed in the map built below.
                        if(fireDate == null) {
                            repeatStatus = this.getCoolFitRepeatStatus(weekdays);
                        } else {
                            repeatStatus = this.getCoolFitRepeatStatus(null);
                        }

                        HashMap<String, Object> hmap = new HashMap<>();
                        hmap.put("enable", true); // this command can send only true, false values are deleted
                        hmap.put("hour", hours);
                        hmap.put("minute", minutes);
                        hmap.put("repeat", repeatStatus);
                        hmap.put("type", 1);

                        list.add(hmap);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Converts the Flutter map into H-Life ClockInfo records, keeping disabled alarms with t_open
     * false. Days become a comma-separated list with Monday 1 through Sunday 7, so Monday and
     * Friday give "1,5" and no days give an empty string. type and uplater are fixed at 0, and the
     * exact comparison in hLifeCompareAlarm checks both.
     */
    private ArrayList<ClockInfo> getHLifeAlarmList(HashMap map) {
        ArrayList<ClockInfo> result = new ArrayList<>();

        if(map != null) {
            for(Object el: map.values()) {
                if(el instanceof HashMap) {
                    DeviceMethodArgument cmd = new DeviceMethodArgument(el);

                    if(!cmd.hasError()) {
                        boolean enabled = cmd.getBoolean("enabled");
                        int hours = cmd.getInt("hour");
                        int minutes = cmd.getInt("minute");
                        List<String> weekdays = new ArrayList<>();

                        if(cmd.getBoolean("monday")) weekdays.add("1");
                        if(cmd.getBoolean("tuesday")) weekdays.add("2");
                        if(cmd.getBoolean("wednesday")) weekdays.add("3");
                        if(cmd.getBoolean("thursday")) weekdays.add("4");
                        if(cmd.getBoolean("friday")) weekdays.add("5");
                        if(cmd.getBoolean("saturday")) weekdays.add("6");
                        if(cmd.getBoolean("sunday")) weekdays.add("7");

                        // Convert weekdays to H-Life format
                        String valueArray = join(",", weekdays);

                        ClockInfo nyn = new ClockInfo();
                        nyn.t_open = enabled;
                        nyn.c_hour = hours;
                        nyn.c_min = minutes;
                        nyn.valueArray = valueArray;
                        nyn.type = 0;
                        nyn.uplater = 0;

                        result.add(nyn);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns true when two records match: with justTime only hour and minute are compared,
     * otherwise switch, time, day string, type and uplater must all be equal. e1.valueArray must
     * be non-null for the full comparison.
     */
    private boolean hLifeCompareAlarm(ClockInfo e1, ClockInfo e2, boolean justTime) {
        if(justTime) {
            if(e1.c_hour != e2.c_hour || e1.c_min != e2.c_min) {
                return false;
            }
        } else {
            if(e1.t_open != e2.t_open || e1.c_hour != e2.c_hour ||
                    e1.c_min != e2.c_min || !e1.valueArray.equals(e2.valueArray) ||
                    e1.type != e2.type || e1.uplater != e2.uplater) {
                return false;
            }
        }

        return true;
    }

    /**
     * Turns the wanted list (newData) and the list read from the watch (oldData) into queued
     * H-Life write tasks. Phase one drops exact matches from both lists, phase two modifies old
     * entries whose time equals a new one, phase three modifies only the first remaining pair by
     * position, and the last two loops delete leftover old entries and then add leftover new ones.
     * Both lists are mutated. For new [7:00 on, 8:00 on Monday] against old [7:00 on, 8:00 off],
     * only one modify task is queued, for the 8:00 entry.
     */
    private void addHLifeUpdatingClockTasks(HLifeDevice device, SynchronizedExecutor executor, ArrayList<ClockInfo> newData, ArrayList<ClockInfo> oldData) {
        int newCount = newData.size();
        int oldCount = oldData.size();

        // Removing at i and stepping i back keeps the loop on the element that shifted into that
        // index; the counts are decremented by hand because they were cached before the loop.
        for(int i = 0; i < newCount; ++i) {
            boolean found = false;

            for(int j = 0; j < oldCount; ++j) {
                ClockInfo e1 = newData.get(i);
                ClockInfo e2 = oldData.get(j);

                if(e1 != null && e2 != null && this.hLifeCompareAlarm(e1, e2, false)) {
                    oldData.remove(j--);
                    --oldCount;
                    found = true;
                    break;
                }
            }

            if(found) {
                newData.remove(i--);
                --newCount;
            }
        }

        for(int i = 0; i < newCount; ++i) {
            boolean found = false;

            for(int j = 0; j < oldCount; ++j) {
                ClockInfo e1 = newData.get(i);
                ClockInfo e2 = oldData.get(j);

                if(e1 != null && e2 != null && this.hLifeCompareAlarm(e1, e2, true)) {
                    ClockInfo alarm = e2;

                    // Each task registers its result callback on the device before writing, so the
                    // reply to this write completes the task through setFinished or setError;
                    // call() itself returns false right after the write.
                    executor.add(new SynchronizedTask(new SynchronizedCallable() {
                        // Keeps a reference to this callable, because inside the anonymous
                        // IDeviceOperation below, this would mean the operation object instead.
                        SynchronizedCallable callback = this;

                        @Override
                        public Boolean call() {
                            device.setResultCallback(HLifeOperation.MODIFY_ALARM, new IDeviceOperation() {
                                @Override
                                public void onSuccess(int operation, Object... args) {
                                    callback.setFinished();
                                }

                                @Override
                                public void onError(int resultCode) {
                                    callback.setError();
                                }
                            });

                            // writeForModifyAlarm receives the watch's existing record first and
                            // the wanted record second.
                            byte[] data = ProtocolWriter.writeForModifyAlarm(alarm, e1);
                            device.write(data);

                            return false;
                        }
                    }, 2000, true));

                    // The queued task holds the objects themselves, so removing them from the
                    // lists here does not change what it writes.
                    oldData.remove(j--);
                    --oldCount;
                    found = true;
                    break;
                }
            }

            if(found) {
                newData.remove(i--);
                --newCount;
            }
        }

        // Only the first remaining pair is modified, the rest is deleted and added below
        for(int i = 0, count = Math.min(newCount, oldCount); i < count; ++i) {
            ClockInfo e1 = newData.get(i);
            ClockInfo e2 = oldData.get(i);

            // Null entries are skipped; with the break below only the first non-null pair by
            // position becomes a modify, and everything else falls through to the delete and add
            // loops.
            if(e1 == null || e2 == null) {
                continue;
            }

            ClockInfo alarm = e2;

            executor.add(new SynchronizedTask(new SynchronizedCallable() {
                SynchronizedCallable callback = this;

                @Override
                public Boolean call() {
                    device.setResultCallback(HLifeOperation.MODIFY_ALARM, new IDeviceOperation() {
                        @Override
                        public void onSuccess(int operation, Object... args) {
                            callback.setFinished();
                        }

                        @Override
                        public void onError(int resultCode) {
                            callback.setError();
                        }
                    });

                    byte[] data = ProtocolWriter.writeForModifyAlarm(alarm, e1);
                    device.write(data);

                    return false;
                }
            }, 2000, true));

            // Removing index i from both lists before breaking keeps the counts in step with the
            // lists for the loops below.
            newData.remove(i);
            --newCount;
            oldData.remove(i);
            --oldCount;
            break;
        }

        // Each old entry still unmatched and non-null is deleted, and all these delete tasks are
        // queued before any add task.
        for(int i = 0; i < oldCount; ++i) {
            ClockInfo alarm = oldData.get(i);

            if(alarm == null) {
                continue;
            }

            executor.add(new SynchronizedTask(new SynchronizedCallable() {
                SynchronizedCallable callback = this;

                @Override
                public Boolean call() {
                    device.setResultCallback(HLifeOperation.DELETE_ALARM, new IDeviceOperation() {
                        @Override
                        public void onSuccess(int operation, Object... args) {
                            callback.setFinished();
                        }

                        @Override
                        public void onError(int resultCode) {
                            callback.setError();
                        }
                    });

                    byte[] data = ProtocolWriter.writeForDeleteAlarm(alarm);
                    device.write(data);

                    return false;
                }
            }, 2000, true));
        }

        // Each remaining non-null new entry is written as a fresh alarm with writeForAlarmSetting.
        for(int i = 0; i < newCount; ++i) {
            ClockInfo alarm = newData.get(i);

            if(alarm == null) {
                continue;
            }

            executor.add(new SynchronizedTask(new SynchronizedCallable() {
                SynchronizedCallable callback = this;

                @Override
                public Boolean call() {
                    device.setResultCallback(HLifeOperation.ADD_ALARM, new IDeviceOperation() {
                        @Override
                        public void onSuccess(int operation, Object... args) {
                            callback.setFinished();
                        }

                        @Override
                        public void onError(int resultCode) {
                            callback.setError();
                        }
                    });

                    byte[] data = ProtocolWriter.writeForAlarmSetting(alarm);
                    device.write(data);

                    return false;
                }
            }, 2000, true));
        }
    }

    /**
     * Builds ZhBracelet AlarmInfo records with one bitmask: Monday 64 down to Sunday 1, plus 128
     * when enabled. An enabled alarm on Monday and Sunday gives 128 | 64 | 1 = 193. IDs count from
     * 0 in map iteration order, and entries that fail to parse do not use up an ID.
     */
    private ArrayList<AlarmInfo> getZhBraceletAlarmList(HashMap map) {
        ArrayList<AlarmInfo> list = new ArrayList<>();

        if(map != null) {
            int i = 0;

            for(Object el: map.values()) {
                if(el instanceof HashMap) {
                    DeviceMethodArgument cmd = new DeviceMethodArgument(el);

                    if(!cmd.hasError()) {
                        boolean enabled = cmd.getBoolean("enabled");
                        int hours = cmd.getInt("hour");
                        int minutes = cmd.getInt("minute");
                        int repeatMode = 0;

                        if(cmd.getBoolean("monday")) repeatMode |= 64;
                        if(cmd.getBoolean("tuesday")) repeatMode |= 32;
                        if(cmd.getBoolean("wednesday")) repeatMode |= 16;
                        if(cmd.getBoolean("thursday")) repeatMode |= 8;
                        if(cmd.getBoolean("friday")) repeatMode |= 4;
                        if(cmd.getBoolean("saturday")) repeatMode |= 2;
                        if(cmd.getBoolean("sunday")) repeatMode |= 1;
                        if(enabled) repeatMode |= 128;

                        list.add(new AlarmInfo(i++, hours, minutes, repeatMode));
                    }
                }
            }
        }

        return list;
    }

    /**
     * Builds HtSmart WristbandAlarm objects with days as a bitmask from Monday 1 up to Sunday 64,
     * so Monday and Wednesday give 5.
     */
    private ArrayList<WristbandAlarm> getHtSmartAlarmList(CommonHtSmartDevice device, HashMap map) {
        ArrayList<WristbandAlarm> list = new ArrayList<>();

        // The cap is the device's custom count minus one but never below 4, and since IDs up to
        // and including it are accepted, at least five alarms go through: a count of 8 allows IDs
        // 0 to 7, a count of 3 still allows 0 to 4. Entries past the cap are skipped with no
        // error.
        int maxAlarms = Math.max(device.customMaxAlarmsCount - 1, 4);

        if(map != null) {
            int i = 0;

            for(Object el: map.values()) {
                if(el instanceof HashMap && i <= maxAlarms) {
                    DeviceMethodArgument cmd = new DeviceMethodArgument(el);

                    if(!cmd.hasError()) {
                        boolean enabled = cmd.getBoolean("enabled");
                        int hours = cmd.getInt("hour");
                        int minutes = cmd.getInt("minute");
                        int repeatMode = 0;

                        if(cmd.getBoolean("monday")) repeatMode |= 1;
                        if(cmd.getBoolean("tuesday")) repeatMode |= 2;
                        if(cmd.getBoolean("wednesday")) repeatMode |= 4;
                        if(cmd.getBoolean("thursday")) repeatMode |= 8;
                        if(cmd.getBoolean("friday")) repeatMode |= 16;
                        if(cmd.getBoolean("saturday")) repeatMode |= 32;
                        if(cmd.getBoolean("sunday")) repeatMode |= 64;

                        WristbandAlarm alarm = new WristbandAlarm();
                        alarm.setAlarmId(i++);
                        alarm.setEnable(enabled);
                        alarm.setHour(hours);
                        alarm.setMinute(minutes);
                        // Only the minutes are padded: 7:05 becomes "7:05" and 12:30 becomes
                        // "12:30".
                        alarm.setLabel("" + hours + ":" + (minutes / 10) + (minutes % 10));
                        alarm.adjustAlarm();

                        LocalDate fireDate = cmd.getLocalDate("fireDate");

                        // Weekday repeat wins over fireDate. A one-shot alarm gets repeat 0 and
                        // its date with the month counted from 0, so March is sent as 2. With
                        // neither days nor date, setRepeat is not called at all.
                        if(repeatMode > 0) {
                            alarm.setRepeat(repeatMode);
                        } else if(fireDate != null) {
                            alarm.setRepeat(0);
                            alarm.setDay(fireDate.getDayOfMonth());
                            alarm.setMonth(fireDate.getMonthValue() - 1);
                            alarm.setYear(fireDate.getYear());
                        }

                        alarm.adjustAlarm();

                        list.add(alarm);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Builds the CRP day mask with Sunday as bit 1 and Monday to Saturday as 2 to 64, reading list
     * index 0 as Monday. Monday and Sunday give 2 | 1 = 3, and an empty list gives 0.
     */
    private int getCrpRepeatStatus(List<Boolean> weekdays) {
        int result = 0;
        int weekdaysCount = weekdays.size();

        if(weekdaysCount > 0 && weekdays.get(0)) result |= 2; // Monday
        if(weekdaysCount > 1 && weekdays.get(1)) result |= 4; // Tuesday
        if(weekdaysCount > 2 && weekdays.get(2)) result |= 8; // Wednesday
        if(weekdaysCount > 3 && weekdays.get(3)) result |= 16; // Thursday
        if(weekdaysCount > 4 && weekdays.get(4)) result |= 32; // Friday
        if(weekdaysCount > 5 && weekdays.get(5)) result |= 64; // Saturday
        if(weekdaysCount > 6 && weekdays.get(6)) result |= 1; // Sunday

        return result;
    }

    /**
     * Maps API alarm IDs 1, 2 and 3 to CRP clock IDs 0, 1 and 2; any other value, including 0 and
     * 4, maps to 0.
     */
    private int crpAlarmIdToClockId(int alarmId) {
        switch(alarmId) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
        }

        return 0;
    }

    /**
     * Confirms a CRP add by searching the list read back after the write for an entry with the
     * same ID, time, repeat mode and enabled flag; the one-shot date is not compared. A match
     * emits "alarmAdded" with a JSON object whose operationId and alarmId are strings, and alarmId
     * is the caller's API ID rather than the device clock ID. A null list or no match emits
     * "writeError".
     */
    private void crpOnAddAlarmList(int operationId, int alarmId, CRPAlarmInfo alarm, List<CRPAlarmInfo> list) {
        boolean success = false;

        if(list != null) {
            for(CRPAlarmInfo e2: list) {
                if(e2.getId() == alarm.getId() && e2.getHour() == alarm.getHour() && e2.getMinute() == alarm.getMinute() &&
                        e2.getRepeatMode() == alarm.getRepeatMode() && e2.isEnable() == alarm.isEnable()) {
                    success = true;
                    break;
                }
            }
        }

        if(success) {
            Map<String, String> statusData = new HashMap<>();
            statusData.put("operationId", Integer.toString(operationId));
            statusData.put("alarmId", Integer.toString(alarmId));
            this.deviceManager.runFlutterEventHandler("alarmAdded", new JSONObject(statusData).toString());
        } else {
            this.deviceManager.runFlutterEventHandler("writeError", operationId);
        }
    }

    /**
     * Same read-back check as crpOnAddAlarmList, but a match emits "alarmChanged" carrying only
     * the operationId.
     */
    private void crpOnChangedAlarmList(int operationId, CRPAlarmInfo alarm, List<CRPAlarmInfo> list) {
        boolean success = false;

        if(list != null) {
            for(CRPAlarmInfo e2: list) {
                if(e2.getId() == alarm.getId() && e2.getHour() == alarm.getHour() && e2.getMinute() == alarm.getMinute() &&
                        e2.getRepeatMode() == alarm.getRepeatMode() && e2.isEnable() == alarm.isEnable()) {
                    success = true;
                    break;
                }
            }
        }

        if(success) {
            this.deviceManager.runFlutterEventHandler("alarmChanged", operationId);
        } else {
            this.deviceManager.runFlutterEventHandler("writeError", operationId);
        }
    }

    /**
     * Builds the QC alarm beans. The repeat byte uses Sunday 1 and Monday 2 up to Saturday 64 and
     * adds 128 when enabled, so an enabled Monday-only alarm gives 130. The time is minutes since
     * midnight, so 7:30 becomes 450.
     */
    private List<AlarmNewEntity.AlarmBean> getQcAlarmList(HashMap map) {
        List<AlarmNewEntity.AlarmBean> result = new ArrayList<>();

        if(map != null) {
            for(Object el: map.values()) {
                if(el instanceof HashMap) {
                    DeviceMethodArgument cmd = new DeviceMethodArgument(el);

                    if(!cmd.hasError()) {
                        boolean enabled = cmd.getBoolean("enabled");
                        int hours = cmd.getInt("hour");
                        int minutes = cmd.getInt("minute");
                        int repeatMode = 0;

                        if(cmd.getBoolean("monday")) repeatMode |= 2;
                        if(cmd.getBoolean("tuesday")) repeatMode |= 4;
                        if(cmd.getBoolean("wednesday")) repeatMode |= 8;
                        if(cmd.getBoolean("thursday")) repeatMode |= 16;
                        if(cmd.getBoolean("friday")) repeatMode |= 32;
                        if(cmd.getBoolean("saturday")) repeatMode |= 64;
                        if(cmd.getBoolean("sunday")) repeatMode |= 1;
                        if(enabled) repeatMode |= 128;

                        AlarmNewEntity.AlarmBean bean = new AlarmNewEntity.AlarmBean();
                        bean.setMin(hours * 60 + minutes);
                        bean.setRepeatAndEnable(repeatMode);
                        bean.setContent("");
                        // The length is the UTF-8 size of the content plus 4, so the empty content
                        // used here gives 4; it is computed from getContent, so it must follow any
                        // setContent call.
                        bean.setAlarmLength(bean.getContent().getBytes(Charsets.UTF_8).length + 4);

                        result.add(bean);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Builds Zaldevel ClockInfoBean entries with IDs counting from 0 over the entries that parse,
     * each with its seven day flags, switch and a zero-padded label such as "07:05".
     */
    private List<ClockInfoBean> getZaldevelAlarmList(HashMap map) {
        List<ClockInfoBean> list = new ArrayList<>();

        if(map != null) {
            int i = 0;

            for(Object el: map.values()) {
                if(el instanceof HashMap) {
                    DeviceMethodArgument cmd = new DeviceMethodArgument(el);

                    if(!cmd.hasError()) {
                        boolean enabled = cmd.getBoolean("enabled");
                        boolean monday = cmd.getBoolean("monday");
                        boolean tuesday = cmd.getBoolean("tuesday");
                        boolean wednesday = cmd.getBoolean("wednesday");
                        boolean thursday = cmd.getBoolean("thursday");
                        boolean friday = cmd.getBoolean("friday");
                        boolean saturday = cmd.getBoolean("saturday");
                        boolean sunday = cmd.getBoolean("sunday");
                        int hours = cmd.getInt("hour");
                        int minutes = cmd.getInt("minute");
                        SettingTimeBean time = new SettingTimeBean(hours, minutes);
                        String label = (hours < 10 ? "0" : "") + hours + ":" + (minutes < 10 ? "0" : "") + minutes;
                        ClockInfoBean.DataBean data = new ClockInfoBean.DataBean(time, monday, tuesday, wednesday, thursday, friday, saturday, sunday, enabled, label);
                        // Every entry is tagged with the ALARM label ordinal.
                        data.clockLabel = ZaldevelClockLabel.ALARM.ordinal();
                        list.add(new ClockInfoBean(i++, data));
                    }
                }
            }
        }

        return list;
    }

    /**
     * Joins strings with a delimiter: ["1", "5"] with "," gives "1,5", and an empty list gives an
     * empty string.
     */
    private String join(String delim, List<String> list) {
        StringBuilder buffer = new StringBuilder();
        boolean first = true;

        for(String str: list) {
            if(first) {
                first = false;
            } else {
                buffer.append(delim);
            }

            buffer.append(str);
        }

        return buffer.toString();
    }

    /**
     * Null-aware date equality: two nulls are equal, one null against a date is not, otherwise
     * Date.equals decides.
     */
    private boolean compareDates(Date date1, Date date2) {
        if(date1 == null || date2 == null) {
            return date1 == null && date2 == null;
        } else {
            return date1.equals(date2);
        }
    }

    /**
     * Dispatches by model. res.success(true) only means the command was sent. The outcome arrives
     * later as an "alarmAdded" event, carrying the operation ID and the alarm ID, or as
     * "writeError". Unsupported models and NONE answer false, ESSENTIAL_1 and unknown models answer
     * notImplemented.
     */
    void addAlarm(int operationId, OperateManager router, DeviceModel model, int alarmId, boolean enabled, int hours, int minutes, List<Boolean> weekdays, LocalDate fireDate, MethodChannel.Result res) {
        // Looked up for every model, but only the TJD and CRP branches use it; Veepoo goes through
        // the router and SlimFit through the SNBLEManager singleton.
        Device device = this.deviceManager.getDevice(model);

        switch(model) {
            case U7:
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
            {
                if (router.veepoo != null) {
                    // No alarmId is set for a Veepoo add; the watch assigns one, and the data
                    // listener finds it by matching the other settings in the returned list.
                    Alarm2Setting curAlSet = new Alarm2Setting();
                    curAlSet.isOpen = enabled;
                    curAlSet.alarmHour = hours;
                    curAlSet.alarmMinute = minutes;
                    curAlSet.scene = 0;

                    // A one-shot alarm sends an all-zero repeat mask plus the formatted date,
                    // while a repeating alarm sends its mask with "0000-00-00" as the date.
                    if(fireDate == null) {
                        curAlSet.repeatStatus = this.getVeepooRepeatStatus(weekdays);
                        curAlSet.unRepeatDate = "0000-00-00";
                    } else {
                        curAlSet.repeatStatus = this.getVeepooRepeatStatus(null);
                        curAlSet.unRepeatDate = fireDate.format(CommonVeepooDevice.getDateFormatter());
                    }

                    // The first listener sees the write status and reports a nonzero code as
                    // "writeError"; the second receives the alarm list the watch returns.
                    router.veepoo.addAlarm2(code -> {
                        if (code != 0) {
                            AlarmManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                        }
                    }, (AlarmData2 data) -> {
                        int id = 0;

                        if(data != null && data.getOprate() == EMultiAlarmOprate.SETTING_SUCCESS) {
                            List<Alarm2Setting> list = data.getAlarm2SettingList();

                            if(list != null) {
                                for(Alarm2Setting set: list) {
                                    // The loop does not stop at a match, so if several identical
                                    // alarms exist the ID of the last one in the list is reported.
                                    if(set.alarmId > 0 && set.isOpen == curAlSet.isOpen && set.alarmHour == curAlSet.alarmHour && set.alarmMinute == curAlSet.alarmMinute &&
                                            set.scene == curAlSet.scene && set.repeatStatus.equals(curAlSet.repeatStatus) && set.unRepeatDate.equals(curAlSet.unRepeatDate)) {
                                        id = set.alarmId;
                                    }
                                }
                            }
                        }

                        if(id > 0) {
                            Map<String, String> statusData = new HashMap<>();
                            statusData.put("operationId", Integer.toString(operationId));
                            statusData.put("alarmId", Integer.toString(id));
                            AlarmManager.this.deviceManager.runFlutterEventHandler("alarmAdded", new JSONObject(statusData).toString());
                        } else {
                            AlarmManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                        }
                    }, curAlSet);

                    // Only means the request went to the SDK; the listeners above carry the
                    // outcome.
                    res.success(true);
                } else {
                    res.success(false);
                }

                break;
            }

            case ESSENTIAL_2_PLUS:
            case ESSENTIAL_3_HR:
            {
                if(device instanceof CommonTjdDevice) {
                    // A write is tried only when the watch is connected and alarmId lies between 1
                    // and customMaxAlarmsCount; AlarmClockSet answers synchronously, and anything
                    // but "OK" fails the request at once with a "writeError" event and false.
                    CommonTjdDevice dev = (CommonTjdDevice)device;

                    /* Alarm IDs start at 1 in the API, the device itself uses IDs starting at 0
                     */
                    if(dev.hasConnectedFlag() && alarmId >= 1 && alarmId <= dev.customMaxAlarmsCount && L4Command.AlarmClockSet(this.fillAlarmClockData(alarmId - 1, enabled, hours, minutes, weekdays, false)).equals("OK")) {
                        // This listener handles every later reply: a timeout fails, a
                        // "SetAlarmClock" OK triggers a read-back with AlarmClockGet(null), and a
                        // "GetAlarmClock" data record decides the outcome. Each final outcome
                        // calls dev.setDefaultBtResultListener() before reporting.
                        L4Command.AlarmClockGet(new L4M.BTResultListenr() {
                            @Override
                            public void On_Result(String cmd, String msg, Object obj) {
                                if(cmd != null && msg != null) {
                                    if(cmd.equals("ERROR") && msg.equals("TIMEOUT")) {
                                        dev.setDefaultBtResultListener();
                                        AlarmManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                                    } else if(cmd.equals("SetAlarmClock") && msg.equals("OK")) {
                                        L4Command.AlarmClockGet(null);
                                    } else if(cmd.equals("GetAlarmClock") && msg.equals("Data")) {
                                        if(obj instanceof AlarmClock.AlarmClockData) {
                                            // Only a record whose clockId_int is 0 counts as
                                            // confirmation; records with other IDs are ignored and
                                            // the listener stays in place.
                                            boolean found = ((AlarmClock.AlarmClockData) obj).clockId_int == 0;

                                            if(found) {
                                                dev.setDefaultBtResultListener();

                                                Map<String, String> statusData = new HashMap<>();
                                                statusData.put("operationId", Integer.toString(operationId));
                                                statusData.put("alarmId", Integer.toString(alarmId));
                                                AlarmManager.this.deviceManager.runFlutterEventHandler("alarmAdded", new JSONObject(statusData).toString());
                                            }
                                        } else {
                                            // A Data reply that is not an AlarmClockData object
                                            // fails the add.
                                            dev.setDefaultBtResultListener();
                                            AlarmManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                                        }
                                    }
                                }
                            }
                        });

                        res.success(true);
                    } else {
                        this.deviceManager.runFlutterEventHandler("writeError", operationId);
                        res.success(false);
                    }
                } else {
                    res.success(false);
                }

                break;
            }

            case SLIMFIT:
            {
                // The SlimFit SDK must be initialized and connected; its alarm slots are
                // zero-based, hence alarmId - 1 below.
                if(SNBLEManager.getInstance() != null && SNBLEManager.getInstance().isSDKInitialized()) {
                    if(SNBLEManager.getInstance().isConnected()) {
                        byte[] slimCurCmd;

                        // A repeating alarm is written as a reminder with rotated day flags, a
                        // one-shot alarm as a schedule entry whose date and time use
                        // SlimFitDevice.alarmDateTimeFormatter.
                        if(fireDate == null) {
                            slimCurCmd = SNCMD.getInstance().setAlarmReminderInfo(enabled, alarmId - 1, this.getSlimFitRepeatStatus(weekdays), hours, minutes, 0);
                        } else {
                            LocalDateTime dateTime = LocalDateTime.of(fireDate, LocalTime.of(hours, minutes));
                            slimCurCmd = SNCMD.getInstance().setScheduleReminderInfo(enabled, alarmId - 1, dateTime.format(SlimFitDevice.alarmDateTimeFormatter), 0);
                        }

                        if(slimCurCmd != null) {
                            // The listener removes itself from SNBLEManager when it answers and
                            // then reports the result of this one command.
                            OnDeviceCommStatusListener onWriteData = new OnDeviceCommStatusListener() {
                                @Override
                                public void onResponse(boolean success) {
                                    SNBLEManager.getInstance().removeListener(this);

                                    if(success) {
                                        Map<String, String> statusData = new HashMap<>();
                                        statusData.put("operationId", Integer.toString(operationId));
                                        statusData.put("alarmId", Integer.toString(alarmId));
                                        AlarmManager.this.deviceManager.runFlutterEventHandler("alarmAdded", new JSONObject(statusData).toString());
                                    } else {
                                        AlarmManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                                    }
                                }
                            };

                            SNBLEManager.getInstance().removeListener(onWriteData);
                            SNBLEManager.getInstance().sendCMD(slimCurCmd, onWriteData);
                            res.success(true);
                            // Breaking here skips the res.success(false) below, so only paths that
                            // sent nothing reach it.
                            break;
                        }
                    } else {
                        this.deviceManager.runFlutterEventHandler("writeError", operationId);
                    }
                }

                // Reached when the SDK is missing or uninitialized, when the command is null, or
                // after the "writeError" for a disconnected watch.
                res.success(false);

                break;
            }

            case SLICKFIT_OXYGEN:
            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO:
            case ARTEMIS:
            case HEILOO_2ND_GEN:
            {
                if(device instanceof CommonCrpDevice) {
                    CommonCrpDevice dev = (CommonCrpDevice)device;
                    CRPBleConnection ble = dev.getConnection();

                    if(ble != null) {
                        // The API ID is mapped to a CRP clock ID; a one-shot alarm has repeat mode
                        // 0 and carries its date, otherwise the day mask is used.
                        CRPAlarmInfo alarm = new CRPAlarmInfo();
                        alarm.setId(this.crpAlarmIdToClockId(alarmId));
                        alarm.setHour(hours);
                        alarm.setMinute(minutes);

                        if(fireDate != null) {
                            alarm.setRepeatMode(0);
                            alarm.setDate(DateTimeUtils.localDateToDate(fireDate));
                        } else {
                            alarm.setRepeatMode(this.getCrpRepeatStatus(weekdays));
                        }

                        alarm.setEnable(enabled);

                        // Watches with the newer alarm version use sendNewAlarm and
                        // queryAllNewAlarm, the rest sendAlarm and queryAllAlarm; only the
                        // callback method matching the query is filled in, and it checks the
                        // read-back list.
                        if(dev.hasNewAlarmVersion()) {
                            ble.sendNewAlarm(alarm);

                            ble.queryAllNewAlarm(new CRPAlarmCallback() {
                                @Override
                                public void onNewAlarmList(List<CRPAlarmInfo> list) {
                                    AlarmManager.this.crpOnAddAlarmList(operationId, alarmId, alarm, list);
                                }

                                @Override
                                public void onAlarmList(List<CRPAlarmInfo> list) {
                                }
                            });
                        } else {
                            ble.sendAlarm(alarm);

                            ble.queryAllAlarm(new CRPAlarmCallback() {
                                @Override
                                public void onAlarmList(List<CRPAlarmInfo> list) {
                                    AlarmManager.this.crpOnAddAlarmList(operationId, alarmId, alarm, list);
                                }

                                @Override
                                public void onNewAlarmList(List<CRPAlarmInfo> list) {
                                }
                            });
                        }

                        res.success(true);
                    } else {
                        res.success(false);
                    }
                } else {
                    res.success(false);
                }

                break;
            }

            // These models take alarms only as a whole list through updateAllAlarms, so a single
            // add answers false.
            case PRIME_GTR:
            case GEAR_ESSENTIAL:
            case HERO_MINI:
                res.success(false);
                break;

            // These models are likewise served by updateAllAlarms, apart from PRIME_PLATINUM,
            // which answers false there as well.
            case HLIFE:
            case HLIFE_PLATINUM:
            case COOLFIT:
            case PRIME_PLATINUM:
            case SONIQ:
            case GEAR_CUBE:
            case GEAR_DELUXE:
            case TIK_TOK:
            case PRIME_GTR_WOMAN_2:
            case PRIME_GTR_WOMAN:
            case TIK_TOK_2ND_GEN:
            case ADVENTURE_2ND_GEN:
            case QUEEN:
            case MATRIXX:
            case PHOENIX:
            case ATHLETE:
                res.success(false);
                break;

            case NONE:
                res.success(false);
                break;

            case ESSENTIAL_1:
            default:
                res.notImplemented();
                break;
        }
    }

    /**
     * Rewrites an existing alarm chosen by its API ID, using the same per-model branches and
     * preconditions as addAlarm. res.success(true) only means the command went out; the outcome
     * arrives as "alarmChanged" with the operation ID, or as "writeError". Models without
     * per-alarm support and NONE answer false, ESSENTIAL_1 and unknown models answer
     * notImplemented.
     */
    void changeAlarm(int operationId, OperateManager router, DeviceModel model, int alarmId, boolean enabled, int hours, int minutes, List<Boolean> weekdays, LocalDate fireDate, MethodChannel.Result res) {
        Device device = this.deviceManager.getDevice(model);

        switch(model) {
            case U7:
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
            {
                if (router.veepoo != null) {
                    Alarm2Setting curAlSet = new Alarm2Setting();
                    // Unlike an add, the ID is sent so the watch edits that entry.
                    curAlSet.alarmId = alarmId;
                    curAlSet.isOpen = enabled;
                    curAlSet.alarmHour = hours;
                    curAlSet.alarmMinute = minutes;
                    curAlSet.scene = 0;

                    if(fireDate == null) {
                        curAlSet.repeatStatus = this.getVeepooRepeatStatus(weekdays);
                        curAlSet.unRepeatDate = "0000-00-00";
                    } else {
                        curAlSet.repeatStatus = this.getVeepooRepeatStatus(null);
                        curAlSet.unRepeatDate = fireDate.format(CommonVeepooDevice.getDateFormatter());
                    }

                    router.veepoo.modifyAlarm2(code -> {
                        if (code != 0) {
                            AlarmManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                        }
                    }, (AlarmData2 data) -> {
                        boolean success = false;

                        if(data != null && data.getOprate() == EMultiAlarmOprate.SETTING_SUCCESS) {
                            List<Alarm2Setting> list = data.getAlarm2SettingList();

                            if(list != null) {
                                for(Alarm2Setting set: list) {
                                    // A change counts only if the returned list holds an entry
                                    // with this ID and identical settings and the ID is above 0;
                                    // the first match ends the search.
                                    if(set.alarmId == curAlSet.alarmId && set.isOpen == curAlSet.isOpen && set.alarmHour == curAlSet.alarmHour && set.alarmMinute == curAlSet.alarmMinute &&
                                            set.scene == curAlSet.scene && set.repeatStatus.equals(curAlSet.repeatStatus) && set.unRepeatDate.equals(curAlSet.unRepeatDate)) {
                                        success = set.alarmId > 0;
                                        break;
                                    }
                                }
                            }
                        }

                        if(success) {
                            AlarmManager.this.deviceManager.runFlutterEventHandler("alarmChanged", operationId);
                        } else {
                            AlarmManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                        }
                    }, curAlSet);

                    res.success(true);
                } else {
                    res.success(false);
                }

                break;
            }

            case ESSENTIAL_2_PLUS:
            case ESSENTIAL_3_HR:
            {
                // Same connection, range and AlarmClockSet checks as addAlarm, writing to the
                // zero-based slot alarmId - 1.
                if(device instanceof CommonTjdDevice) {
                    CommonTjdDevice dev = (CommonTjdDevice)device;

                    if(dev.hasConnectedFlag() && alarmId >= 1 && alarmId <= dev.customMaxAlarmsCount && L4Command.AlarmClockSet(this.fillAlarmClockData(alarmId - 1, enabled, hours, minutes, weekdays, false)).equals("OK")) {
                        L4Command.AlarmClockGet(new L4M.BTResultListenr() {
                            @Override
                            public void On_Result(String cmd, String msg, Object obj) {
                                if(cmd != null && msg != null) {
                                    if(cmd.equals("ERROR") && msg.equals("TIMEOUT")) {
                                        dev.setDefaultBtResultListener();
                                        AlarmManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                                    } else if(cmd.equals("SetAlarmClock") && msg.equals("OK")) {
                                        L4Command.AlarmClockGet(null);
                                    } else if(cmd.equals("GetAlarmClock") && msg.equals("Data")) {
                                        if(obj instanceof AlarmClock.AlarmClockData) {
                                            boolean succeeded = ((AlarmClock.AlarmClockData)obj).clockId_int == 0;

                                            if(succeeded) {
                                                dev.setDefaultBtResultListener();
                                                AlarmManager.this.deviceManager.runFlutterEventHandler("alarmChanged", operationId);
                                            }
                                        } else {
                                            dev.setDefaultBtResultListener();
                                            AlarmManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                                        }
                                    }
                                }
                            }
                        });

                        res.success(true);
                    } else {
                        this.deviceManager.runFlutterEventHandler("writeError", operationId);
                        res.success(false);
                    }
                } else {
                    res.success(false);
                }

                break;
            }

            case SLIMFIT:
            {
                if(SNBLEManager.getInstance() != null && SNBLEManager.getInstance().isSDKInitialized()) {
                    if(SNBLEManager.getInstance().isConnected()) {
                        /* The reminder and the schedule share the same ID,
                         * the one not in use is written as disabled after the active one
                         */
                        byte[] slimOldCmd1 = SNCMD.getInstance().setAlarmReminderInfo(fireDate == null && enabled, alarmId - 1, this.getSlimFitRepeatStatus(weekdays), hours, minutes, 0);
                        // With no fireDate the schedule command is built from 2000-01-01 and the
                        // alarm's time, and its first argument keeps it disabled.
                        byte[] slimOldCmd2 = SNCMD.getInstance().setScheduleReminderInfo(fireDate != null && enabled, alarmId - 1, LocalDateTime.of(fireDate == null ? LocalDate.of(2000, 1, 1) : fireDate, LocalTime.of(hours, minutes)).format(SlimFitDevice.alarmDateTimeFormatter), 0);
                        // Only the command for the mode in use is checked for null; the other one
                        // is sent only after it succeeds.
                        byte[] slimCurCmd = fireDate == null ? slimOldCmd1 : slimOldCmd2;

                        if(slimCurCmd != null) {
                            OnDeviceCommStatusListener onWriteData = new OnDeviceCommStatusListener() {
                                @Override
                                public void onResponse(boolean success) {
                                    SNBLEManager.getInstance().removeListener(this);

                                    if(success) {
                                        // The second command is the one not chosen as slimCurCmd;
                                        // if it is null the change is reported right away.
                                        byte[] cmd = fireDate != null ? slimOldCmd1 : slimOldCmd2;

                                        if(cmd != null) {
                                            OnDeviceCommStatusListener onWriteData2 = new OnDeviceCommStatusListener() {
                                                @Override
                                                public void onResponse(boolean success) {
                                                    SNBLEManager.getInstance().removeListener(this);
                                                    // The success flag of this second reply is not
                                                    // checked; "alarmChanged" follows either way.
                                                    AlarmManager.this.deviceManager.runFlutterEventHandler("alarmChanged", operationId);
                                                }
                                            };

                                            SNBLEManager.getInstance().removeListener(onWriteData2);
                                            SNBLEManager.getInstance().sendCMD(fireDate != null ? slimOldCmd1 : slimOldCmd2, onWriteData2);
                                        } else {
                                            AlarmManager.this.deviceManager.runFlutterEventHandler("alarmChanged", operationId);
                                        }
                                    } else {
                                        AlarmManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                                    }
                                }
                            };

                            SNBLEManager.getInstance().removeListener(onWriteData);
                            // The active entry is written first, so a failed first write reports
                            // "writeError" and sends nothing more.
                            SNBLEManager.getInstance().sendCMD(fireDate != null ? slimOldCmd2 : slimOldCmd1, onWriteData);
                            res.success(true);
                            break;
                        }
                    } else {
                        this.deviceManager.runFlutterEventHandler("writeError", operationId);
                    }
                }

                res.success(false);

                break;
            }

            case SLICKFIT_OXYGEN:
            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO:
            case ARTEMIS:
            case HEILOO_2ND_GEN:
            {
                if(device instanceof CommonCrpDevice) {
                    CommonCrpDevice dev = (CommonCrpDevice)device;
                    CRPBleConnection ble = dev.getConnection();

                    if(ble != null) {
                        CRPAlarmInfo alarm = new CRPAlarmInfo();
                        alarm.setId(this.crpAlarmIdToClockId(alarmId));
                        alarm.setHour(hours);
                        alarm.setMinute(minutes);

                        if(fireDate != null) {
                            alarm.setRepeatMode(0);
                            alarm.setDate(DateTimeUtils.localDateToDate(fireDate));
                        } else {
                            alarm.setRepeatMode(this.getCrpRepeatStatus(weekdays));
                        }

                        alarm.setEnable(enabled);

                        // Same CRP write and read-back as addAlarm, confirmed by
                        // crpOnChangedAlarmList instead.
                        if(dev.hasNewAlarmVersion()) {
                            ble.sendNewAlarm(alarm);

                            ble.queryAllNewAlarm(new CRPAlarmCallback() {
                                @Override
                                public void onNewAlarmList(List<CRPAlarmInfo> list) {
                                    AlarmManager.this.crpOnChangedAlarmList(operationId, alarm, list);
                                }

                                @Override
                                public void onAlarmList(List<CRPAlarmInfo> list) {
                                }
                            });
                        } else {
                            ble.sendAlarm(alarm);

                            ble.queryAllAlarm(new CRPAlarmCallback() {
                                @Override
                                public void onAlarmList(List<CRPAlarmInfo> list) {
                                    AlarmManager.this.crpOnChangedAlarmList(operationId, alarm, list);
                                }

                                @Override
                                public void onNewAlarmList(List<CRPAlarmInfo> list) {
                                }
                            });
                        }

                        res.success(true);
                    } else {
                        res.success(false);
                    }
                } else {
                    res.success(false);
                }

                break;
            }

            case HLIFE:
            case HLIFE_PLATINUM:
            case SONIQ:
            case GEAR_CUBE:
            case GEAR_DELUXE:
            case TIK_TOK:
            case PRIME_GTR_WOMAN_2:
            case COOLFIT:
            case HERO_MINI:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN:
            case GEAR_ESSENTIAL:
            case TIK_TOK_2ND_GEN:
            case ADVENTURE_2ND_GEN:
            case QUEEN:
            case MATRIXX:
            case PRIME_PLATINUM:
            case PHOENIX:
            case ATHLETE:
                res.success(false);
                break;

            case NONE:
                res.success(false);
                break;

            case ESSENTIAL_1:
            default:
                res.notImplemented();
                break;
        }
    }

    /**
     * Clears one alarm by API ID through the same per-model branches as addAlarm.
     * res.success(true) means a command went out; the outcome comes as "alarmDeleted" with the
     * operation ID, or as "writeError". Unsupported models and NONE answer false, ESSENTIAL_1 and
     * unknown models answer notImplemented.
     */
    void deleteAlarm(int operationId, OperateManager router, DeviceModel model, int alarmId, MethodChannel.Result res) {
        Device device = this.deviceManager.getDevice(model);

        switch(model) {
            case U7:
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
            {
                if (router.veepoo != null) {
                    // Only the ID is needed; success is the CLEAR_SUCCESS operation in the
                    // returned data, and any other data or null fails.
                    Alarm2Setting curAlSet = new Alarm2Setting();
                    curAlSet.alarmId = alarmId;
                    router.veepoo.deleteAlarm2(code -> {
                        if (code != 0) {
                            AlarmManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                        }
                    }, (AlarmData2 data) -> {
                        if(data != null && data.getOprate() == EMultiAlarmOprate.CLEAR_SUCCESS) {
                            AlarmManager.this.deviceManager.runFlutterEventHandler("alarmDeleted", operationId);
                        } else {
                            AlarmManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                        }
                    }, curAlSet);

                    res.success(true);
                } else {
                    res.success(false);
                }

                break;
            }

            case ESSENTIAL_2_PLUS:
            case ESSENTIAL_3_HR:
            {
                // Deleting overwrites slot alarmId - 1 with an empty record: fillAlarmClockData
                // with empty set zeroes the switch and every day byte, and hours and minutes are
                // written as 0.
                if(device instanceof CommonTjdDevice) {
                    CommonTjdDevice dev = (CommonTjdDevice)device;

                    /* Alarm IDs start at 1 in the API, the device itself uses IDs starting at 0
                     */
                    if(dev.hasConnectedFlag() && alarmId >= 1 && alarmId <= dev.customMaxAlarmsCount && L4Command.AlarmClockSet(this.fillAlarmClockData(alarmId - 1, false, 0, 0, new ArrayList<>(), true)).equals("OK")) {
                        // Success can't be sent here...
                        L4Command.AlarmClockGet(new L4M.BTResultListenr() {
                            @Override
                            public void On_Result(String cmd, String msg, Object obj) {
                                if(cmd != null && msg != null) {
                                    if(cmd.equals("ERROR") && msg.equals("TIMEOUT")) {
                                        dev.setDefaultBtResultListener();
                                        AlarmManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                                    } else if(cmd.equals("SetAlarmClock") && msg.equals("OK")) {
                                        L4Command.AlarmClockGet(null);
                                    } else if(cmd.equals("GetAlarmClock") && msg.equals("Data")) {
                                        if(obj instanceof AlarmClock.AlarmClockData) {
                                            boolean succeeded = ((AlarmClock.AlarmClockData)obj).clockId_int == 0;

                                            if(succeeded) {
                                                dev.setDefaultBtResultListener();
                                                AlarmManager.this.deviceManager.runFlutterEventHandler("alarmDeleted", operationId);
                                            }
                                        } else {
                                            dev.setDefaultBtResultListener();
                                            AlarmManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                                        }
                                    }
                                }
                            }
                        });

                        res.success(true);
                    } else {
                        this.deviceManager.runFlutterEventHandler("writeError", operationId);
                        res.success(false);
                    }
                } else {
                    res.success(false);
                }

                break;
            }

            case SLIMFIT:
            {
                if(SNBLEManager.getInstance() != null && SNBLEManager.getInstance().isSDKInitialized()) {
                    if(SNBLEManager.getInstance().isConnected()) {
                        // All seven days off for the reminder that clears the slot.
                        boolean[] empty = { false, false, false, false, false, false, false };

                        /* The reminder and the schedule share the same ID,
                         * both are written as disabled
                         */
                        byte[] slimCurCmd = SNCMD.getInstance().setAlarmReminderInfo(false, alarmId - 1, empty, 0, 0, 0);
                        // The schedule half is cleared with a disabled entry dated 2000-01-01
                        // 00:00, written only after the reminder write succeeds.
                        byte[] slimCurCmd2 = SNCMD.getInstance().setScheduleReminderInfo(false, alarmId - 1, LocalDateTime.of(2000, 1, 1, 0, 0).format(SlimFitDevice.alarmDateTimeFormatter), 0);

                        if(slimCurCmd != null) {
                            OnDeviceCommStatusListener onWriteData = new OnDeviceCommStatusListener() {
                                @Override
                                public void onResponse(boolean success) {
                                    SNBLEManager.getInstance().removeListener(this);

                                    if(success) {
                                        if(slimCurCmd2 != null) {
                                            OnDeviceCommStatusListener onWriteData2 = new OnDeviceCommStatusListener() {
                                                @Override
                                                public void onResponse(boolean success) {
                                                    SNBLEManager.getInstance().removeListener(this);
                                                    // As in changeAlarm, the second reply is not checked
                                                    // before "alarmDeleted".
                                                    AlarmManager.this.deviceManager.runFlutterEventHandler("alarmDeleted", operationId);
                                                }
                                            };

                                            SNBLEManager.getInstance().removeListener(onWriteData2);
                                            SNBLEManager.getInstance().sendCMD(slimCurCmd2, onWriteData2);
                                        } else {
                                            AlarmManager.this.deviceManager.runFlutterEventHandler("alarmDeleted", operationId);
                                        }
                                    } else {
                                        AlarmManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                                    }
                                }
                            };

                            SNBLEManager.getInstance().removeListener(onWriteData);
                            SNBLEManager.getInstance().sendCMD(slimCurCmd, onWriteData);
                            res.success(true);
                            break;
                        }
                    } else {
                        this.deviceManager.runFlutterEventHandler("writeError", operationId);
                    }
                }

                res.success(false);

                break;
            }

            case SLICKFIT_OXYGEN:
            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO:
            case ARTEMIS:
            case HEILOO_2ND_GEN:
            {
                if(device instanceof CommonCrpDevice) {
                    CommonCrpDevice dev = (CommonCrpDevice)device;
                    CRPBleConnection ble = dev.getConnection();

                    if(ble != null) {
                        // On older alarm versions the slot is overwritten with a disabled 00:00
                        // alarm without repeat; newer versions call deleteNewAlarm with the mapped
                        // clock ID.
                        CRPAlarmInfo alarm = new CRPAlarmInfo();
                        alarm.setId(this.crpAlarmIdToClockId(alarmId));
                        alarm.setHour(0);
                        alarm.setMinute(0);
                        alarm.setRepeatMode(0);
                        alarm.setEnable(false);

                        if(dev.hasNewAlarmVersion()) {
                            ble.deleteNewAlarm(alarm.getId());
                        } else {
                            ble.sendAlarm(alarm);
                        }

                        // Reported as deleted without waiting for the device
                        this.deviceManager.runFlutterEventHandler("alarmDeleted", operationId);
                        res.success(true);
                    } else {
                        res.success(false);
                    }
                } else {
                    res.success(false);
                }

                break;
            }

            case HLIFE:
            case HLIFE_PLATINUM:
            case COOLFIT:
            case HERO_MINI:
            case PRIME_PLATINUM:
            case SONIQ:
            case GEAR_CUBE:
            case GEAR_DELUXE:
            case TIK_TOK:
            case PRIME_GTR_WOMAN_2:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN:
            case GEAR_ESSENTIAL:
            case TIK_TOK_2ND_GEN:
            case ADVENTURE_2ND_GEN:
            case QUEEN:
            case MATRIXX:
            case PHOENIX:
            case ATHLETE:
                res.success(false);
                break;

            case NONE:
                res.success(false);
                break;

            case ESSENTIAL_1:
            default:
                res.notImplemented();
                break;
        }
    }

    /**
     * Replaces the whole alarm list on models that take alarms as a set. list is the Flutter map
     * whose HashMap values each describe one alarm, and the per-model helpers convert it.
     * res.success(true) means the work started; the outcome comes as "alarmsUpdated" or
     * "writeError". Per-alarm models and NONE answer false, ESSENTIAL_1 and unknown models answer
     * notImplemented.
     */
    void updateAllAlarms(int operationId, OperateManager router, DeviceModel model, HashMap list, MethodChannel.Result res) {
        Device device = this.deviceManager.getDevice(model);

        switch(model) {
            case HLIFE:
            {
                if(device instanceof HLifeDevice) {
                    HLifeDevice dev = (HLifeDevice)device;

                    // H-Life updates start by reading the watch's list: the callback is registered
                    // before the query is written so its reply is caught, and the diffing happens
                    // inside that reply.
                    dev.setResultCallback(HLifeOperation.GET_ALARM_LIST, new IDeviceOperation() {
                        @Override
                        public void onSuccess(int operation, Object... args) {
                            ArrayList<ClockInfo> newData = AlarmManager.this.getHLifeAlarmList(list);
                            ArrayList<ClockInfo> oldData = new ArrayList<>();

                            // The existing alarms arrive as an ArrayList in args[1]; items that
                            // are not ClockInfo are skipped, and with no list every wanted alarm
                            // is added as new.
                            if(args.length >= 2 && args[1] != null && args[1] instanceof ArrayList) {
                                for(Object obj: (ArrayList)args[1]) {
                                    if(obj instanceof ClockInfo) {
                                        oldData.add((ClockInfo)obj);
                                    }
                                }
                            }

                            SynchronizedExecutor executor = new SynchronizedExecutor();
                            AlarmManager.this.addHLifeUpdatingClockTasks(dev, executor, newData, oldData);

                            // onFinish is assigned before startInThread so the queued tasks'
                            // result gets reported; a warning or an error in that result becomes
                            // "writeError".
                            executor.onFinish = data -> {
                                if(data.hasWarning() || data.hasError()) {
                                    AlarmManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                                } else {
                                    AlarmManager.this.deviceManager.runFlutterEventHandler("alarmsUpdated", operationId);
                                }
                            };

                            executor.startInThread();
                        }

                        @Override
                        public void onError(int resultCode) {
                            AlarmManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                        }
                    });

                    byte[] data = ProtocolWriter.writeForQueryAlarmClock();
                    dev.write(data);

                    res.success(true);
                } else {
                    res.success(false);
                }

                break;
            }

            case HLIFE_PLATINUM:
            {
                if(device instanceof CommonZhBraceletDevice) {
                    CommonZhBraceletDevice dev = (CommonZhBraceletDevice)device;
                    ZhBraceletService service = dev.getService();

                    if(service != null && dev.isConnected()) {
                        service.saveAlarmData(this.getZhBraceletAlarmList(list));
                        // ZhBracelet writes are reported as "alarmsUpdated" right after
                        // saveAlarmData, without a reply from the watch.
                        this.deviceManager.runFlutterEventHandler("alarmsUpdated", operationId);
                        res.success(true);
                    } else {
                        this.deviceManager.runFlutterEventHandler("writeError", operationId);
                        res.success(false);
                    }
                } else {
                    res.success(false);
                }

                break;
            }

            case COOLFIT:
            {
                if(router.kct != null && CommonKctSingleton.isInitialized()) {
                    // The KCT link must report connect state 3; any other state raises
                    // "writeError" and answers false.
                    if(router.kct.getConnectState() == 3) {
                        // Only enabled alarms are packed, because getCoolFitAlarmList leaves the
                        // rest out; a null pack answers false with no event.
                        byte[] data = BLEBluetoothManager.BLE_COMMAND_a2d_setAlarmClock_pack(this.getCoolFitAlarmList(list));

                        if(data != null) {
                            // The result callback is registered under 16916736 before the command
                            // is sent, so the watch's reply reaches it.
                            CommonKctSingleton.getInstance().setResultCallback(16916736, new IDeviceOperation() {
                                @Override
                                public void onSuccess(int operation, Object... args) {
                                    AlarmManager.this.deviceManager.runFlutterEventHandler("alarmsUpdated", operationId);
                                }

                                @Override
                                public void onError(int resultCode) {
                                    AlarmManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                                }
                            });

                            router.kct.sendCommand_a2d(data);
                            res.success(true);
                            break;
                        }
                    } else {
                        this.deviceManager.runFlutterEventHandler("writeError", operationId);
                    }
                }

                res.success(false);

                break;
            }

            case SONIQ:
            case GEAR_CUBE:
            case GEAR_DELUXE:
            case TIK_TOK:
            case PRIME_GTR_WOMAN_2:
            case HERO_MINI:
            case PRIME_GTR_WOMAN:
            case PRIME_GTR:
            case GEAR_ESSENTIAL:
            case TIK_TOK_2ND_GEN:
            case ADVENTURE_2ND_GEN:
            case QUEEN:
            case MATRIXX:
            {
                if(device instanceof CommonHtSmartDevice) {
                    CommonHtSmartDevice dev = (CommonHtSmartDevice)device;
                    WristbandManager manager = dev.getWristbandManager();
                    HtSmartDisposableManager disposables = dev.getDisposableManager();

                    if(manager != null && disposables != null) {
                        if(manager.isConnected()) {
                            // At most max(customMaxAlarmsCount - 1, 4) + 1 alarms are sent, as
                            // capped in getHtSmartAlarmList.
                            ArrayList<WristbandAlarm> alarmList = this.getHtSmartAlarmList(dev, list);

                            // The reply is observed on the Android main thread: completion emits
                            // "alarmsUpdated", an error emits "writeError".
                            Disposable obs = manager.setAlarmList(alarmList).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> this.deviceManager.runFlutterEventHandler("alarmsUpdated", operationId),
                                    (throwable) -> this.deviceManager.runFlutterEventHandler("writeError", operationId));

                            // The subscription is stored under the ALARMS type in the device's
                            // disposable manager.
                            disposables.set(HtSmartDisposableType.ALARMS, obs);
                            res.success(true);
                        } else {
                            this.deviceManager.runFlutterEventHandler("writeError", operationId);
                            res.success(false);
                        }
                    } else {
                        res.success(false);
                    }
                } else {
                    res.success(false);
                }

                break;
            }

            case PHOENIX:
            {
                if(device instanceof CommonQcDevice) {
                    LargeDataHandler qc = LargeDataHandler.getInstance();

                    if(qc != null) {
                        List<AlarmNewEntity.AlarmBean> alarmList = this.getQcAlarmList(list);
                        AlarmNewEntity alarm = new AlarmNewEntity();
                        alarm.setData(alarmList);
                        // total is the number of beans, which counts every map entry that parsed,
                        // disabled ones included.
                        alarm.setTotal(alarmList.size());

                        // initEnable is called on the shared LargeDataHandler instance before
                        // writeAlarm.
                        qc.initEnable();
                        qc.writeAlarm(alarm);

                        // Confirmed without waiting for a response
                        this.deviceManager.runFlutterEventHandler("alarmsUpdated", operationId);
                        res.success(true);
                    } else {
                        res.success(false);
                    }
                } else {
                    res.success(false);
                }

                break;
            }

            case ATHLETE:
            {
                if(device instanceof CommonZaldevelDevice) {
                    CommonZaldevelDevice dev = (CommonZaldevelDevice)device;
                    ControlBleTools service = dev.getControlBleTools();

                    if(service != null) {
                        if(dev.isConnected()) {
                            service.setClockInfoList(this.getZaldevelAlarmList(list), new ParsingStateManager.SendCmdStateListener() {
                                @Override
                                public void onState(SendCmdState status) {
                                    // Any state other than SUCCEED is reported as "writeError".
                                    if(status == SendCmdState.SUCCEED) {
                                        AlarmManager.this.deviceManager.runFlutterEventHandler("alarmsUpdated", operationId);
                                    } else {
                                        AlarmManager.this.deviceManager.runFlutterEventHandler("writeError", operationId);
                                    }
                                }
                            });

                            res.success(true);
                        } else {
                            this.deviceManager.runFlutterEventHandler("writeError", operationId);
                            res.success(false);
                        }
                    } else {
                        res.success(false);
                    }
                } else {
                    res.success(false);
                }

                break;
            }

            // These models keep alarms one at a time and use addAlarm, changeAlarm and
            // deleteAlarm; PRIME_PLATINUM answers false here too.
            case U7:
            case GEAR:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
            case ESSENTIAL_2_PLUS:
            case ESSENTIAL_3_HR:
            case SLIMFIT:
            case HEILOO_2ND_GEN:
            case SLICKFIT_OXYGEN:
            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case LUXII_ACTIVE:
            case ADVENTURE:
            case HEILOO:
            case ARTEMIS:
            case PRIME_PLATINUM:
                res.success(false);
                break;

            case NONE:
                res.success(false);
                break;

            case ESSENTIAL_1:
            default:
                res.notImplemented();
                break;
        }
    }
}
