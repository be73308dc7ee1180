// Stand-in for the Veepoo watch SDK: raw notifications the watch sends.
package com.veepoo.protocol.listener.base;

import java.util.UUID;

public interface IBleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);
}
