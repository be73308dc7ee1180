// Stand-in for the Veepoo watch SDK: receives the data the watch answers a command with.
package com.veepoo.protocol.listener.base;

public interface IDataListener<T> {
    void onDataChange(T data);
}
