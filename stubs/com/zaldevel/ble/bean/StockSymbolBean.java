// Stand-in for the Zaldevel watch SDK: StockSymbolBean.
package com.zaldevel.ble.bean;

import com.zh.ble.wear.protobuf.SettingMenuProtos;

public class StockSymbolBean {
    public StockSymbolBean(SettingMenuProtos.SEStockSymbol p) {
    }
}
