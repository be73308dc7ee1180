// Stand-in for the Veepoo watch SDK: result code of a command (0 = success).
package com.veepoo.protocol.listener.base;

public interface IBleWriteResponse {
    void onResponse(int code);
}
