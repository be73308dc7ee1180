// Stand-in for the Zaldevel watch SDK: the GATT services and characteristics (the watch's own ones are stand-in names).
package com.zaldevel.ble;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GattUuids {
    private static final Map<UUID, String> names = new HashMap<>();

    public static final UUID SPP_UUID = uuid("SPP", "00001101-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG_DESCRIPTOR = uuid("CLIENT_CONFIG", "00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID NAME_SERVICE = uuid("NAME_SERVICE", "00001800-0000-1000-8000-00805f9b34fb");
    public static final UUID NAME_CHARACTERISTIC = uuid("NAME", "00002a00-0000-1000-8000-00805f9b34fb");
    public static final UUID MAIN_SERVICE = uuid("MAIN_SERVICE", null);
    public static final UUID PROTOBUF_CHAR = uuid("PROTOBUF", null);
    public static final UUID CONTROL_CHAR = uuid("CONTROL", null);
    public static final UUID SPORT_CHAR = uuid("SPORT", null);
    public static final UUID STATUS_CHAR = uuid("STATUS", null);
    public static final UUID VOICE_CHAR = uuid("VOICE", null);
    public static final UUID SERVICE_C = uuid("SERVICE_C", null);
    public static final UUID CHAR_C = uuid("CHAR_C", null);
    public static final UUID SERVICE_W = uuid("SERVICE_W", null);
    public static final UUID CHAR_W = uuid("CHAR_W", null);
    public static final UUID SERVICE_F = uuid("SERVICE_F", null);
    public static final UUID CHAR_F = uuid("CHAR_F", null);
    public static final UUID SERVICE_H = uuid("SERVICE_H", null);
    public static final UUID CHAR_H = uuid("CHAR_H", null);
    public static final UUID SERVICE_L = uuid("SERVICE_L", null);
    public static final UUID CHAR_L = uuid("CHAR_L", null);

    // Without a value, the UUID is made from the name.
    private static UUID uuid(String name, String value) {
        UUID uuid = value != null ? UUID.fromString(value) : UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        names.put(uuid, name);
        return uuid;
    }

    public static String nameOf(UUID uuid) {
        String name = names.get(uuid);
        return name != null ? name : String.valueOf(uuid);
    }
}
