// Stand-in for the KCT watch SDK: one parsed answer of the watch.
package com.valbelia.command;

public interface IReceiveListener {
    void onReceive(int type, boolean isSuccess, Object... result);
}
