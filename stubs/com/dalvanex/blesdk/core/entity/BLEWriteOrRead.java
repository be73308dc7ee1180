// Stand-in for the SN watch SDK: one queued write or read on a GATT characteristic.
package com.dalvanex.blesdk.core.entity;

import java.util.UUID;

public class BLEWriteOrRead {
    public final byte[] requestByte;
    public final UUID serverId;
    public final UUID characterId;
    public final boolean isOp;
    public int reTryCount;

    public BLEWriteOrRead(byte[] requestByte, UUID serverId, UUID characterId, boolean isOp) {
        this.requestByte = requestByte;
        this.serverId = serverId;
        this.characterId = characterId;
        this.isOp = isOp;
    }
}
