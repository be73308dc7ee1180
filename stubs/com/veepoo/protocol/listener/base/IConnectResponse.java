// Stand-in for the Veepoo watch SDK: result of a connect request (0 = success).
package com.veepoo.protocol.listener.base;

public interface IConnectResponse {
    void connectState(int code, Object profile, Object serviceOrGatt);
}
