/*
 * Validates user settings, records them in static MSSDK fields, then sends them through the
 * injected LEService and returns its result. Most setters replace an out-of-range argument with a
 * fixed default, log it when D.DEUBG is set, and still send the corrected values. The other-app
 * and push-message notifiers reject bad input with false instead, without contacting the service.
 * getSmartAlarmRepeat builds the weekday byte that setSmartAlarm expects.
 */
package com.quadetec.ms.sdk.modules;

import android.util.Log;

import com.quadetec.ms.sdk.MSSDK;
import com.quadetec.ms.sdk.ble.LEService;
import com.quadetec.ms.sdk.debugging.D;

public class UserModule {
    
    private LEService le = null;

    public UserModule(LEService le) {
        this.le = le;
    }

    /*******************
     * USER INTERFACE
     *******************/
    public boolean setVibrate(boolean enable){
        MSSDK.Device_Vibrate = enable;
        return le.setVibrate(enable);
    }
    
    public boolean setSedentary(boolean notify, int minute){
        // Valid minutes are 10 to 120 inclusive; anything else, such as 5 or 200, is replaced by
        // 30 rather than rejected.
        if(minute > 120 || minute < 10){
            minute = 30;
            if(D.DEUBG) Log.i("MSSDK", "setSedentary() - parameters error.");
        }
        
        MSSDK.Device_Sedentary_Notify = notify;
        MSSDK.Device_Sedentary_Minutes = minute;
        return le.setSedentary(notify, minute);
    }
    
    public boolean setLostProtect(boolean enable) {
        MSSDK.Device_Lost_Protect = enable;
        return le.setLostProtect(enable);
    }
    
    public boolean setProfile(int gender, int age, int height, int weight, int posture, int unit){
        // Set when any argument is replaced, so one log line covers all corrections.
        boolean is_incorect = false;

        // Each field is checked on its own: gender, posture and unit must be 0 or 1 (default 0),
        // age 1–100 (default 20), height 60–260 (default 165), weight 8–300 (default 55). For
        // example, age 0 with height 170 sends age 20 and height 170.
        if(gender > 1 || gender < 0) {
            gender = 0;
            is_incorect = true;
        }

        if(age > 100 || age < 1) {
            age = 20;
            is_incorect = true;
        }
        
        if(height > 260 || height < 60) {
            height = 165;
            is_incorect = true;
        }

        if(weight > 300 || weight < 8) {
            weight = 55;
            is_incorect = true;
        }

        if(posture > 1 || posture < 0) {
            posture = 0;
            is_incorect = true;
        }

        if(unit > 1 || unit < 0) {
            unit = 0;
            is_incorect = true;
        }
        
        if(is_incorect) {
            if(D.DEUBG) Log.i("MSSDK", "setProfile() - parameters error.");
        }

        // The corrected values, not the caller's originals, are stored and sent.
        MSSDK.Profile_Gender = gender;
        MSSDK.Profile_Age = age;
        MSSDK.Profile_Height = height;
        MSSDK.Profile_Weight = weight;
        MSSDK.Profile_Posture = posture;
        MSSDK.Profile_Unit = unit;
        
        return le.setProfile(gender, age, height, weight, posture, unit);
    }
    
    public boolean setDisplay(int t, int step, int distance, int calories, int heart_rate, 
            int battery, int lift, int rotate, int language, int blood_pressure){
        boolean is_incorect = false;

        // Each display flag must be 0 or 1; an invalid value resets only that flag, and the other
        // flags are sent as given.
        if(t > 1 || t < 0){
            t = 0;
            is_incorect = true;
        }
        
        if(step > 1 || step < 0){
            step = 0;
            is_incorect = true;
        }
        
        if(distance > 1 || distance < 0){
            distance = 0;
            is_incorect = true;
        }
        
        if(calories > 1 || calories < 0){
            calories = 0;
            is_incorect = true;
        }
        
        if(heart_rate > 1 || heart_rate < 0){
            heart_rate = 0;
            is_incorect = true;
        }

        if(battery > 1 || battery < 0){
            battery = 0;
            is_incorect = true;
        }
        
        if(lift > 1 || lift < 0){
            lift = 0;
            is_incorect = true;
        }
        
        if(rotate > 1 || rotate < 0){
            rotate = 0;
            is_incorect = true;
        }
        
        if(language > 1 || language < 0){
            // Unlike the other flags, an invalid language falls back to 1, not 0.
            language = 1;
            is_incorect = true;
        }
        
        if(blood_pressure > 1 || blood_pressure < 0){
            blood_pressure = 0;
            is_incorect = true;
        }
        
        if(is_incorect) {
            if(D.DEUBG) Log.i("MSSDK", "setDisplay() - parameters error.");
        }
        
        MSSDK.Display_Time_Format = t;
        MSSDK.Display_Step = step;
        MSSDK.Display_Distance = distance;
        MSSDK.Display_Calorie = calories;
        MSSDK.Display_Heart_Rate = heart_rate;
        MSSDK.Display_Battery = battery;
        MSSDK.Display_Lift = lift;
        MSSDK.Display_Rotate = rotate;
        MSSDK.Display_LANGUAGE = language;
        MSSDK.Display_Blood_Pressure = blood_pressure;
        
        return le.setDisplay(t, step, distance, calories, heart_rate, battery, lift, rotate, language, blood_pressure);  
    }
  
