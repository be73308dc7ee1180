// Stand-in for the QC watch SDK: a command for the watch; its fields are the values it carries.
package com.lanriren.ble.base.communication.req;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class BaseReqCmd {
    /** Key of the listener that gets the answer when the command comes without a callback; 0 for none. */
    protected int key;
    /** A read of a setting: the watch answers from the setting's last write. */
    protected boolean read;

    public int getKey() {
        return key;
    }

    public boolean isRead() {
        return read;
    }

    /** The setting's bytes, for answers that parse them (MixtureRsp). */
    public byte[] getSubData() {
        return new byte[0];
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(getClass().getSimpleName());
        if (read) return text.append(" read").toString();
        for (Field field : getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            try {
                text.append(' ').append(field.getName()).append('=').append(field.get(this));
            } catch (IllegalAccessException ignored) {
            }
        }
        return text.toString();
    }
}
