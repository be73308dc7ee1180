// Stand-in for the Zaldevel watch SDK: appends the log files the watch sends to the app's "deviceLog" folder.
package com.zaldevel.ble.utils;

import com.zaldevel.ble.ControlBleTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DeviceLog {
    public static void saveFile(String fileName, byte[] data) {
        if (ControlBleTools.getInstance().mContext == null || fileName.isEmpty()) {
            return;
        }
        File dir = ControlBleTools.getInstance().mContext.getExternalFilesDir("deviceLog");
        if (dir == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName), true)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
