// Stand-in for the Zaldevel watch SDK: a widget of the watch.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.MicroFunctionProtos;

public class WidgetBean {
    public WidgetBean(MicroFunctionProtos.SEWidget p) {
    }
}
