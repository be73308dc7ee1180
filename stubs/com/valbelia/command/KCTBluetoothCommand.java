// Stand-in for the KCT watch SDK: the packet format of the stand-in (serialized arrays) and the answer parser.
package com.valbelia.command;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class KCTBluetoothCommand {
    private static final KCTBluetoothCommand instance = new KCTBluetoothCommand();

    public static KCTBluetoothCommand getInstance() {
        return instance;
    }

    /** A packet: a command {name, arguments...} or an answer {type, success, results}. */
    public static byte[] pack(Object... values) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(values);
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static Object[] unpack(byte[] bytes) {
        try {
            return (Object[]) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public void d2a_command_Parse(Context context, byte[] bytes, IReceiveListener listener) {
        d2a_MTK_command(bytes, listener);
    }

    public void d2a_MTK_command(byte[] bytes, IReceiveListener listener) {
        Object[] answer = unpack(bytes);
        if (answer != null && answer.length == 3) {
            listener.onReceive((Integer) answer[0], (Boolean) answer[1], (Object[]) answer[2]);
        }
    }
}
