// Stand-in for the Zaldevel watch SDK: the packets around a command, in the form BluetoothService reads them back.
package com.zaldevel.ble;

import com.zaldevel.ble.utils.BleUtils;
import com.zh.ble.wear.protobuf.WearProtos;

public class PacketBuilder {
    // Number of packets of the command last announced with buildCmdPacket.
    public static int packetCount = 0;

    // Announces a command: 0, 0, 0, 0, then the packet count (2 bytes, low first).
    public static byte[] buildCmdPacket(int mtu, byte[] data) {
        int size = mtu - 2;
        packetCount = (data.length + size - 1) / size;
        return BleUtils.byteMerger(new byte[]{0, 0, 0, 0}, BleUtils.int2Bytes(packetCount, 2, false));
    }

    // One packet of a command: its number (from 1, 2 bytes, low first), then the data.
    public static byte[] buildPacket(byte[] data, int index) {
        return BleUtils.byteMerger(BleUtils.int2Bytes(index, 2, false), data);
    }

    public static byte[] buildStartPacket() {
        return new byte[]{0, 0, 1, 1, 0, 0};
    }

    public static byte[] buildAckPacket() {
        return new byte[]{0, 0, 1, 3, 0, 0};
    }

    public static byte[] buildLostPacket(int index) {
        return BleUtils.byteMerger(new byte[]{0, 0, 1, 5}, BleUtils.int2Bytes(index, 2, false));
    }

    // Asks the watch where an interrupted upload can go on.
    public static byte[] buildInitCmdPacket() {
        return WearProtos.SEWear.newBuilder().setId(148).build().toByteArray();
    }
}
