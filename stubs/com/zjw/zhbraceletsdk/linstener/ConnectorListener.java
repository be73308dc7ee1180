// Stand-in for the ZhBracelet watch SDK: connection events of the watch.
package com.zjw.zhbraceletsdk.linstener;

public interface ConnectorListener {
    void onConnect();

    void onDisconnect();

    void onConnectFailed();
}