    public boolean setSmartAlarm(boolean enable1, int hour1, int minute1, byte repeat1,
            boolean enable2, int hour2, int minute2, byte repeat2,
            boolean enable3, int hour3, int minute3, byte repeat3){
        boolean is_incorect = false;

        // Any bad hour (outside 0–23), minute (outside 0–59) or repeat value for an alarm disables
        // that alarm and zeroes all its fields; the other two alarms are still sent as given.
        if(hour1 > 23 || hour1 < 0 || minute1 > 59 || minute1 < 0 || repeat1 > 127 || repeat1 < 0){
            enable1 = false;
            hour1 = 0;
            minute1 = 0;
            repeat1 = 0;
            is_incorect = true;
        }
        if(hour2 > 23 || hour2 < 0 || minute2 > 59 || minute2 < 0 || repeat2 > 127 || repeat2 < 0){
            enable2 = false;
            hour2 = 0;
            minute2 = 0;
            repeat2 = 0;
            is_incorect = true;
        }
        if(hour3 > 23 || hour3 < 0 || minute3 > 59 || minute3 < 0|| repeat3 > 127 || repeat3 < 0){
            enable3 = false;
            hour3 = 0;
            minute3 = 0;
            repeat3 = 0;
            is_incorect = true;
        }
        
        if(is_incorect) {
            if(D.DEUBG) Log.i("MSSDK", "setSmartAlarm() - parameters error.");
        }
        
        // All three alarms are stored and sent together, so every call replaces the full alarm
        // set.
        MSSDK.SMART_ALARM_1ST_ENABLE = enable1;
        MSSDK.SMART_ALARM_1ST_HOUR = hour1;
        MSSDK.SMART_ALARM_1ST_MINUTE = minute1;
        MSSDK.SMART_ALARM_1ST_REPEAT = repeat1;
        
        MSSDK.SMART_ALARM_2ND_ENABLE = enable2;
        MSSDK.SMART_ALARM_2ND_HOUR = hour2;
        MSSDK.SMART_ALARM_2ND_MINUTE = minute2;
        MSSDK.SMART_ALARM_2ND_REPEAT = repeat2;
        
        MSSDK.SMART_ALARM_3RD_ENABLE = enable3;
        MSSDK.SMART_ALARM_3RD_HOUR = hour3;
        MSSDK.SMART_ALARM_3RD_MINUTE = minute3;
        MSSDK.SMART_ALARM_3RD_REPEAT = repeat3;
        
        return le.setSmartAlarm(enable1, hour1, minute1, repeat1, 
                enable2, hour2, minute2, repeat2, 
                enable3, hour3, minute3, repeat3);
    }

    public boolean setTime(){
        return le.setTime();
    }
    
    public boolean setHeartRateTest(boolean enable){
        return le.setHeartRateTest(enable);
    }
    
    public boolean setBloodPressureTest(boolean enable){
        return le.setBloodPressureTest(enable);
    }
    
    public boolean setSelfieDetection(boolean enable){
        return le.setSelfieDetection(enable);
    }

    public boolean findWristband(){
        return le.findWristband();
    }

    public boolean setIncomingOn(String number, int type){
        // An invalid call type is coerced to 0, and the number is forwarded without any check.
        if(type > 1 || type < 0) {
            if(D.DEUBG) Log.i("MSSDK", "setIncomingOn() - parameters error.");
            type = 0;
        }

        return le.setIncomingOn(number, type);
    }

    public boolean setIncomingOff(){
        return le.setIncomingOff();
    }

    public boolean setSMSNotify(){
        return le.setSMSNotify();
    }

    public boolean setOtherAppNotify(int type){
        // Only types 1 and 2 are accepted; anything else returns false without a request.
        if(type > 2 || type < 1) {
            if(D.DEUBG) Log.i("MSSDK", "setOtherAppNotify() - parameters error.");
            return false;
        }

        return le.setOtherAppNotify(type);
    }
    
    public boolean setPushMsgNotify(int type, String msg){
        // Only types 16, 17 and 18 are accepted, and the message must be non-null and non-empty; a
        // failed check returns false before anything is sent.
        if(type > 18 || type < 16) {
            if(D.DEUBG) Log.i("MSSDK", "setPushMsgNotify() - parameters error.");
            return false;
        }
        if(msg == null) {
            if(D.DEUBG) Log.i("MSSDK", "setPushMsgNotify() - parameters error.");
            return false;
        }
        if(msg.length() == 0) {
            if(D.DEUBG) Log.i("MSSDK", "setPushMsgNotify() - parameters error.");
            return false;
        }
        
        return le.setPushMsgNotify(type, msg);
    }
    
    public byte getSmartAlarmRepeat(boolean Monday, boolean Tuesday, boolean Wednesday, 
            boolean Thursday, boolean Friday, boolean Saturday, boolean Sunday){
        // Bit 0 is Monday through bit 6 is Sunday, and bit 7 stays clear, so the result is 0–127
        // and fits setSmartAlarm's repeat check. Example: Monday, Wednesday and Sunday give 0x01 |
        // 0x04 | 0x40 = 0x45.
        byte data = 0;
        
        if(Monday) data = (byte)(data|0x01);
        if(Tuesday) data = (byte)(data|0x02);
        if(Wednesday) data = (byte)(data|0x04);
        if(Thursday) data = (byte)(data|0x08);
        if(Friday) data = (byte)(data|0x10);
        if(Saturday) data = (byte)(data|0x20);
        if(Sunday) data = (byte)(data|0x40);
        
        return data;
    }
}
