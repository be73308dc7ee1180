// Stand-in for the Zaldevel watch SDK: StockSymbolBean.
package com.zaldevel.ble.bean;

public class StockSymbolBean {
}
